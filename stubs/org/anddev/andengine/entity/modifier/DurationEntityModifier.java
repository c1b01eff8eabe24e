// Stand-in helper for the engine's timed entity modifiers, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * A modifier that runs for a fixed number of seconds. On its first update it tells its listeners
 * it started and takes the entity's start values; each update it applies the eased fraction done
 * (exactly 1 at the end), and when the time is up it tells its listeners it finished.
 */
public abstract class DurationEntityModifier extends EntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;
	private final IEaseFunction mEaseFunction;

	public DurationEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pEntityModifierListener);
		mDuration = pDuration;
		mEaseFunction = pEaseFunction != null ? pEaseFunction : EaseLinear.getInstance();
	}

	@Override
	public float getDuration() {
		return mDuration;
	}

	@Override
	public void reset() {
		super.reset();
		mSecondsElapsed = 0;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			onModifierStarted(pEntity);
			onSetInitialValues(pEntity);
		}
		final float remaining = mDuration - mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= remaining) {
			used = Math.max(0, remaining);
			mSecondsElapsed = mDuration;
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += pSecondsElapsed;
		}
		final boolean done = mSecondsElapsed >= mDuration;
		onSetValues(pEntity, done ? 1 : mEaseFunction.getPercentageDone(mSecondsElapsed, mDuration, 0, 1));
		if (done) {
			onModifierFinished(pEntity);
		}
		return used;
	}

	/** Takes the start values from the entity when the modifier starts. */
	protected void onSetInitialValues(final IEntity pEntity) {
	}

	/** Applies the state for the eased fraction pPercentageDone (0 at the start, 1 at the end). */
	protected abstract void onSetValues(IEntity pEntity, float pPercentageDone);

	protected static float interpolate(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
