/*
 * Extends the shared fall results with the gem attributes a connection gathered and the cells hit
 * by bombs; reset clears both lists along with the inherited fall data.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;

public class ElementConnectSubResult extends BaseConnectSubResult {

	private final ArrayList<GemAttribute> mConnectGemAttrs;

	private final ArrayList<BoardCell> mBombCells;

	ElementConnectSubResult(int xCount, int yCount) {
		super(xCount, yCount);
		mConnectGemAttrs = new ArrayList<GemAttribute>(Setting.GEM_ATTRS.length);
		// Capacity allows one entry per board cell, for example 56 on a 7 by 8 board.
		mBombCells = new ArrayList<BoardCell>(xCount * yCount);
	}

	public ArrayList<GemAttribute> getConnectGemAttributes() {
		return mConnectGemAttrs;
	}

	void addConnectGemAttribute(GemAttribute attribute) {
		mConnectGemAttrs.add(attribute);
	}

	void addBombCell(BoardCell bombCell) {
		mBombCells.add(bombCell);
	}

	public ArrayList<BoardCell> getBombCells() {
		return mBombCells;
	}

	@Override
	void reset() {
		super.reset();
		mConnectGemAttrs.clear();
		mBombCells.clear();
	}
	

}
