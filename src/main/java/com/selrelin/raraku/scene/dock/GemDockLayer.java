/*
 * Dock layer for gem debris. Pieces are placed from a fixed offset table plus padding, each passed
 * through dip2Px. init(BaseSpecialGem) dims every piece, then lets each gem debris set up the
 * sprite with the same index.
 */
package com.selrelin.raraku.scene.dock;

import android.content.Context;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GameGemDebris;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;

public class GemDockLayer extends BaseDockLayer {
	
	/**
	 * Per-piece offsets in dp. The table has four rows, so a BaseSpecialGem.DEBRIS_COUNT above
	 * four would index past it.
	 */
	private static final float[][] mDebrisOffset = { { 0, 0 }, { 20, 0 },
			{ 1.33f, 16 }, { 19.56f, 16 } };
	private static final float LEFT_PADDING = 23;
	private static final float TOP_PADDING = 22;

	private float mLeftPadding, mTopPadding;
	
	public GemDockLayer(Context context, Camera camera) {
		super(context, camera);
	}
	
	@Override
	protected void init() {
		// Called from the base constructor before createDebrisSprite, which reads these paddings.
		mLeftPadding = RarakuUtils.dip2Px(mContext, LEFT_PADDING);
		mTopPadding = RarakuUtils.dip2Px(mContext, TOP_PADDING);
	}
	
	@Override
	protected int getTileXCount() {
		return TexturePool.GEM_X_TILES;
	}
	@Override
	protected int getTileYCount() {
		return TexturePool.GEM_Y_TILES;
	}
	
	@Override
	protected DockDebrisSprite[] createDebrisSprite() {
		DockDebrisSprite[] debrises = new DockDebrisSprite[BaseSpecialGem.DEBRIS_COUNT];
		for (int i = 0; i < debrises.length; i++) {
			debrises[i] = new DockDebrisSprite(TexturePool.gemDebris.clone());
			float x = mLeftPadding
					+ RarakuUtils.dip2Px(mContext, mDebrisOffset[i][0]);
			float y = mTopPadding
					+ RarakuUtils.dip2Px(mContext, mDebrisOffset[i][1]);
			debrises[i].setPosition(x, y);
			debrises[i].setEnable(false);
			attachChild(debrises[i]);
		}
		
		return debrises;
	}
	
	public void init(BaseSpecialGem gem) {
		GameGemDebris[] gemDebrises = gem.getDebris();
		DockDebrisSprite[] debrises = getDebrisSprite();
		
		// Dimming comes first so that changes initSprite makes to a sprite are kept. The gem must
		// not have more debris than there are sprites.
		hideAllDebris();
		for (int i = 0; i < gemDebrises.length; i++) {
			GameGemDebris gemDebris = gemDebrises[i];
			gemDebris.initSprite(debrises[i]);
		}
	}
	
	
}
