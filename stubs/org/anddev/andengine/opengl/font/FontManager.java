// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the font manager (a font needs no loading here).
package org.anddev.andengine.opengl.font;

public class FontManager {

	public void loadFonts(final Font... pFonts) {
	}
}
