/*
 * Transparent child scene that holds a RefreshSprite centred on the camera. show attaches it so
 * the parent keeps drawing and updating while its touches are blocked.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.raraku.scene.BaseScene;
import com.selrelin.raraku.scene.SceneManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class RefreshDialog extends BaseScene {

	private final RefreshSprite mRefresh;

	public RefreshDialog(SceneManager sceneManager, Camera camera, Context context) {
		super(sceneManager);
		
		setBackgroundEnabled(false);
		
		mRefresh = new RefreshSprite(context);
		mRefresh.setCenterPosition(camera.getCenterX(), camera.getCenterY());
		attachChild(mRefresh);
	}

	public void show(Scene scene) {
		scene.setChildScene(this, false, false, true);
	}
}
