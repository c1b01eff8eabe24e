/*
 * Dock layer for map debris, where each piece is one frame of the shared treasure tiled region,
 * placed by scaled offsets from Setting. init(GameMap) lets each map debris set up its sprite,
 * dims all pieces, then lights the pieces of the map's levels in order, stopping at the first
 * level not yet passed.
 */
package com.selrelin.raraku.scene.dock;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.config.map.GameMapDebris;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

/**
 * 地图碎片
 * 
 */
public class MapDockLayer extends BaseDockLayer {
	private static final String TAG = MapDockLayer.class.getSimpleName();
	
	private static final float LEFT_PADDING = 22f;
	private static final float TOP_PADDING = 31f;
	
	private float mLeftPadding, mTopPadding;

	public MapDockLayer(Context context, Camera camera) {
		super(context, camera);
	}
	
	@Override
	protected void init() {
		mLeftPadding = RarakuUtils.dip2Px(mContext, LEFT_PADDING);
		mTopPadding = RarakuUtils.dip2Px(mContext, TOP_PADDING);
	}

	@Override
	protected int getTileXCount() {
		return TexturePool.MAP_X_TILES;
	}
	@Override
	protected int getTileYCount() {
		return TexturePool.MAP_Y_TILES;
	}
	
	@Override
	protected DockDebrisSprite[] createDebrisSprite() {
		DockDebrisSprite[] debrises = new DockDebrisSprite[GameMap.DEBRIS_COUNT];
        for (int i = 0; i < debrises.length; i++) {
        	// The converted offset is scaled by 120/918 before the unscaled padding is added, so
        	// 459 px becomes 60. MAP_DEBRIS_OFFSET needs at least DEBRIS_COUNT rows.
        	float x = (RarakuUtils.dip2Px(mContext, Setting.MAP_DEBRIS_OFFSET[i][0])*120f/918f+mLeftPadding);
        	float y = (RarakuUtils.dip2Px(mContext, Setting.MAP_DEBRIS_OFFSET[i][1])*120f/918f+mTopPadding);
        	debrises[i] = new DockDebrisSprite(x, y, TexturePool.treasure.clone());
        	// Piece i shows frame i, so the treasure region needs at least as many tiles as there
        	// are pieces.
        	debrises[i].setCurrentTileIndex(i);
        	
        	LogUtils.d(TAG, "Debris(%1$s) Center XY: %2$s,%3$s", i, x, y);
        	debrises[i].setEnable(false);
            attachChild(debrises[i]);
        }
        return debrises;
	}
	
	public void init(GameMap map) {
		LogUtils.d(TAG, "Map Dock initial, Map: %1$s", map.getMapIndex());
		GameMapDebris[] mapDebrises = map.getDebris();
		MoaibotTiledSprite[] debrises = getDebrisSprite();
		
		for (int i = 0; i < mapDebrises.length; i++) {
			GameMapDebris mapDebris = mapDebrises[i];
			mapDebris.initSprite(debrises[i]);
		}
		
		// Runs after initSprite, so which pieces end up lit depends only on the loop below.
		hideAllDebris();
		int levelCount = map.getLevelCount();
		for (int levelIdx = 0; levelIdx < levelCount; levelIdx++) {
			NormalLevel level = map.getLevel(levelIdx);
			if (!level.isPassed(mContext)) {
				// If levels 0 and 1 are passed, level 2 is not and level 3 is, only the pieces of
				// levels 0 and 1 are lit.
				break;
			}
			int tileIdx = level.getMapDebris().getIndex();
			showDebris(tileIdx, 0);
		}
	}
	
}
