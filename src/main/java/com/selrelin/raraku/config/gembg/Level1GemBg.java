/*
 * Singleton background at tile index 0 and the end of the chain, since getNextGemBg returns null.
 */
package com.selrelin.raraku.config.gembg;

public class Level1GemBg extends BaseGemBg {

	private static final Level1GemBg SELF = new Level1GemBg();

	public static Level1GemBg get() {
		return SELF;
	}

	@Override
	public int getGemBgTileIndex() {
		return 0;
	}

	@Override
	public BaseGemBg getNextGemBg() {
		return null;
	}

}
