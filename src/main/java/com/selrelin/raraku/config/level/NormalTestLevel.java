/*
 * Fills a level's cell background grid from its usable-cell mask. The first three columns of row
 * zero take the first usable background, other usable cells take the Level1 background, and
 * unusable cells get null; gem generation goes straight to the parent.
 */
package com.selrelin.raraku.config.level;

import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.gembg.Level1GemBg;

public class NormalTestLevel extends NormalLevel {

	private final int mTestValue;
	
	public NormalTestLevel(int levelIndex) {
		super(levelIndex);
		mTestValue = 0;
	}

	@Override
	public void genAllGemBg(BaseGemBg[][] gemCellBgs) {
		boolean[][] cellUsable = getCellUsable();
		for (int xIdx = 0; xIdx < cellUsable.length; xIdx++) {
			for (int yIdx = 0; yIdx < cellUsable[xIdx].length; yIdx++) {
				if(cellUsable[xIdx][yIdx]){
					
					// Example: cells (0,0), (1,0) and (2,0) match here, while (3,0) and (0,1) fall
					// to the else branch.
					if(xIdx < 3 && yIdx == 0){
						BaseGemBg bg = getUsableGemBgs()[0];
						gemCellBgs[xIdx][yIdx] = bg;
					}else{
						gemCellBgs[xIdx][yIdx] = Level1GemBg.get();
					}
					
					
				}else{
					// Writing null also clears any background an earlier fill left in the caller's
					// array.
					gemCellBgs[xIdx][yIdx] = null;
				}
			}
		}
	}
	
	@Override
	public BaseGem genGem(BaseSpecialGem specialGem) {
		return super.genGem(specialGem);
	}

}
