/*
 * Scene built with a set number of empty entities as layers. It passes attach and detach callbacks
 * on to its child scene, and it fires them itself whenever a child scene is set or cleared.
 */
package com.selrelin.raraku;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.MoaibotScene;
import org.anddev.andengine.entity.scene.Scene;

public class MoaiScene extends MoaibotScene{

	public MoaiScene(int pLayerCount) {
	    // A count of zero or less adds no layers, and layers are added as children in index order.
	    for (int i = 0; i < pLayerCount; ++i) {
			this.attachChild(new Entity());
	    }
	}

	//-------------------------------------------------------------------------------------
	// Attach, Detach
	//-------------------------------------------------------------------------------------

	@Override
	public void setChildScene(Scene pChildScene, boolean pModalDraw,
			boolean pModalUpdate, boolean pModalTouch) {
		
		// The old child is notified before it is replaced, so it never misses its detach.
		if(getChildScene() != null){
			getChildScene().onDetached();
		}
		
		super.setChildScene(pChildScene, pModalDraw, pModalUpdate, pModalTouch);
		
		if(pChildScene != null){
			pChildScene.onAttached();
		}
	}

	@Override
	public void clearChildScene() {
		if(getChildScene() != null){
			getChildScene().onDetached();
		}
		
		super.clearChildScene();
	}

	@Override
	public void onDetached() {
		super.onDetached();
		
		// The child is detached only after this scene's own detach has run.
		if(getChildScene() != null){
			getChildScene().onDetached();
		}
	}

	@Override
	public void onAttached() {
		super.onAttached();
		
		if(getChildScene() != null){
			getChildScene().onAttached();
		}
	}

}
