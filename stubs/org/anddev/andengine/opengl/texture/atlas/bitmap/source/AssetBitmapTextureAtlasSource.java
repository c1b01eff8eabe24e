// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a bitmap read from the assets.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Opens the asset and reads the image size; a missing asset is an IllegalArgumentException.
 */
public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;
	private int mTexturePositionX;
	private int mTexturePositionY;

	public AssetBitmapTextureAtlasSource(final Context pContext, final String pAssetPath) {
		mAssetPath = pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			// A missing asset throws here, while AndEngine's class only logs the IOException and
			// keeps a width and height of zero.
			throw new IllegalArgumentException("Could not open asset: " + pAssetPath, e);
		}
		mWidth = options.outWidth;
		mHeight = options.outHeight;
	}

	public String getAssetPath() {
		return mAssetPath;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getTexturePositionX() {
		return mTexturePositionX;
	}

	@Override
	public int getTexturePositionY() {
		return mTexturePositionY;
	}

	@Override
	public void setTexturePosition(final int pTexturePositionX, final int pTexturePositionY) {
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + mAssetPath + ")";
	}
}
