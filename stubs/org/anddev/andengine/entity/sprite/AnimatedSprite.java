// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled sprite that times its frames as it is updated (the tile shown is not kept). Durations are
 * in milliseconds. A run either loops forever or plays a number of cycles, then stops and tells its
 * listener.
 */
public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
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
		return startAnimation(durations, pLoop ? LOOP_CONTINUOUS : 1, pAnimationListener);
	}

	/** Tile i for pFrameDurations[i] ms, looping. */
	public AnimatedSprite animate(final long[] pFrameDurations) {
		return startAnimation(pFrameDurations, LOOP_CONTINUOUS, null);
	}

	/** Tile pFrames[i] for pFrameDurations[i] ms; pLoopCount cycles (at least one), negative loops forever. */
	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		return startAnimation(pFrameDurations, pLoopCount < 0 ? LOOP_CONTINUOUS : Math.max(1, pLoopCount), null);
	}

	private AnimatedSprite startAnimation(final long[] pFrameDurations, final int pLoopCount, final IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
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
		return this;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		stopAnimation();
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
					break;
				}
			}
		}
	}

	public static interface IAnimationListener {
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
