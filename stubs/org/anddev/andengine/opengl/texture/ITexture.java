// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a texture (nothing reaches a GPU).
package org.anddev.andengine.opengl.texture;

public interface ITexture {

	public boolean isLoadedToHardware();

	/**
	 * Set by the TextureManager on the engine update after a load or unload.
	 */
	public void setLoadedToHardware(boolean pLoadedToHardware);

	public ITextureStateListener getTextureStateListener();

	public static interface ITextureStateListener {
		public void onLoadedToHardware(ITexture pTexture);

		public void onUnloadedFromHardware(ITexture pTexture);
	}
}
