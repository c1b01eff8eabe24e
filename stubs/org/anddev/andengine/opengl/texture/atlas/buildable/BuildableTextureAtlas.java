// Stand-in for the game maker's AndEngine (GLES1 fork) engine: holder of the buildable atlas's source entry type.
package org.anddev.andengine.opengl.texture.atlas.buildable;

import org.anddev.andengine.util.Callback;

public class BuildableTextureAtlas {

	/**
	 * A source waiting to be placed by a builder, and the callback to run once it is placed.
	 */
	public static class TextureAtlasSourceWithWithLocationCallback<T> {
		private final T mTextureAtlasSource;
		private final Callback<T> mCallback;

		public TextureAtlasSourceWithWithLocationCallback(final T pTextureAtlasSource, final Callback<T> pCallback) {
			mTextureAtlasSource = pTextureAtlasSource;
			mCallback = pCallback;
		}

		public T getTextureAtlasSource() {
			return mTextureAtlasSource;
		}

		public Callback<T> getCallback() {
			return mCallback;
		}
	}
}
