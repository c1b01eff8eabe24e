// Stand-in for the game maker's AndEngine fork class MoveArcModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves the centre of a pWidth x pHeight entity along a circular arc about the origin point: it starts at the dest point and turns pDegrees (clockwise on screen); the position set is the top-left. */
public class MoveArcModifier extends DurationEntityModifier {
	private final float mOriginCenterX;
	private final float mOriginCenterY;
	private final float mDestCenterX;
	private final float mDestCenterY;
	private final float mHalfWidth;
	private final float mHalfHeight;
	private final int mDegrees;

	public MoveArcModifier(final float pDuration, final float pOriginCenterX, final float pOriginCenterY, final float pDestCenterX, final float pDestCenterY, final float pWidth, final float pHeight, final int pDegrees) {
		this(pDuration, pOriginCenterX, pOriginCenterY, pDestCenterX, pDestCenterY, pWidth, pHeight, pDegrees, null, null);
	}

	public MoveArcModifier(final float pDuration, final float pOriginCenterX, final float pOriginCenterY, final float pDestCenterX, final float pDestCenterY, final float pWidth, final float pHeight, final int pDegrees, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mOriginCenterX = pOriginCenterX;
		mOriginCenterY = pOriginCenterY;
		mDestCenterX = pDestCenterX;
		mDestCenterY = pDestCenterY;
		mHalfWidth = pWidth * 0.5f;
		mHalfHeight = pHeight * 0.5f;
		mDegrees = pDegrees;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		final double radians = Math.toRadians(mDegrees * pPercentageDone);
		final double cos = Math.cos(radians);
		final double sin = Math.sin(radians);
		final float dX = mDestCenterX - mOriginCenterX;
		final float dY = mDestCenterY - mOriginCenterY;
		final float centerX = mOriginCenterX + (float) (dX * cos - dY * sin);
		final float centerY = mOriginCenterY + (float) (dX * sin + dY * cos);
		pEntity.setPosition(centerX - mHalfWidth, centerY - mHalfHeight);
	}
}
