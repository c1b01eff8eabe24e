// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity;

/** A node of the scene tree. */
public interface IEntity {
	public IEntity getParent();

	public void setParent(IEntity pEntity);

	public void onAttached();

	public void onDetached();

	public boolean isVisible();

	public void setVisible(boolean pVisible);

	public int getZIndex();

	public float getX();

	public float getY();

	public void setPosition(float pX, float pY);

	public void setRotation(float pRotation);

	public float getScaleX();

	public float getScaleY();

	public void setScale(float pScaleX, float pScaleY);

	public void setAlpha(float pAlpha);

	public float[] getSceneCenterCoordinates();

	public float[] convertLocalToSceneCoordinates(float pX, float pY);

	public float[] convertSceneToLocalCoordinates(float pX, float pY);

	public void onUpdate(float pSecondsElapsed);

	public void reset();
}
