package com.selrelin.raraku.config.data;

import java.util.Arrays;

/**
 * Usable cells of every level's board on XLARGE (12 x 7, indexed [slot][x][y], slots as in GameData):
 * every cell is usable.
 */
public class CellUsageXlarge {

	public static final boolean[][][] CELL_USABLE = new boolean[80][12][7];

	static {
		for (boolean[][] level : CELL_USABLE) {
			for (boolean[] column : level) {
				Arrays.fill(column, true);
			}
		}
	}

	private CellUsageXlarge() {
	}
}
