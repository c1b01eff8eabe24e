// Stand-in for the game maker's AndEngine fork class MoaibotTiledSprite, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** The fork's tiled sprite (with the centre helpers of BaseSprite). */
public class MoaibotTiledSprite extends TiledSprite {
	public MoaibotTiledSprite(final TiledTextureRegion pTiledTextureRegion) {
		super(0, 0, pTiledTextureRegion);
	}

	public MoaibotTiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public MoaibotTiledSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	/**
	 * The vertex buffer is passed on, but this stub's TiledSprite drops it and draws nothing,
	 * unlike AndEngine's TiledSprite, which draws through the given buffer.
	 */
	public MoaibotTiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
	}

	public MoaibotTiledSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pRectangleVertexBuffer);
	}
}
