// Stand-in for the game maker's AndEngine fork class ShineEntityModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Flashes the entity pTimes times within its duration by dimming its alpha to 0 and back to 1. */
public class ShineEntityModifier extends DurationEntityModifier {
	private final int mTimes;

	public ShineEntityModifier(final float pDuration, final int pTimes) {
		this(pDuration, pTimes, null, null);
	}

	public ShineEntityModifier(final float pDuration, final int pTimes, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mTimes = pTimes;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setAlpha(0.5f + 0.5f * (float) Math.cos(2 * Math.PI * mTimes * pPercentageDone));
	}
}
