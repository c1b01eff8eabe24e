// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

/** Keeps the listeners and the started/finished state; clone() copies and rewinds. */
public abstract class BaseModifier<T> implements IModifier<T>, Cloneable {
	private ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>(2);
	protected boolean mStarted;
	protected boolean mFinished;

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mStarted = false;
		mFinished = false;
	}

	protected void onModifierStarted(final T pItem) {
		mStarted = true;
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		mFinished = true;
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}

	/** Hook for composites to copy their children in a clone. */
	protected void onCloned() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public BaseModifier<T> clone() {
		try {
			final BaseModifier<T> copy = (BaseModifier<T>) super.clone();
			copy.mModifierListeners = new ArrayList<IModifierListener<T>>(mModifierListeners);
			copy.onCloned();
			copy.reset();
			return copy;
		} catch (final CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
