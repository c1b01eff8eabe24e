// Stand-in for the game maker's AndEngine fork class MoveSpiralOutModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Spirals the centre of a pWidth x pHeight entity outward from where it is when the modifier starts, for pDegrees degrees; the radius grows by pRadiusRate per full turn. */
public class MoveSpiralOutModifier extends DurationEntityModifier {
	private final float mDegrees;
	private final float mRadiusRate;
	private final float mHalfWidth;
	private final float mHalfHeight;
	private float mCenterX;
	private float mCenterY;

	public MoveSpiralOutModifier(final float pDuration, final float pDegrees, final float pRadiusRate, final float pWidth, final float pHeight, final IEntityModifierListener pEntityModifierListener) {
		this(pDuration, pDegrees, pRadiusRate, pWidth, pHeight, pEntityModifierListener, null);
	}

	public MoveSpiralOutModifier(final float pDuration, final float pDegrees, final float pRadiusRate, final float pWidth, final float pHeight, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mDegrees = pDegrees;
		mRadiusRate = pRadiusRate;
		mHalfWidth = pWidth * 0.5f;
		mHalfHeight = pHeight * 0.5f;
	}

	@Override
	protected void onSetInitialValues(final IEntity pEntity) {
		mCenterX = pEntity.getX() + mHalfWidth;
		mCenterY = pEntity.getY() + mHalfHeight;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		final float degrees = mDegrees * pPercentageDone;
		final double radius = mRadiusRate * degrees / 360;
		final double radians = Math.toRadians(degrees);
		pEntity.setPosition(mCenterX + (float) (radius * Math.cos(radians)) - mHalfWidth, mCenterY + (float) (radius * Math.sin(radians)) - mHalfHeight);
	}
}
