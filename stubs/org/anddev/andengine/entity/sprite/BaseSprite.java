// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;

/**
 * A textured rectangle. The fork's centre and half-size helpers work on the unscaled size in the
 * parent's coordinates, read from the fields, so a subclass's getWidth override is not consulted.
 */
public abstract class BaseSprite extends RectangularShape {
	public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getHalfWidth() {
		return mWidth * 0.5f;
	}

	public float getHalfHeight() {
		return mHeight * 0.5f;
	}

	public float getCenterX() {
		return getX() + getHalfWidth();
	}

	public float getCenterY() {
		return getY() + getHalfHeight();
	}

	public void setCenterPosition(final float pCenterX, final float pCenterY) {
		setPosition(pCenterX - getHalfWidth(), pCenterY - getHalfHeight());
	}
}
