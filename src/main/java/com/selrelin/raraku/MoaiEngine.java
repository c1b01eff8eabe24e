/*
 * Engine that changes only scene switching: the outgoing scene is told it is detached before the
 * swap, and the incoming scene is told it is attached after it.
 */
package com.selrelin.raraku;

import android.content.Context;

import org.anddev.andengine.engine.MoaibotEngine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

public class MoaiEngine extends MoaibotEngine{

	public MoaiEngine(Context pContext, EngineOptions pEngineOptions) {
		super(pContext, pEngineOptions);
	}
	
	//-------------------------------------------------------------------------------------
	// Scene
	//-------------------------------------------------------------------------------------
	
	@Override
	public void setScene(Scene pScene) {
		
		if(getScene() != null){
			getScene().onDetached();
		}
		
		super.setScene(pScene);
		
		// A null scene is accepted, and then no attach callback runs.
		if(pScene != null){
			pScene.onAttached();
		}
	}
	
}
