/*
 * Tiled sprite for one debris piece that records whether it is shown and tints itself to match:
 * full color when shown, gray when not.
 */
package com.selrelin.raraku.scene.dock;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class DockDebrisSprite extends MoaibotTiledSprite {
	/**
	 * Starts false, but no tint is applied until setEnable is called. Both dock layers call
	 * setEnable(false) right after creating each piece.
	 */
	private boolean mIsEnable = false;

	public DockDebrisSprite(float pX, float pY, float pTileWidth,
			float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	public DockDebrisSprite(float pX, float pY, float pTileWidth,
			float pTileHeight, TiledTextureRegion pTiledTextureRegion,
			RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion,
				pRectangleVertexBuffer);
	}

	public DockDebrisSprite(float pX, float pY,
			TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public DockDebrisSprite(float pX, float pY,
			TiledTextureRegion pTiledTextureRegion,
			RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
	}

	public DockDebrisSprite(TiledTextureRegion pTiledTextureRegion) {
		super(pTiledTextureRegion);
	}
	
	/** 显示完整的碎片或将其变暗 */
	public void setEnable(boolean isEnable) {
		this.mIsEnable = isEnable;
		if (mIsEnable) {
			setColor(1, 1, 1);
		} else {
			// Scales each color channel to 0.4 to dim the piece.
			setColor(0.4f, 0.4f, 0.4f);
		}
	}
	
	/** 判断碎片是否已经显示 */
	public boolean isEnable() {
		return mIsEnable;
	}

}
