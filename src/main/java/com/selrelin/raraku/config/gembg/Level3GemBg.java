/*
 * Singleton background at tile index 2; getNextGemBg steps down to Level2GemBg, which then leads
 * to Level1GemBg.
 */
package com.selrelin.raraku.config.gembg;

public class Level3GemBg extends BaseGemBg {

	private static final Level3GemBg SELF = new Level3GemBg();

	public static Level3GemBg get() {
		return SELF;
	}

	@Override
	public int getGemBgTileIndex() {
		return 2;
	}

	@Override
	public BaseGemBg getNextGemBg() {
		return Level2GemBg.get();
	}

}
