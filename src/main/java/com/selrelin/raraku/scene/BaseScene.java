/*
 * Base for the game's scenes. It keeps the SceneManager, and on a move that the parent's touch
 * handling does not consume, it releases the pressed state of every registered ButtonSprite.
 */
package com.selrelin.raraku.scene;

import com.selrelin.raraku.MoaiScene;

import java.util.ArrayList;

import org.anddev.andengine.input.touch.TouchEvent;

public abstract class BaseScene extends MoaiScene {

	protected static final String TAG = BaseScene.class.getSimpleName();
	private final SceneManager mSceneManager;
	
	public BaseScene(SceneManager sceneManager) {
		super(0);
		mSceneManager = sceneManager;
	}
	
	public SceneManager getSceneManager() {
		return mSceneManager;
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent touchEvent) {
		if (super.onSceneTouchEvent(touchEvent)) {
			return true;
		}

		// This runs only when no touch area handled the event, so a drag off a button clears its
		// pressed look; the event is still reported as unhandled.
		if (touchEvent.isActionMove()) {
			ArrayList<ITouchArea> iTouchAreas = getTouchAreas();
			for (int i = 0; i < iTouchAreas.size(); i++) {
				ITouchArea iTouchArea = iTouchAreas.get(i);
				if (iTouchArea instanceof ButtonSprite) {
					((ButtonSprite) iTouchArea).untouchButton();
				}
			}
		}

		return false;
	}
	
}
