// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	public IEntityModifier clone();

	public static interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
	}
}
