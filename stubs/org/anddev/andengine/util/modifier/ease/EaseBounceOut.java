// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseBounceOut extends BaseEase {
	private static EaseBounceOut INSTANCE;

	private EaseBounceOut() {
	}

	public static EaseBounceOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBounceOut();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		float u = t;
		if (u < 1 / 2.75f) {
			return 7.5625f * u * u;
		} else if (u < 2 / 2.75f) {
			u -= 1.5f / 2.75f;
			return 7.5625f * u * u + 0.75f;
		} else if (u < 2.5f / 2.75f) {
			u -= 2.25f / 2.75f;
			return 7.5625f * u * u + 0.9375f;
		}
		u -= 2.625f / 2.75f;
		return 7.5625f * u * u + 0.984375f;
	}
}
