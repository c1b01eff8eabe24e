// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseCubicInOut extends BaseEase {
	private static EaseCubicInOut INSTANCE;

	private EaseCubicInOut() {
	}

	public static EaseCubicInOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicInOut();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		if (t < 0.5f) {
			return 4 * t * t * t;
		}
		final float u = 2 - 2 * t;
		return 1 - u * u * u / 2;
	}
}
