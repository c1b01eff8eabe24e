// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.shape;

/**
 * A shape with a width and a height; it scales and rotates about its centre unless told
 * otherwise. Hit and collision tests are done in scene coordinates through every parent.
 */
public abstract class RectangularShape extends Shape {
	protected float mBaseWidth;
	protected float mBaseHeight;
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mBaseWidth = pWidth;
		mBaseHeight = pHeight;
		mWidth = pWidth;
		mHeight = pHeight;
		mRotationCenterX = pWidth * 0.5f;
		mRotationCenterY = pHeight * 0.5f;
		mScaleCenterX = mRotationCenterX;
		mScaleCenterY = mRotationCenterY;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	public float getBaseWidth() {
		return mBaseWidth;
	}

	public float getBaseHeight() {
		return mBaseHeight;
	}

	public float getWidthScaled() {
		return getWidth() * mScaleX;
	}

	public float getHeightScaled() {
		return getHeight() * mScaleY;
	}

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(getWidth() * 0.5f, getHeight() * 0.5f);
	}

	/** Whether the scene point lies on this shape. */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] < getWidth() && local[1] >= 0 && local[1] < getHeight();
	}

	/** Whether the scene bounding boxes of both shapes overlap (touching edges do not count). */
	public boolean collidesWith(final IShape pOtherShape) {
		final float[] a = getSceneBounds(this);
		final float[] b = getSceneBounds(pOtherShape);
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	private static float[] getSceneBounds(final IShape pShape) {
		final float w = pShape.getWidth();
		final float h = pShape.getHeight();
		final float[] bounds = new float[] { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		final float[][] corners = new float[][] { { 0, 0 }, { w, 0 }, { 0, h }, { w, h } };
		for (final float[] corner : corners) {
			final float[] p = pShape.convertLocalToSceneCoordinates(corner[0], corner[1]);
			bounds[0] = Math.min(bounds[0], p[0]);
			bounds[1] = Math.min(bounds[1], p[1]);
			bounds[2] = Math.max(bounds[2], p[0]);
			bounds[3] = Math.max(bounds[3], p[1]);
		}
		return bounds;
	}
}
