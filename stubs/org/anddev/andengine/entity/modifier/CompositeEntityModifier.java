// Stand-in for the AndEngine (GLES1 fork) engine: the shared part of the sequence and parallel modifiers.
package org.anddev.andengine.entity.modifier;

/** Holds the modifiers it runs; resetting it resets them, and a clone gets copies of them. */
public abstract class CompositeEntityModifier extends EntityModifier {
	protected IEntityModifier[] mEntityModifiers;

	public CompositeEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener);
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier modifier : mEntityModifiers) {
			modifier.reset();
		}
	}

	@Override
	protected void onCloned() {
		final IEntityModifier[] copies = new IEntityModifier[mEntityModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = mEntityModifiers[i].clone();
		}
		mEntityModifiers = copies;
	}
}
