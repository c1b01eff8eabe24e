/*
 * Abstract gem background whose equality depends only on its tile index; each subclass also names
 * the background that follows it.
 */
package com.selrelin.raraku.config.gembg;

public abstract class BaseGemBg {

	@Override
	public boolean equals(Object o) {
		if (o instanceof BaseGemBg) {
			BaseGemBg gemBg = (BaseGemBg) o;
			return gemBg.getGemBgTileIndex() == getGemBgTileIndex();
		} else {
			return super.equals(o);
		}
	}

	public abstract int getGemBgTileIndex();

	public abstract BaseGemBg getNextGemBg();
}
