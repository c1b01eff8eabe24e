/*
 * Pairs a debris gem with the board cell it flies into; both stay null until setDebrisGemFlyIn is
 * called, and no method here clears them again.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.scene.BoardCell;

public class DebrisFalldown {
	
	private BaseDebrisGem mFlyInGem;
	private BoardCell mFlyInCell;
	DebrisFalldown(){
		
	}
	
	void setDebrisGemFlyIn(BaseDebrisGem debrisGem,BoardCell toCell){
		mFlyInGem = debrisGem;
		mFlyInCell = toCell;
	}
	
	
	public BaseDebrisGem getFlyInDebrisGem(){
		return mFlyInGem;
	}
	
	public BoardCell getFlyInCell(){
		return mFlyInCell;
	}
	
}
