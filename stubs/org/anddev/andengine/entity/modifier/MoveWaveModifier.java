// Stand-in for the game maker's AndEngine fork class MoveWaveModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Moves the position (top-left) from one point to another along a sine wave of pWaveCount waves, pWaveHeight high, across the line of travel. */
public class MoveWaveModifier extends DurationEntityModifier {
	private final float mFromX;
	private final float mFromY;
	private final float mToX;
	private final float mToY;
	private final float mWaveCount;
	private final float mWaveHeight;

	public MoveWaveModifier(final float pDuration, final float pFromX, final float pFromY, final float pToX, final float pToY, final float pWaveCount, final float pWaveHeight) {
		this(pDuration, pFromX, pFromY, pToX, pToY, pWaveCount, pWaveHeight, null, null);
	}

	public MoveWaveModifier(final float pDuration, final float pFromX, final float pFromY, final float pToX, final float pToY, final float pWaveCount, final float pWaveHeight, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mFromX = pFromX;
		mFromY = pFromY;
		mToX = pToX;
		mToY = pToY;
		mWaveCount = pWaveCount;
		mWaveHeight = pWaveHeight;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		final float dX = mToX - mFromX;
		final float dY = mToY - mFromY;
		final float length = (float) Math.sqrt(dX * dX + dY * dY);
		final float offset = mWaveHeight * (float) Math.sin(2 * Math.PI * mWaveCount * pPercentageDone);
		final float normalX = length == 0 ? 0 : -dY / length;
		final float normalY = length == 0 ? 0 : dX / length;
		pEntity.setPosition(mFromX + dX * pPercentageDone + normalX * offset, mFromY + dY * pPercentageDone + normalY * offset);
	}
}
