// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.util.modifier;

/** Something that changes an item of type T over time. */
public interface IModifier<T> {
	/** Rewinds the modifier so the same instance can run again. */
	public void reset();

	public boolean isFinished();

	public float getDuration();

	/** Advances by up to pSecondsElapsed and answers how many seconds it used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
