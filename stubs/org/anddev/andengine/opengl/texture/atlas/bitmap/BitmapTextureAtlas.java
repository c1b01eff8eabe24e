// Stand-in for the game maker's AndEngine (GLES1 fork) engine: an atlas of bitmap sources.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITextureAtlas<IBitmapTextureAtlasSource> {
	private final int mWidth;
	private final int mHeight;
	private final ITextureAtlasStateListener<IBitmapTextureAtlasSource> mTextureAtlasStateListener;
	private final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();
	private boolean mLoadedToHardware;

	/**
	 * This stub ignores pTextureOptions, which AndEngine applies as the texture's GL filtering and
	 * wrapping when the atlas is loaded.
	 */
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions,
			final ITextureAtlasStateListener<IBitmapTextureAtlasSource> pTextureAtlasStateListener) {
		mWidth = pWidth;
		mHeight = pHeight;
		mTextureAtlasStateListener = pTextureAtlasStateListener;
	}

	/**
	 * A source that does not fit inside the atlas at (x, y) is an IllegalArgumentException.
	 */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource,
			final int pTexturePositionX, final int pTexturePositionY) {
		if (pTexturePositionX < 0 || pTexturePositionY < 0
				|| pTexturePositionX + pTextureAtlasSource.getWidth() > mWidth
				|| pTexturePositionY + pTextureAtlasSource.getHeight() > mHeight) {
			throw new IllegalArgumentException("Source " + pTextureAtlasSource + " does not fit at "
					+ pTexturePositionX + "," + pTexturePositionY + " in " + mWidth + "x" + mHeight);
		}
		pTextureAtlasSource.setTexturePosition(pTexturePositionX, pTexturePositionY);
		mTextureAtlasSources.add(pTextureAtlasSource);
	}

	public ArrayList<IBitmapTextureAtlasSource> getTextureAtlasSources() {
		return mTextureAtlasSources;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	@Override
	public boolean isLoadedToHardware() {
		return mLoadedToHardware;
	}

	@Override
	public void setLoadedToHardware(final boolean pLoadedToHardware) {
		mLoadedToHardware = pLoadedToHardware;
	}

	@Override
	public ITextureAtlasStateListener<IBitmapTextureAtlasSource> getTextureStateListener() {
		return mTextureAtlasStateListener;
	}
}
