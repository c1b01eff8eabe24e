// Stand-in for the game maker's AndEngine fork class MoveByXModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves x by a distance from where the entity is when the modifier starts. */
public class MoveByXModifier extends DurationEntityModifier {
	private final float mX;
	private float mFromX;

	public MoveByXModifier(final float pDuration, final float pX) {
		this(pDuration, pX, null, null);
	}

	public MoveByXModifier(final float pDuration, final float pX, final IEaseFunction pEaseFunction) {
		this(pDuration, pX, null, pEaseFunction);
	}

	public MoveByXModifier(final float pDuration, final float pX, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mX = pX;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mFromX = pEntity.getX();
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setPosition(mFromX + mX * pPercentageDone, pEntity.getY());
	}
}
