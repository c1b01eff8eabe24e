// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a sound effect (state only, nothing is played).
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
	private int mPlayCount;

	public Sound(final String pAssetPath) {
		super(pAssetPath);
	}

	@Override
	public void play() {
		super.play();
		mPlayCount++;
	}

	public int getPlayCount() {
		return mPlayCount;
	}
}
