/*
 * Debris cell sprite drawn from a clone() of TexturePool's gemDebris region, shown at twice its
 * size once a gem is set.
 */
package com.selrelin.raraku.scene.sprite;

import com.selrelin.raraku.config.gem.GemDebrisGem;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;

public class GemDebrisCellSprite  extends BaseDebrisCellSprite{
  
  public GemDebrisCellSprite(Camera pCamera) {
    super(TexturePool.gemDebris.clone(), pCamera);
  }
  
  public void initGem(GemDebrisGem gemDebirs) {
    super.initGem(gemDebirs);
    setScale(2);
  }
}
