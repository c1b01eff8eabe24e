/*
 * Extends the shared fall results with lines of cells destroyed by a special gem and with the cell
 * the effect started from. Lines come from a pool and are listed in the order they are created.
 * reset recycles the lines, which empties each one, and clears the start cell.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;

import org.anddev.andengine.util.pool.GenericPool;

public class SpecialConnectSubResult extends BaseConnectSubResult {

	private final DestroyLinePool mLinePool;
	
	private final ArrayList<DestroyLine> mDetroyLines;
	
	private BoardCell mStartCell;
	
	SpecialConnectSubResult(int xCount, int yCount) {
		super(xCount, yCount);
		
		// The pool starts with as many lines as the board's longer side, for example 9 on a 7 by 9
		// board.
		int maxLine = Math.max(xCount, yCount);
		
		mLinePool = new DestroyLinePool(maxLine);
		mDetroyLines = new ArrayList<SpecialConnectSubResult.DestroyLine>(maxLine);
	}
	
	public DestroyLine createDestoryLine(){
		DestroyLine line = mLinePool.obtainPoolItem();
		mDetroyLines.add(line);
		
		return line;
	}
	
	public ArrayList<DestroyLine> getDestroyLines(){
		return mDetroyLines;
	}
	
	public void setStartCell(BoardCell cell){
		mStartCell= cell;
	}
	
	public BoardCell getStartCell(){
		return mStartCell;
	}

	@Override
	void reset() {
		super.reset();
		
		for (int i = 0; i < mDetroyLines.size(); i++) {
			DestroyLine item = mDetroyLines.get(i);
			mLinePool.recyclePoolItem(item);
		}
		
		mDetroyLines.clear();
		
		mStartCell = null;
	}
	
	public static class DestroyLine extends ArrayList<BoardCell>{
		
		public void destroy(BoardCell cell){
			add(cell);
		}
	}
	
	private class DestroyLinePool extends GenericPool<DestroyLine>{
		
		public DestroyLinePool(int pInitialSize) {
			// The pool grows by one line at a time once the initial lines are used up.
			super(pInitialSize,1);
		}

		@Override
		protected DestroyLine onAllocatePoolItem() {
			return new DestroyLine();
		}
		
		@Override
		protected void onHandleRecycleItem(DestroyLine pItem) {
			pItem.clear();
		}
		
	}

}
