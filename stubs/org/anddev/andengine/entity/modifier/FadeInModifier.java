// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.modifier;

/** Changes the alpha from 0 to 1. */
public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(final float pDuration) {
		super(pDuration, 0, 1);
	}
}
