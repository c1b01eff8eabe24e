// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** The eased value between pMinValue and pMaxValue after pSecondsElapsed of pDuration. */
	public float getPercentageDone(float pSecondsElapsed, float pDuration, float pMinValue, float pMaxValue);
}
