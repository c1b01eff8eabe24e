/*
 * A plain scene entity with no children, state or behaviour beyond Entity's own.
 */
package com.selrelin.raraku.scene.home;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ScrollSprite extends Entity {

    public ScrollSprite(TiledTextureRegion texture) {
    }
}
