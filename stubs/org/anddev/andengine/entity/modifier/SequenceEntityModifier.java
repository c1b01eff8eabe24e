// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Runs its modifiers one after another; time left over when one ends goes to the next. Reports
 * each step's start and end with the step's 0-based index. Its duration is the sum of theirs.
 */
public class SequenceEntityModifier extends CompositeEntityModifier {
	private final ISubSequenceShapeModifierListener mSubSequenceShapeModifierListener;
	private int mCurrentIndex;
	private boolean mCurrentStarted;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, null, pEntityModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifierListener, pEntityModifiers);
	}

	public SequenceEntityModifier(final ISubSequenceShapeModifierListener pSubSequenceShapeModifierListener, final IEntityModifier... pEntityModifiers) {
		this(pSubSequenceShapeModifierListener, null, pEntityModifiers);
	}

	/**
	 * No check for an empty pEntityModifiers here, unlike AndEngine, whose sequence modifier
	 * throws IllegalArgumentException; an empty array that reaches onUpdate in this stub finishes
	 * the sequence on its first update with no time used.
	 */
	public SequenceEntityModifier(final ISubSequenceShapeModifierListener pSubSequenceShapeModifierListener, final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener, pEntityModifiers);
		mSubSequenceShapeModifierListener = pSubSequenceShapeModifierListener;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final IEntityModifier modifier : mEntityModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		mCurrentStarted = false;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			onModifierStarted(pEntity);
		}
		float remaining = pSecondsElapsed;
		while (mCurrentIndex < mEntityModifiers.length) {
			final int index = mCurrentIndex;
			final IEntityModifier current = mEntityModifiers[index];
			if (!mCurrentStarted) {
				mCurrentStarted = true;
				if (mSubSequenceShapeModifierListener != null) {
					mSubSequenceShapeModifierListener.onSubSequenceStarted(current, pEntity, index);
				}
			}
			remaining -= current.onUpdate(remaining, pEntity);
			if (!current.isFinished()) {
				break;
			}
			if (mSubSequenceShapeModifierListener != null) {
				mSubSequenceShapeModifierListener.onSubSequenceFinished(current, pEntity, index);
			}
			mCurrentIndex = index + 1;
			mCurrentStarted = false;
		}
		final float used = pSecondsElapsed - Math.max(0, remaining);
		if (mCurrentIndex >= mEntityModifiers.length) {
			onModifierFinished(pEntity);
		}
		return used;
	}

	public static interface ISubSequenceShapeModifierListener {
		public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pEntity, int pIndex);

		public void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pEntity, int pIndex);
	}
}
