// Stand-in for the game maker's AndEngine fork class MoveToModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves the position (top-left) to a point, from where the entity is when the modifier starts. */
public class MoveToModifier extends DurationEntityModifier {
	private final float mToX;
	private final float mToY;
	private float mFromX;
	private float mFromY;

	public MoveToModifier(final float pDuration, final float pToX, final float pToY) {
		this(pDuration, pToX, pToY, null, null);
	}

	public MoveToModifier(final float pDuration, final float pToX, final float pToY, final IEaseFunction pEaseFunction) {
		this(pDuration, pToX, pToY, null, pEaseFunction);
	}

	public MoveToModifier(final float pDuration, final float pToX, final float pToY, final IEntityModifierListener pEntityModifierListener) {
		this(pDuration, pToX, pToY, pEntityModifierListener, null);
	}

	public MoveToModifier(final float pDuration, final float pToX, final float pToY, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mToX = pToX;
		mToY = pToY;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mFromX = pEntity.getX();
		mFromY = pEntity.getY();
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setPosition(interpolate(mFromX, mToX, pPercentageDone), interpolate(mFromY, mToY, pPercentageDone));
	}
}
