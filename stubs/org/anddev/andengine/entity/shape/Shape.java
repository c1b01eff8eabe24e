// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

/** A drawable entity; blend function and culling are only kept, nothing is drawn. */
public abstract class Shape extends Entity implements IShape {
	protected int mSourceBlendFunction = GL10.GL_ONE;
	protected int mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
	private boolean mCullingEnabled;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	@Override
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public int getSourceBlendFunction() {
		return mSourceBlendFunction;
	}

	public int getDestinationBlendFunction() {
		return mDestinationBlendFunction;
	}

	public boolean isCullingEnabled() {
		return mCullingEnabled;
	}

	public void setCullingEnabled(final boolean pCullingEnabled) {
		mCullingEnabled = pCullingEnabled;
	}

	/** Whether the shape lies outside the camera; only drawing would use it. */
	protected boolean isCulled(final Camera pCamera) {
		return false;
	}

	/** A shape does not take touches itself. */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
