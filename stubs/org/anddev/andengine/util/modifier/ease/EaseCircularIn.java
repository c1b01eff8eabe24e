// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseCircularIn extends BaseEase {
	private static EaseCircularIn INSTANCE;

	private EaseCircularIn() {
	}

	public static EaseCircularIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCircularIn();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		return 1 - (float) Math.sqrt(1 - t * t);
	}
}
