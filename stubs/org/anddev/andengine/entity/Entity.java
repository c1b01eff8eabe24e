// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Scene tree node without drawing. A point of this entity maps to its parent by scaling about the
 * scale centre, rotating (degrees, clockwise on screen) about the rotation centre and then moving
 * by (x, y). An update runs the modifiers, then the update handlers, then the children, whether
 * or not the entity is visible; all three lists may change while they are run.
 */
public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	private boolean mVisible = true;
	private int mZIndex;

	protected float mInitialX;
	protected float mInitialY;
	protected float mX;
	protected float mY;

	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;

	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;

	protected float mAlpha = 1;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		mInitialX = pX;
		mInitialY = pY;
		mX = pX;
		mY = pY;
	}

	// ---------------------------------------------------------------- tree

	@Override
	public IEntity getParent() {
		return mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		mParent = pEntity;
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public void attachChild(final IEntity pEntity) {
		if (pEntity.getParent() != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		pEntity.onDetached();
		return true;
	}

	public void detachChildren() {
		final IEntity[] children = mChildren.toArray(new IEntity[mChildren.size()]);
		mChildren.clear();
		for (final IEntity child : children) {
			child.setParent(null);
			child.onDetached();
		}
	}

	/** Stable sort by z-index; children with equal z-index keep their order. */
	public void sortChildren() {
		Collections.sort(mChildren, Z_INDEX_COMPARATOR);
	}

	@Override
	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	// ---------------------------------------------------------------- visibility, colour

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public float getAlpha() {
		return mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	/**
	 * The colour is dropped by this empty body, while AndEngine's Entity stores red, green and
	 * blue.
	 */
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	// ---------------------------------------------------------------- position, rotation, scale

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	/** Moves back to the position given at construction. */
	public void setInitialPosition() {
		setPosition(mInitialX, mInitialY);
	}

	public float getRotation() {
		return mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return mScaleX;
	}

	@Override
	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(final float pScale) {
		setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	// ---------------------------------------------------------------- coordinates

	/** Maps a local point into the parent's coordinates, in place. */
	protected void applyLocalToParent(final float[] pPoint) {
		pPoint[0] = mScaleCenterX + (pPoint[0] - mScaleCenterX) * mScaleX;
		pPoint[1] = mScaleCenterY + (pPoint[1] - mScaleCenterY) * mScaleY;
		rotate(pPoint, mRotation);
		pPoint[0] += mX;
		pPoint[1] += mY;
	}

	/** Maps a point of the parent's coordinates into local coordinates, in place. */
	protected void applyParentToLocal(final float[] pPoint) {
		pPoint[0] -= mX;
		pPoint[1] -= mY;
		rotate(pPoint, -mRotation);
		pPoint[0] = mScaleCenterX + (pPoint[0] - mScaleCenterX) / mScaleX;
		pPoint[1] = mScaleCenterY + (pPoint[1] - mScaleCenterY) / mScaleY;
	}

	/** Turns the point by pDegrees about the rotation centre, in place. */
	private void rotate(final float[] pPoint, final float pDegrees) {
		if (pDegrees != 0) {
			final double radians = Math.toRadians(pDegrees);
			final float cos = (float) Math.cos(radians);
			final float sin = (float) Math.sin(radians);
			final float dX = pPoint[0] - mRotationCenterX;
			final float dY = pPoint[1] - mRotationCenterY;
			pPoint[0] = mRotationCenterX + dX * cos - dY * sin;
			pPoint[1] = mRotationCenterY + dX * sin + dY * cos;
		}
	}

	/**
	 * A new array is built for each call, while AndEngine's Entity fills and returns one shared
	 * array that the next call overwrites.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] point = new float[] { pX, pY };
		applyLocalToParent(point);
		if (mParent != null) {
			return mParent.convertLocalToSceneCoordinates(point[0], point[1]);
		}
		return point;
	}

	/**
	 * A new array is built for each call, while AndEngine's Entity returns one shared array that
	 * the next conversion overwrites.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] point = mParent != null ? mParent.convertSceneToLocalCoordinates(pX, pY) : new float[] { pX, pY };
		applyParentToLocal(point);
		return point;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(0, 0);
	}

	// ---------------------------------------------------------------- modifiers, handlers

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if (!mEntityModifiers.contains(pEntityModifier)) {
			mEntityModifiers.add(pEntityModifier);
		}
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	// ---------------------------------------------------------------- update

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!mEntityModifiers.isEmpty()) {
			for (final IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()])) {
				if (mEntityModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if (modifier.isFinished()) {
						mEntityModifiers.remove(modifier);
					}
				}
			}
		}
		if (!mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[mUpdateHandlers.size()])) {
				if (mUpdateHandlers.contains(handler)) {
					handler.onUpdate(pSecondsElapsed);
				}
			}
		}
		if (!mChildren.isEmpty()) {
			for (final IEntity child : mChildren.toArray(new IEntity[mChildren.size()])) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	/**
	 * Back to visible, the initial position, no rotation, scale 1 and alpha 1; rewinds the
	 * registered modifiers and resets the children.
	 */
	@Override
	public void reset() {
		mVisible = true;
		mRotation = 0;
		mScaleX = 1;
		mScaleY = 1;
		mAlpha = 1;
		setPosition(mInitialX, mInitialY);
		for (final IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()])) {
			modifier.reset();
		}
		for (final IEntity child : mChildren.toArray(new IEntity[mChildren.size()])) {
			child.reset();
		}
	}
}
