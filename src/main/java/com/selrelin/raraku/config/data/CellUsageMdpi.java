package com.selrelin.raraku.config.data;

import java.util.Arrays;

/**
 * Usable cells of every level's board on MDPI (7 x 5, indexed [slot][x][y], slots as in GameData):
 * every cell is usable.
 */
public class CellUsageMdpi {

	public static final boolean[][][] CELL_USABLE = new boolean[80][7][5];

	static {
		for (boolean[][] level : CELL_USABLE) {
			for (boolean[] column : level) {
				Arrays.fill(column, true);
			}
		}
	}

	private CellUsageMdpi() {
	}
}
