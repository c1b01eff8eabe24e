/*
 * Packs texture sources into an atlas at fixed positions looked up by asset path instead of
 * computing a layout. The constructor copies a path-to-coordinates map; pack walks the queued
 * sources, places each asset-backed one at its mapped position and fires that source's callback.
 * Sources of other kinds are skipped with no callback.
 */
package com.selrelin.raraku.scene;

import com.selrelin.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;

public class FixedTextureBuilder implements ITextureBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> {
	private static final String TAG = FixedTextureBuilder.class.getSimpleName();
	/**
	 * Keys must equal the path each source reports; values hold x at index 0 and y at index 1, so
	 * {0, 128} places a source at x 0, y 128.
	 */
	private final Map<String, int[]> mPaths = new HashMap<String, int[]>();

    /**
     * Entries are copied, so later changes to the caller's map do not reach this builder; the int
     * arrays themselves are shared.
     */
    public FixedTextureBuilder(Map<String, int[]> paths) {
    	mPaths.clear();
    	mPaths.putAll(paths);
    }

    @Override
    public void pack(final BitmapTextureAtlas pTextureAtlas, final ArrayList<BuildableTextureAtlas.TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>> pTextureAtlasSourcesWithLocationCallback) throws TextureAtlasSourcePackingException {
    	final int textureSourceCount = pTextureAtlasSourcesWithLocationCallback.size();
		for (int i = 0; i < textureSourceCount; i++) {
			BuildableTextureAtlas.TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource> textureSourceWithLocationCallback = pTextureAtlasSourcesWithLocationCallback.get(i);
			IBitmapTextureAtlasSource textureSource = textureSourceWithLocationCallback.getTextureAtlasSource();
			if (textureSource instanceof AssetBitmapTextureAtlasSource) {
				AssetBitmapTextureAtlasSource source = (AssetBitmapTextureAtlasSource) textureSource;
				int[] pos = mPaths.get(source.getAssetPath());
				// An unmapped asset path aborts the whole pack with an IllegalArgumentException.
				if (pos == null) {
					throw new IllegalArgumentException("Could not find texture source: " + textureSource.toString());
				}
				LogUtils.d(TAG, "Source: %1$s, @ [%2$s,%3$s]", 
						source.getAssetPath(), pos[0], pos[1]);
				// If adding fails, the error is logged with the source and atlas sizes, the
				// callback is skipped and packing moves on to the next source.
				try {
					pTextureAtlas.addTextureAtlasSource(textureSource, pos[0], pos[1]);
					textureSourceWithLocationCallback.getCallback().onCallback(textureSource);
				} catch (Exception e) {
					LogUtils.e(TAG, "Exception %1$s, @ [%2$s,%3$s], Size: [%4$s,%5$s], Texture: [%6$s,%7$s]", e, source.getAssetPath(), pos[0], pos[1],
							textureSource.getWidth(), textureSource.getHeight(), pTextureAtlas.getWidth(), pTextureAtlas.getHeight());
				}
			}
		}
    }
}
