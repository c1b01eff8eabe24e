// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseQuadIn extends BaseEase {
	private static EaseQuadIn INSTANCE;

	private EaseQuadIn() {
	}

	public static EaseQuadIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseQuadIn();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		return t * t;
	}
}
