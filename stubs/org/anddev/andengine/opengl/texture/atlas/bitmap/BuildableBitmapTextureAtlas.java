// Stand-in for the game maker's AndEngine (GLES1 fork) engine: an atlas whose sources a builder places.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlas.TextureAtlasSourceWithWithLocationCallback;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder.TextureAtlasSourcePackingException;
import org.anddev.andengine.util.Callback;

/**
 * Wraps a BitmapTextureAtlas: sources wait until build() lets the builder place them.
 */
public class BuildableBitmapTextureAtlas implements ITextureAtlas<IBitmapTextureAtlasSource> {
	private final BitmapTextureAtlas mBitmapTextureAtlas;
	private final ArrayList<TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>> mSourcesToPlace = new ArrayList<TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>>();

	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions,
			final ITextureAtlasStateListener<IBitmapTextureAtlasSource> pTextureAtlasStateListener) {
		mBitmapTextureAtlas = new BitmapTextureAtlas(pWidth, pHeight, pTextureOptions, pTextureAtlasStateListener);
	}

	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource,
			final Callback<IBitmapTextureAtlasSource> pCallback) {
		mSourcesToPlace.add(new TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>(pTextureAtlasSource, pCallback));
	}

	public void build(final ITextureBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureBuilder)
			throws TextureAtlasSourcePackingException {
		pTextureBuilder.pack(mBitmapTextureAtlas, mSourcesToPlace);
		// Unlike AndEngine, whose build also marks the wrapped atlas as needing an update on the
		// hardware once the sources are placed, this stub only packs and then clears the queue.
		mSourcesToPlace.clear();
	}

	/**
	 * One line for the atlas and one per placed source.
	 */
	public String printTextureAtlas() {
		final StringBuilder sb = new StringBuilder();
		sb.append("BuildableBitmapTextureAtlas ").append(mBitmapTextureAtlas.getWidth()).append('x')
				.append(mBitmapTextureAtlas.getHeight());
		for (final IBitmapTextureAtlasSource source : mBitmapTextureAtlas.getTextureAtlasSources()) {
			sb.append('\n').append(source).append(" @ [").append(source.getTexturePositionX()).append(',')
					.append(source.getTexturePositionY()).append("] ").append(source.getWidth()).append('x')
					.append(source.getHeight());
		}
		return sb.toString();
	}

	@Override
	public boolean isLoadedToHardware() {
		return mBitmapTextureAtlas.isLoadedToHardware();
	}

	@Override
	public void setLoadedToHardware(final boolean pLoadedToHardware) {
		mBitmapTextureAtlas.setLoadedToHardware(pLoadedToHardware);
	}

	@Override
	public ITextureAtlasStateListener<IBitmapTextureAtlasSource> getTextureStateListener() {
		return mBitmapTextureAtlas.getTextureStateListener();
	}
}
