// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled sprite that steps through tiles as it is updated. Durations are in milliseconds. A run
 * either loops forever or plays a number of cycles, then stays on its last frame and tells its
 * listener.
 */
public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopCount;
	private long mCycleDuration;
	private int mLoopsDone;
	private int mFrameIndex;
	private long mFrameTimeElapsed;
	private float mSecondsLeftOver;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	/** Every tile for pFrameDurationEach ms, looping. */
	public AnimatedSprite animate(final long pFrameDurationEach) {
		return animate(pFrameDurationEach, true);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
		return animate(pFrameDurationEach, pLoop, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[getTextureRegion().getTileCount()];
		java.util.Arrays.fill(durations, pFrameDurationEach);
		return startAnimation(durations, null, pLoop ? LOOP_CONTINUOUS : 1, pAnimationListener);
	}

	/** Tile i for pFrameDurations[i] ms, looping. */
	public AnimatedSprite animate(final long[] pFrameDurations) {
		return startAnimation(pFrameDurations, null, LOOP_CONTINUOUS, null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final boolean pLoop) {
		return startAnimation(pFrameDurations, null, pLoop ? LOOP_CONTINUOUS : 1, null);
	}

	/** Tile pFrames[i] for pFrameDurations[i] ms; pLoopCount cycles (at least one), negative loops forever. */
	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		return startAnimation(pFrameDurations, pFrames, pLoopCount < 0 ? LOOP_CONTINUOUS : Math.max(1, pLoopCount), null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
		return startAnimation(pFrameDurations, pFrames, pLoopCount < 0 ? LOOP_CONTINUOUS : Math.max(1, pLoopCount), pAnimationListener);
	}

	private AnimatedSprite startAnimation(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoopCount = pLoopCount;
		mCycleDuration = 0;
		for (final long duration : pFrameDurations) {
			mCycleDuration += duration;
		}
		mAnimationListener = pAnimationListener;
		mLoopsDone = 0;
		mFrameIndex = 0;
		mFrameTimeElapsed = 0;
		mSecondsLeftOver = 0;
		mAnimationRunning = pFrameDurations.length > 0;
		if (mAnimationRunning) {
			setCurrentTileIndex(getFrameTile(0));
		}
		return this;
	}

	private int getFrameTile(final int pFrameIndex) {
		return mFrames != null ? mFrames[pFrameIndex] : pFrameIndex;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		mAnimationRunning = false;
		setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimationRunning) {
			advanceAnimation(pSecondsElapsed);
		}
	}

	private void advanceAnimation(final float pSecondsElapsed) {
		final float seconds = pSecondsElapsed + mSecondsLeftOver;
		final long millis = (long) (seconds * 1000);
		mSecondsLeftOver = seconds - millis / 1000f;
		mFrameTimeElapsed += millis;
		while (mAnimationRunning && mFrameTimeElapsed >= mFrameDurations[mFrameIndex]) {
			mFrameTimeElapsed -= mFrameDurations[mFrameIndex];
			if (mFrameIndex + 1 < mFrameDurations.length) {
				mFrameIndex++;
			} else {
				mLoopsDone++;
				if (mLoopCount != LOOP_CONTINUOUS && mLoopsDone >= mLoopCount) {
					mAnimationRunning = false;
					if (mAnimationListener != null) {
						mAnimationListener.onAnimationEnd(this);
					}
					return;
				}
				mFrameIndex = 0;
				if (mCycleDuration <= 0) {
					setCurrentTileIndex(getFrameTile(0));
					break;
				}
			}
			setCurrentTileIndex(getFrameTile(mFrameIndex));
		}
	}

	public static interface IAnimationListener {
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
