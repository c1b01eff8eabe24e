// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseCubicIn extends BaseEase {
	private static EaseCubicIn INSTANCE;

	private EaseCubicIn() {
	}

	public static EaseCubicIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicIn();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		return t * t * t;
	}
}
