// Stand-in for the game maker's AndEngine (GLES1 fork) engine: audio is a device, so only whether it plays is kept; nothing is played.
package org.anddev.andengine.audio;

public abstract class BaseAudioEntity {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void resume() {
		mPlaying = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
	}

	public void release() {
		mPlaying = false;
	}
}
