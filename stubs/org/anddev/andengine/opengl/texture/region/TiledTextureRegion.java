// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a texture rectangle cut into equal tiles.
package org.anddev.andengine.opengl.texture.region;

/**
 * Tile size = region size / (columns, rows).
 */
public class TiledTextureRegion {
	private final int mTexturePositionX;
	private final int mTexturePositionY;
	private final int mWidth;
	private final int mHeight;
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final int pTexturePositionX, final int pTexturePositionY, final int pWidth,
			final int pHeight, final int pTileColumns, final int pTileRows) {
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTexturePositionX() {
		return mTexturePositionX;
	}

	public int getTexturePositionY() {
		return mTexturePositionY;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	public int getTileWidth() {
		return mWidth / mTileColumns;
	}

	public int getTileHeight() {
		return mHeight / mTileRows;
	}

	/**
	 * An empty body in this stub: nothing flips, while AndEngine's TiledTextureRegion mirrors its
	 * texture coordinates.
	 */
	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(mTexturePositionX, mTexturePositionY, mWidth, mHeight, mTileColumns, mTileRows);
	}
}
