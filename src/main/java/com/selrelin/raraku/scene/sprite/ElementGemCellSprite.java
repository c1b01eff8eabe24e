/*
 * A gem cell sprite with its own clone of the shared gem texture region; the constructor adds
 * nothing to BaseGemCellSprite.
 */
package com.selrelin.raraku.scene.sprite;

import android.content.Context;

import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;

public class ElementGemCellSprite extends BaseGemCellSprite {

	public ElementGemCellSprite(final Context context, final Camera camera) {
		super(context, TexturePool.gem.clone(), camera);
	}
	
}
