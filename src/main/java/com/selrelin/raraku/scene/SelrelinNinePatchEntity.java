/*
 * Tiles a 3x3 nine-patch texture into a colCount by rowCount grid of sprites so a frame can be
 * drawn at any whole-tile size. Corner cells take corner tiles, edge cells edge tiles and inner
 * cells the centre tile. The size is fixed at construction and cached for centring.
 */
package com.selrelin.raraku.scene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class SelrelinNinePatchEntity extends Entity {
	private static final int TILE_COL_COUNT = 3;
	private static final int TILE_ROW_COUNT = 3;

	private final float mWidth;
	private final float mHeight;
	private final float mHalfWidth;
	private final float mHalfHeight;
	private final MoaibotTiledSprite[] mSprites;

	public SelrelinNinePatchEntity(TiledTextureRegion textureRegion, int colCount, int rowCount) {
		// Integer division: a 100-wide region with 32-wide tiles also counts as 3 columns.
		int col = textureRegion.getWidth() / textureRegion.getTileWidth();
		if (col != TILE_COL_COUNT) {
			throw new IllegalArgumentException("Texture Region column(" + col + ") must be " + TILE_COL_COUNT);
		}

		int row = textureRegion.getHeight() / textureRegion.getTileHeight();
		if (row != TILE_ROW_COUNT) {
			throw new IllegalArgumentException("Texture Region row(" + row + ") must be " + TILE_ROW_COUNT);
		}

		// Size is in whole tiles: 32-pixel tiles with colCount 5 give width 160 and half-width 80.
		mWidth = textureRegion.getTileWidth() * colCount;
		mHeight = textureRegion.getTileHeight() * rowCount;
		mHalfWidth = mWidth * 0.5f;
		mHalfHeight = mHeight * 0.5f;

		mSprites = new MoaibotTiledSprite[colCount * rowCount];
		for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
			float y = textureRegion.getTileHeight() * rowIdx;
			for (int colIdx = 0; colIdx < colCount; colIdx++) {
				float x = textureRegion.getTileWidth() * colIdx;

				// Row-major index; each sprite gets its own clone of the region.
				int idx = rowIdx * colCount + colIdx;
				mSprites[idx] = new MoaibotTiledSprite(x, y, textureRegion.clone());
				attachChild(mSprites[idx]);
				// Tiles are numbered row by row, 0 to 8. With rowCount 2 there is no middle row,
				// and with colCount 1 the first-column branch wins, so that column shows only
				// left-side tiles.
				if (rowIdx == 0) {
					if (colIdx == 0) {
						mSprites[idx].setCurrentTileIndex(0);
					} else if (colIdx == colCount - 1) {
						mSprites[idx].setCurrentTileIndex(2);
					} else {
						mSprites[idx].setCurrentTileIndex(1);
					}
				} else if (rowIdx == rowCount - 1) {
					if (colIdx == 0) {
						mSprites[idx].setCurrentTileIndex(6);
					} else if (colIdx == colCount - 1) {
						mSprites[idx].setCurrentTileIndex(8);
					} else {
						mSprites[idx].setCurrentTileIndex(7);
					}
				} else {
					if (colIdx == 0) {
						mSprites[idx].setCurrentTileIndex(3);
					} else if (colIdx == colCount - 1) {
						mSprites[idx].setCurrentTileIndex(5);
					} else {
						mSprites[idx].setCurrentTileIndex(4);
					}
				}
 			}
		}
	}

	public void setCenterPosition(float pCX, float pCY) {
		// Uses the cached unscaled size, so any scale on this entity is not taken into account.
		setPosition(pCX - mHalfWidth, pCY - mHalfHeight);
	}
	
	public float getHalfWidth() {
		return mHalfWidth;
	}
	
	public float getHalfHeight() {
		return mHalfHeight;
	}
	
	public float getWidth() {
		return mWidth;
	}
	
	public float getHeight() {
		return mHeight;
	}
}
