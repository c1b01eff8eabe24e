/*
 * Extends the shared fall results with the touched cells in the order they were added, in a list
 * sized for every board cell and emptied by reset along with the fall data.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;

public class TouchConnectSubResult extends BaseConnectSubResult {

	private final ArrayList<BoardCell> mTouchCells;

	TouchConnectSubResult(int xCount, int yCount) {
		super(xCount, yCount);
		mTouchCells = new ArrayList<BoardCell>(xCount * yCount);
	}

	public void addTouchCell(BoardCell touchCell) {
		mTouchCells.add(touchCell);

	}

	public ArrayList<BoardCell> getTouchCells() {
		return mTouchCells;
	}

	@Override
	void reset() {
		super.reset();

		mTouchCells.clear();
	}

}
