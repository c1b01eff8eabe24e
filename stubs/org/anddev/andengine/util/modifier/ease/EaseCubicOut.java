// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseCubicOut extends BaseEase {
	private static EaseCubicOut INSTANCE;

	private EaseCubicOut() {
	}

	public static EaseCubicOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicOut();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		final float u = 1 - t;
		return 1 - u * u * u;
	}
}
