// Stand-in for the game maker's AndEngine (GLES1 fork) engine: places the sources of a buildable atlas.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlas.TextureAtlasSourceWithWithLocationCallback;

public interface ITextureBuilder<T, A extends ITextureAtlas<T>> {

	public void pack(A pTextureAtlas, ArrayList<TextureAtlasSourceWithWithLocationCallback<T>> pTextureAtlasSourcesWithLocationCallback)
			throws TextureAtlasSourcePackingException;

	public static class TextureAtlasSourcePackingException extends Exception {
		public TextureAtlasSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
