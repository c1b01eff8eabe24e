// Stand-in for the game maker's AndEngine fork class MoveToYModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves y to a value, from where the entity is when the modifier starts. */
public class MoveToYModifier extends DurationEntityModifier {
	private final float mToY;
	private float mFromY;

	public MoveToYModifier(final float pDuration, final float pToY, final IEaseFunction pEaseFunction) {
		this(pDuration, pToY, null, pEaseFunction);
	}

	public MoveToYModifier(final float pDuration, final float pToY, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mToY = pToY;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mFromY = pEntity.getY();
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setPosition(pEntity.getX(), interpolate(mFromY, mToY, pPercentageDone));
	}
}
