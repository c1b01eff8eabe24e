// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier.ease;

public class EaseSineIn extends BaseEase {
	private static EaseSineIn INSTANCE;

	private EaseSineIn() {
	}

	public static EaseSineIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseSineIn();
		}
		return INSTANCE;
	}

	@Override
	protected float ease(final float t) {
		return 1 - (float) Math.cos(t * Math.PI / 2);
	}
}
