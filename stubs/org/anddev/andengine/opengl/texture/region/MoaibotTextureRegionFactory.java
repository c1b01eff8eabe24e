// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's texture region factory.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.util.Callback;

/**
 * Asset paths are relative to the assets root.
 */
public class MoaibotTextureRegionFactory {

	public static MoaibotTextureRegion extractFromTexture(final ITexture pTexture, final int pTexturePositionX,
			final int pTexturePositionY, final int pWidth, final int pHeight) {
		return new MoaibotTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
	}

	public static MoaibotTextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final AssetBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTexturePositionX, pTexturePositionY);
		return new MoaibotTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, source.getWidth(),
				source.getHeight());
	}

	/**
	 * The region's position is set when the atlas is built.
	 */
	public static MoaibotTextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
			final Context pContext, final String pAssetPath) {
		final AssetBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, pAssetPath);
		final MoaibotTextureRegion region = new MoaibotTextureRegion(pBuildableBitmapTextureAtlas, 0, 0, source.getWidth(),
				source.getHeight());
		pBuildableBitmapTextureAtlas.addTextureAtlasSource(source, new Callback<IBitmapTextureAtlasSource>() {
			@Override
			public void onCallback(final IBitmapTextureAtlasSource pSource) {
				region.setTexturePosition(pSource.getTexturePositionX(), pSource.getTexturePositionY());
			}
		});
		return region;
	}
}
