/*
 * Singleton background at tile index 1 whose next background is the tile-0 singleton, Level1GemBg.
 */
package com.selrelin.raraku.config.gembg;

public class Level2GemBg extends BaseGemBg {

	private static final Level2GemBg SELF = new Level2GemBg();

	public static Level2GemBg get() {
		return SELF;
	}

	@Override
	public int getGemBgTileIndex() {
		return 1;
	}

	@Override
	public BaseGemBg getNextGemBg() {
		return Level1GemBg.get();
	}

}
