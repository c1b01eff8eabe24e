package com.selrelin.raraku.config.data;

import java.util.Arrays;

/**
 * Usable cells of every level's board on LDPI (6 x 5, indexed [slot][x][y], slots as in GameData):
 * every cell is usable.
 */
public class CellUsageLdpi {

	public static final boolean[][][] CELL_USABLE = new boolean[80][6][5];

	static {
		for (boolean[][] level : CELL_USABLE) {
			for (boolean[] column : level) {
				Arrays.fill(column, true);
			}
		}
	}

	private CellUsageLdpi() {
	}
}
