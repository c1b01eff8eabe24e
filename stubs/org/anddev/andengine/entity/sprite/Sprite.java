// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;

/** A sprite showing one texture region; its size defaults to the region's. */
public class Sprite extends BaseSprite {
	public Sprite(final float pX, final float pY, final MoaibotTextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final MoaibotTextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
	}
}
