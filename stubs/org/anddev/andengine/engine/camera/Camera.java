// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a fixed camera rectangle.
package org.anddev.andengine.engine.camera;

/**
 * Its bounds are final and it has no setters, so unlike AndEngine's Camera, setCenter or set
 * cannot move or resize it.
 */
public class Camera {
	private final float mMinX;
	private final float mMaxX;
	private final float mMinY;
	private final float mMaxY;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mMinX = pX;
		mMaxX = pX + pWidth;
		mMinY = pY;
		mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getMaxY() {
		return mMaxY;
	}

	public float getWidth() {
		return mMaxX - mMinX;
	}

	public float getHeight() {
		return mMaxY - mMinY;
	}

	public float getCenterX() {
		return (mMinX + mMaxX) / 2;
	}

	public float getCenterY() {
		return (mMinY + mMaxY) / 2;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mMinX + "," + mMinY + " " + getWidth() + "x" + getHeight() + "]";
	}
}
