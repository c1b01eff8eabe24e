// Stand-in for the game maker's AndEngine (GLES1 fork) engine: touch options.
package org.anddev.andengine.engine.options;

public class TouchOptions {
	private boolean mRunOnUpdateThread;

	/**
	 * Touches are then queued and dispatched on the engine's next update.
	 */
	public TouchOptions enableRunOnUpdateThread() {
		mRunOnUpdateThread = true;
		return this;
	}

	public boolean isRunOnUpdateThread() {
		return mRunOnUpdateThread;
	}
}
