// Stand-in for the game maker's AndEngine fork class MoaibotSprite, written from the project's callers.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;

/**
 * The fork's sprite: keeps a horizontal content scroll offset, which only drawing would use (a
 * right crop is ignored), and calls onPositionChanged() after each position change.
 */
public class MoaibotSprite extends Sprite {
	private float mScrollX;

	public MoaibotSprite(final MoaibotTextureRegion pTextureRegion) {
		this(0, 0, pTextureRegion);
	}

	public MoaibotSprite(final float pX, final float pY, final MoaibotTextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public MoaibotSprite(final float pX, final float pY, final float pWidth, final float pHeight, final MoaibotTextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		super.setPosition(pX, pY);
		onPositionChanged();
	}

	protected void onPositionChanged() {
	}

	public void cropRight(final float pWidth) {
	}

	public void scrollX(final float pScrollX) {
		mScrollX = pScrollX;
	}

	public float getScrollX() {
		return mScrollX;
	}
}
