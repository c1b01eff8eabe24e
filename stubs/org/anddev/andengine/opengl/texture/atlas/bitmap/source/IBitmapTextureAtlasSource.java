// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a bitmap placed in an atlas.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {

	public int getWidth();

	public int getHeight();

	public int getTexturePositionX();

	public int getTexturePositionY();

	public void setTexturePosition(int pTexturePositionX, int pTexturePositionY);
}
