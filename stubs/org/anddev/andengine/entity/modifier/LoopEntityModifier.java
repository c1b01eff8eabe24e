// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Runs a modifier pLoopCount times, rewinding it between runs; a negative count loops forever. */
public class LoopEntityModifier extends EntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private IEntityModifier mEntityModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this(pEntityModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		this(null, pLoopCount, pEntityModifier);
	}

	public LoopEntityModifier(final IEntityModifierListener pEntityModifierListener, final int pLoopCount, final IEntityModifier pEntityModifier) {
		super(pEntityModifierListener);
		mEntityModifier = pEntityModifier;
		mLoopCount = pLoopCount;
	}

	/** Infinite when looping forever. */
	@Override
	public float getDuration() {
		return mLoopCount < 0 ? Float.POSITIVE_INFINITY : mEntityModifier.getDuration() * mLoopCount;
	}

	@Override
	public void reset() {
		super.reset();
		mLoop = 0;
		mEntityModifier.reset();
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			onModifierStarted(pEntity);
			if (mLoopCount == 0) {
				onModifierFinished(pEntity);
				return 0;
			}
		}
		float remaining = pSecondsElapsed;
		// This loop counts each finished run of the inner modifier, but unlike AndEngine's
		// LoopEntityModifier, which can notify a loop listener as each run starts and ends, this
		// stub reports only overall start and finish.
		while (true) {
			final float used = mEntityModifier.onUpdate(remaining, pEntity);
			remaining -= used;
			if (!mEntityModifier.isFinished()) {
				break;
			}
			mLoop++;
			if (mLoopCount >= 0 && mLoop >= mLoopCount) {
				onModifierFinished(pEntity);
				break;
			}
			mEntityModifier.reset();
			if (used <= 0 || remaining <= 0) {
				break;
			}
		}
		return pSecondsElapsed - Math.max(0, remaining);
	}

	@Override
	protected void onCloned() {
		mEntityModifier = mEntityModifier.clone();
	}
}
