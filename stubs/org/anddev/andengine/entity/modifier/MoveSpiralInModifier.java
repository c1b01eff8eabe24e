// Stand-in for the game maker's AndEngine fork class MoveSpiralInModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves the centre of a pWidth x pHeight entity from one point to another along a spiral that turns pTurns times around the end point while its radius shrinks to 0; the position set is the top-left. */
public class MoveSpiralInModifier extends DurationEntityModifier {
	private final float mFromCenterX;
	private final float mFromCenterY;
	private final float mToCenterX;
	private final float mToCenterY;
	private final float mHalfWidth;
	private final float mHalfHeight;
	private final int mTurns;

	public MoveSpiralInModifier(final float pDuration, final float pFromCenterX, final float pFromCenterY, final float pToCenterX, final float pToCenterY, final float pWidth, final float pHeight, final int pTurns) {
		this(pDuration, pFromCenterX, pFromCenterY, pToCenterX, pToCenterY, pWidth, pHeight, pTurns, null, null);
	}

	public MoveSpiralInModifier(final float pDuration, final float pFromCenterX, final float pFromCenterY, final float pToCenterX, final float pToCenterY, final float pWidth, final float pHeight, final int pTurns, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromCenterX, pFromCenterY, pToCenterX, pToCenterY, pWidth, pHeight, pTurns, null, pEaseFunction);
	}

	public MoveSpiralInModifier(final float pDuration, final float pFromCenterX, final float pFromCenterY, final float pToCenterX, final float pToCenterY, final float pWidth, final float pHeight, final int pTurns, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mFromCenterX = pFromCenterX;
		mFromCenterY = pFromCenterY;
		mToCenterX = pToCenterX;
		mToCenterY = pToCenterY;
		mHalfWidth = pWidth * 0.5f;
		mHalfHeight = pHeight * 0.5f;
		mTurns = pTurns;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		final float dX = mFromCenterX - mToCenterX;
		final float dY = mFromCenterY - mToCenterY;
		final double radius = Math.sqrt(dX * dX + dY * dY) * (1 - pPercentageDone);
		final double angle = Math.atan2(dY, dX) + 2 * Math.PI * mTurns * pPercentageDone;
		final float centerX = pPercentageDone >= 1 ? mToCenterX : mToCenterX + (float) (radius * Math.cos(angle));
		final float centerY = pPercentageDone >= 1 ? mToCenterY : mToCenterY + (float) (radius * Math.sin(angle));
		pEntity.setPosition(centerX - mHalfWidth, centerY - mHalfHeight);
	}
}
