/*
 * An immutable board coordinate whose equality and hash both come from its two indices, so equal
 * cells behave as one key in hash-based collections.
 */
package com.selrelin.raraku.scene;

public class BoardCell{

	private final int mXIndex;
	private final int mYIndex;
	
	public BoardCell(int xIndex, int yIndex){
		mXIndex = xIndex;
		mYIndex = yIndex;
	}
	
	public int getXIndex(){
		return mXIndex;
	}
	
	public int getYIndex(){
		return mYIndex;
	}
	
	/**
	 * Compares columns only; rows are ignored.
	 */
	public boolean leftOf(BoardCell boardCell){
		return this.mXIndex < boardCell.mXIndex;
	}
	
	@Override
	public String toString() {
		// Formats the cell as x,y; for example, cell (3, 5) gives 3,5.
		return new StringBuffer().append(mXIndex).append(",").append(mYIndex).toString();
	}

	public boolean equal(int xIndex, int yIndex){
		return mXIndex == xIndex && mYIndex == yIndex;
	}
	
	/**
	 * An array of any length other than two never matches, and a null array throws.
	 */
	public boolean equal(int[] index){
		if(index.length == 2){
			return equal(index[0], index[1]);
		}
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof BoardCell){
			BoardCell cell = (BoardCell)o;
			return cell.getXIndex() == mXIndex && cell.getYIndex() == mYIndex;
		}
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		// Equal cells must hash alike, so the hash comes from the same two indices.
		return mXIndex * 31 + mYIndex;
	}
	
}
