/*
 * Records one touch on the board: the touched cell, the untouched cell and the direction the touch
 * came from. All three are null until set and go back to null on reset, so the object can be
 * reused.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.BoardCell;

public class TouchGemResult {
	
	private BoardCell mTouchCell = null;
	private BoardCell mUntouchCell = null;
	private RarakuUtils.Direction mTouchFrom = null;
	
	TouchGemResult(){
		
	}
	
	void setTouchCell(BoardCell cell){
		mTouchCell = cell;
	}
	
	void setUntouchCell(BoardCell cell){
		mUntouchCell = cell;
	}
	void setTouchFrom(RarakuUtils.Direction d){
		mTouchFrom = d;
	}
	
	public BoardCell getTouchCell(){
		return mTouchCell;
	}
	
	public BoardCell getUntouchCell(){
		return mUntouchCell;
	}
	public RarakuUtils.Direction getTouchFrom(){
		return mTouchFrom;
	}
	
	void reset(){
		mTouchCell = null;
		mUntouchCell = null;
		mTouchFrom = null;
	}
	
}
