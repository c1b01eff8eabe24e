// Stand-in for the game maker's AndEngine fork class ScaleToModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Scales to a value, from the scale the entity has when the modifier starts. */
public class ScaleToModifier extends DurationEntityModifier {
	private final float mToScale;
	private float mFromScaleX;
	private float mFromScaleY;

	public ScaleToModifier(final float pDuration, final float pToScale, final IEaseFunction pEaseFunction) {
		this(pDuration, pToScale, null, pEaseFunction);
	}

	public ScaleToModifier(final float pDuration, final float pToScale, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mToScale = pToScale;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mFromScaleX = pEntity.getScaleX();
		mFromScaleY = pEntity.getScaleY();
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setScale(interpolate(mFromScaleX, mToScale, pPercentageDone), interpolate(mFromScaleY, mToScale, pPercentageDone));
	}
}
