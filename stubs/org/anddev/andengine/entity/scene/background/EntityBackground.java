// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.IEntity;

/** A background made of an entity, which is updated with the scene. */
public class EntityBackground extends ColorBackground {
	private final IEntity mEntity;

	public EntityBackground(final IEntity pEntity) {
		super(0, 0, 0);
		mEntity = pEntity;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mEntity.onUpdate(pSecondsElapsed);
	}
}
