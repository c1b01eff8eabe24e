// Stand-in helper for the engine's ease functions: each maps the done fraction t (0..1) through its curve.
package org.anddev.andengine.util.modifier.ease;

abstract class BaseEase implements IEaseFunction {
	protected abstract float ease(float t);

	@Override
	public float getPercentageDone(final float pSecondsElapsed, final float pDuration, final float pMinValue, final float pMaxValue) {
		final float t = pDuration <= 0 ? 1 : Math.max(0, Math.min(1, pSecondsElapsed / pDuration));
		return pMinValue + (pMaxValue - pMinValue) * ease(t);
	}
}
