/*
 * Gem cell sprite built exactly like the other one: context, camera and a clone() of TexturePool's
 * gem region.
 */
package com.selrelin.raraku.scene.sprite;

import android.content.Context;

import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;

public class SpecialGemCellSprite extends BaseGemCellSprite {

  public SpecialGemCellSprite(Context context, Camera pCamera) {
    super(context, TexturePool.gem.clone(), pCamera);
  }


}
