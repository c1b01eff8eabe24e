// Stand-in for the game maker's AndEngine (GLES1 fork) engine: queues texture loads and unloads.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

/**
 * Loads and unloads take effect on the engine's next update: isLoadedToHardware() flips and the
 * texture's state listener is told. Unloading a texture whose load is still queued cancels it.
 */
public class TextureManager {
	private final ArrayList<ITexture> mTexturesToLoad = new ArrayList<ITexture>();
	private final ArrayList<ITexture> mTexturesToUnload = new ArrayList<ITexture>();

	public synchronized boolean loadTexture(final ITexture pTexture) {
		mTexturesToUnload.remove(pTexture);
		if (pTexture.isLoadedToHardware() || mTexturesToLoad.contains(pTexture)) {
			return false;
		}
		mTexturesToLoad.add(pTexture);
		return true;
	}

	public void loadTextures(final ITexture... pTextures) {
		for (final ITexture texture : pTextures) {
			loadTexture(texture);
		}
	}

	public synchronized boolean unloadTexture(final ITexture pTexture) {
		if (mTexturesToLoad.remove(pTexture)) {
			return true;
		}
		if (pTexture.isLoadedToHardware() && !mTexturesToUnload.contains(pTexture)) {
			mTexturesToUnload.add(pTexture);
			return true;
		}
		return false;
	}

	public void unloadTextures(final ITexture... pTextures) {
		for (final ITexture texture : pTextures) {
			unloadTexture(texture);
		}
	}

	/**
	 * Called by the engine at the start of each update.
	 */
	public void updateTextures() {
		final ArrayList<ITexture> toLoad;
		final ArrayList<ITexture> toUnload;
		synchronized (this) {
			toLoad = new ArrayList<ITexture>(mTexturesToLoad);
			toUnload = new ArrayList<ITexture>(mTexturesToUnload);
			mTexturesToLoad.clear();
			mTexturesToUnload.clear();
		}
		for (final ITexture texture : toUnload) {
			texture.setLoadedToHardware(false);
			if (texture.getTextureStateListener() != null) {
				texture.getTextureStateListener().onUnloadedFromHardware(texture);
			}
		}
		for (final ITexture texture : toLoad) {
			texture.setLoadedToHardware(true);
			if (texture.getTextureStateListener() != null) {
				texture.getTextureStateListener().onLoadedToHardware(texture);
			}
		}
	}
}
