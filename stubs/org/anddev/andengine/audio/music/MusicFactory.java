// Stand-in for the game maker's AndEngine (GLES1 fork) engine: makes music from assets.
package org.anddev.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The asset (base path + name) must exist, else the IOException of opening it.
	 */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
			final String pAssetPath) throws IOException {
		final String path = sAssetBasePath + pAssetPath;
		pContext.getAssets().open(path).close();
		final Music music = new Music();
		pMusicManager.add(music);
		return music;
	}
}
