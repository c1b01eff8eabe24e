// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.BaseSprite;

/** A background made of a sprite, which is updated with the scene. */
public class SpriteBackground extends EntityBackground {
	public SpriteBackground(final BaseSprite pBaseSprite) {
		super(pBaseSprite);
	}
}
