// Stand-in for the game maker's AndEngine fork class MoveByYModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves y by a distance from where the entity is when the modifier starts. */
public class MoveByYModifier extends DurationEntityModifier {
	private final float mY;
	private float mFromY;

	public MoveByYModifier(final float pDuration, final float pY) {
		this(pDuration, pY, null, null);
	}

	public MoveByYModifier(final float pDuration, final float pY, final IEaseFunction pEaseFunction) {
		this(pDuration, pY, null, pEaseFunction);
	}

	public MoveByYModifier(final float pDuration, final float pY, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mY = pY;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mFromY = pEntity.getY();
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setPosition(pEntity.getX(), mFromY + mY * pPercentageDone);
	}
}
