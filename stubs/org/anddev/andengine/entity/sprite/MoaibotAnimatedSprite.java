// Stand-in for the game maker's AndEngine fork class MoaibotAnimatedSprite, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** The fork's animated sprite (with the centre helpers of BaseSprite). */
public class MoaibotAnimatedSprite extends AnimatedSprite {
	public MoaibotAnimatedSprite(final TiledTextureRegion pTiledTextureRegion) {
		super(0, 0, pTiledTextureRegion);
	}

	public MoaibotAnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}
}
