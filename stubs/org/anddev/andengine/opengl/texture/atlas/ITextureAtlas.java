// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a texture atlas.
package org.anddev.andengine.opengl.texture.atlas;

import org.anddev.andengine.opengl.texture.ITexture;

public interface ITextureAtlas<T> extends ITexture {

	public static interface ITextureAtlasStateListener<T> extends ITextureStateListener {
		public void onTextureAtlasSourceLoadExeption(ITextureAtlas<T> pTextureAtlas, T pTextureAtlasSource,
				Throwable pThrowable);
	}
}
