// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(TimerHandler pTimerHandler);
}
