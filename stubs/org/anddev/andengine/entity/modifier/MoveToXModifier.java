// Stand-in for the game maker's AndEngine fork class MoveToXModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves x to a value, from where the entity is when the modifier starts. */
public class MoveToXModifier extends DurationEntityModifier {
	private final float mToX;
	private float mFromX;

	public MoveToXModifier(final float pDuration, final float pToX) {
		this(pDuration, pToX, null, null);
	}

	public MoveToXModifier(final float pDuration, final float pToX, final IEntityModifierListener pEntityModifierListener) {
		this(pDuration, pToX, pEntityModifierListener, null);
	}

	public MoveToXModifier(final float pDuration, final float pToX, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mToX = pToX;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mFromX = pEntity.getX();
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setPosition(interpolate(mFromX, mToX, pPercentageDone), pEntity.getY());
	}
}
