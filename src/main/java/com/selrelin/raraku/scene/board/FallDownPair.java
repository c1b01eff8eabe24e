/*
 * Describes one gem's fall into a target cell, with the fall distance in rows. The gem is either
 * an existing one moving from another cell, or a new or debris gem with no source cell.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;

public class FallDownPair {

	private BoardCell mFromCell = null;
	private BoardCell mToCell = null;
	private BaseGem mNewGem;
	private int mFallDownDistance;

	FallDownPair() {

	}

	void setExistGemFallDown(BoardCell fromCell, BoardCell toCell) {
		mFromCell = fromCell;
		mToCell = toCell;
		// Distance is the row difference; for example, from row 2 to row 5 gives 3.
		mFallDownDistance = toCell.getYIndex() - fromCell.getYIndex();
	}

	void setNewGemFallDown(BaseGem newGem, int fallDownDistance, BoardCell toCell) {
		mNewGem = newGem;
		mToCell = toCell;
		mFallDownDistance = fallDownDistance;
	}
	
	void setDebirsGemFallDown(BaseDebrisGem debrisGem, BoardCell toCell){
		// Debris is stored as the new gem, so isNewGemFallDown is true and the distance is fixed
		// at one row.
		mNewGem = debrisGem;
		mToCell = toCell;
		mFallDownDistance = 1;
	}

	public BaseGem getNewGem() {
		return mNewGem;
	}

	public BoardCell getFromCell() {
		// Any pair holding a new gem reports no source cell, whatever mFromCell holds.
		return isNewGemFallDown() ? null : mFromCell;
	}

	public BoardCell getToCell() {
		return mToCell;
	}

	public boolean isNewGemFallDown() {
		return mNewGem != null;
	}

	public int getFallDownDistance() {
		return mFallDownDistance;
	}

	void reset() {
		mNewGem = null;
		mFromCell = null;
		mToCell = null;
		mFallDownDistance = 0;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(mFromCell).append(" -> ").append(mToCell).append(", NewGem:")
				.append(mNewGem).append(", FallDown Distance:").append(mFallDownDistance).toString();
	}

}
