/*
 * Debris cell sprite drawn from a clone() of TexturePool's treasureDebris region, shown at 1.5
 * times its size once initMap runs.
 */
package com.selrelin.raraku.scene.sprite;

import com.selrelin.raraku.config.gem.MapDebrisGem;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;

public class MapDebrisCellSprite extends BaseDebrisCellSprite {
  
  public MapDebrisCellSprite(Camera pCamera) {
    super(TexturePool.treasureDebris.clone(), pCamera);
  }
  
  public void initMap(MapDebrisGem mapDebirs) {
    super.initGem(mapDebirs);
    setScale(1.5f);
  }
}
