/*
 * KeyLevel variant with a fixed setup. Row 0 of the first three columns takes the first slot of
 * the background table, every other usable cell gets Level1GemBg, and the gem table is always the
 * two gold gems at equal weight.
 */
package com.selrelin.raraku.config.level;

import android.util.Pair;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.gembg.Level1GemBg;

import java.util.ArrayList;

public class KeyTestLevel extends KeyLevel {

	public KeyTestLevel() {
		super();
	}

	@Override
	public void genAllGemBg(BaseGemBg[][] gemCellBgs) {
		boolean[][] usable = getCellUsable();
		for (int x = 0; x < usable.length; ++x) {
			for (int y = 0; y < usable[x].length; ++y) {
				if (usable[x][y]) {
					if (x < 3 && y == 0) {
						BaseGemBg gemBg = getUsableGemBgs()[0];
						gemCellBgs[x][y] = gemBg;
					} else {
						gemCellBgs[x][y] = Level1GemBg.get();
					}
				} else {
					gemCellBgs[x][y] = null;
				}
			}
		}
	}

	@Override
	public void setUsableGems(ArrayList<Pair<BaseGem, Integer>> useless) {
		ArrayList<Pair<BaseGem, Integer>> gems = new ArrayList<Pair<BaseGem, Integer>>();
		gems.add(new Pair<BaseGem, Integer>(Setting.GEM_NORMAL_GOLD, 10));
		gems.add(new Pair<BaseGem, Integer>(Setting.GEM_ELEMENT_GOLD, 10));
		super.setUsableGems(gems);
	}
}
