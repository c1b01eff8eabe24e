// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseBackOut extends BaseEase {
	private static EaseBackOut INSTANCE;

	private EaseBackOut() {
	}

	public static EaseBackOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBackOut();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		final float s = 1.70158f;
		final float u = t - 1;
		return 1 + u * u * ((s + 1) * u + s);
	}
}
