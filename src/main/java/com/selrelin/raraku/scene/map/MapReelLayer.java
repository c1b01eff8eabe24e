/*
 * Places two animated reel sprites at the given left and right x on one y, and plays a two-frame
 * cycle on both for a scroll lasting the given seconds. The right reel starts on tile 1 and plays
 * frames 1,0, while the left plays 0,1.
 */
package com.selrelin.raraku.scene.map;

import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;

public class MapReelLayer extends Entity {

	private static final int[] REEL_LEFT_FRAMES = { 0, 1 };

	private static final int[] REEL_RIGHT_FRAMES = { 1, 0 };

	private static final long[] REEL_ANI_DURATIONS = { 100, 100 };

	private static final long REEL_ANI_DURATION = 200;

	private final MoaibotAnimatedSprite mReelLeft;

	private final MoaibotAnimatedSprite mReelRight;

	public MapReelLayer(final float leftX, final float rightX, final float y) {
		/* Left Reel */
		mReelLeft = new MoaibotAnimatedSprite(TexturePool.mapReel.clone());
		mReelLeft.setCenterPosition(leftX, y);
		this.attachChild(mReelLeft);

		/* Right Reel */
		mReelRight = new MoaibotAnimatedSprite(TexturePool.mapReel.clone());
		mReelRight.setCenterPosition(rightX, y);
		mReelRight.setCurrentTileIndex(1);
		this.attachChild(mReelRight);
	}

	public void scrollLeft(final float sec) {
		// Each cycle is two 100 ms frames, which matches REEL_ANI_DURATION of 200 ms. For 0.7 s
		// this gives (int)(700 / 200) = 3 loops.
		final int loopCount = (int) (1000 * sec / REEL_ANI_DURATION);
		mReelLeft.animate(REEL_ANI_DURATIONS, REEL_LEFT_FRAMES, loopCount);
		mReelRight.animate(REEL_ANI_DURATIONS, REEL_RIGHT_FRAMES, loopCount);
	}

	public void scrollRight(final float sec) {
		final int loopCount = (int) (1000 * sec / REEL_ANI_DURATION);
		mReelLeft.animate(REEL_ANI_DURATIONS, REEL_LEFT_FRAMES, loopCount);
		mReelRight.animate(REEL_ANI_DURATIONS, REEL_RIGHT_FRAMES, loopCount);
	}
}
