// Stand-in for the game maker's AndEngine (GLES1 fork) engine: audio is a device, so only the state is kept; nothing is played.
package org.anddev.andengine.audio;

public abstract class BaseAudioEntity {
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1.0f;
	private boolean mReleased;

	protected BaseAudioEntity(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public String getAssetPath() {
		return mAssetPath;
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void resume() {
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public boolean isLooping() {
		return mLooping;
	}

	public void setVolume(final float pVolume) {
		mVolume = pVolume;
	}

	public float getVolume() {
		return mVolume;
	}

	public void release() {
		mPlaying = false;
		mReleased = true;
	}

	public boolean isReleased() {
		return mReleased;
	}
}
