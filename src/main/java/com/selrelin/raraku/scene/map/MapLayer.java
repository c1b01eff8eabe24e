/*
 * Stacks the map scene's background, road, reel and falling-star layers, all centred on the
 * camera, and passes spot navigation to the road layer. Each move method takes the road layer's x
 * step, where zero means no walk started. A nonzero step scrolls the background by the opposite
 * amount and spins the reels for the same MapRoadLayer.MOAI_MOVE_DURATION, then posts
 * MSG_REMEMBER_STOP_LEVEL to the handler. ExtFlingSprite's onFalldown hook refreshes the road
 * layer.
 */
package com.selrelin.raraku.scene.map;

import android.content.Context;
import android.os.Handler;

import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.scene.sprite.FlingSprite;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;

public class MapLayer extends Entity {

	private final MapBgLayer mBg;

	private final MapRoadLayer mRoad;

	private final MapReelLayer mReel;

	private final ExtFlingSprite mFling;

	private final Handler mHandler;

	public MapLayer(final Context context, final Camera camera,
			final Handler handler) {
		mHandler = handler;
		mBg = new MapBgLayer(camera);
		mBg.setCenterPosition(camera.getCenterX(), camera.getCenterY());
		this.attachChild(mBg);
		/* Road */
		mRoad = new MapRoadLayer(context, camera.getCenterX(),
				camera.getCenterY(), mBg.getWidth());
		this.attachChild(mRoad);
		/* Reel */
		mReel = new MapReelLayer(camera.getCenterX() - mBg.getWidth() / 2,
				camera.getCenterX() + mBg.getWidth() / 2, camera.getCenterY());
		// The reel layer built above gets the background's left and right edges, half its width
		// either side of the camera centre.
		this.attachChild(mReel);

		/* Star Falldown */
		mFling = new ExtFlingSprite();
		this.attachChild(mFling);
	}

	public void refresh() {
		mRoad.refresh();
	}

	public float starFalldown(final float startX, final float startY,
			final BaseGameLevel toLevel) {
		// getSpotXY returns a shared array that its next call overwrites, so the point is
		// converted at once: from road-local to scene coordinates, then into this layer's space,
		// where the fling sprite lives.
		float[] toXY = mRoad.getSpotXY(toLevel);
		toXY = mRoad.convertLocalToSceneCoordinates(toXY[0], toXY[1]);
		toXY = this.convertSceneToLocalCoordinates(toXY[0], toXY[1]);
		return mFling.falldown(startX, startY, toXY[0], toXY[1]);
	}

	public BaseGameLevel getCurrentLevel() {
		return mRoad.getCurrentLevel();
	}

	public float toNextSpot() {
		final float x = mRoad.toNextSpot();
		// x is the moai's horizontal step. Passing -x gives the background the same opposite shift
		// the road layer applies to itself.
		if (x != 0) {
			mBg.scrollX(-x, MapRoadLayer.MOAI_MOVE_DURATION);
			this.scrollReel(x);
			mHandler.sendEmptyMessage(RarakuConsts.MSG_REMEMBER_STOP_LEVEL);
		}
		return x;
	}

	public float toPreSpot() {
		final float x = mRoad.toPreSpot();
		if (x != 0) {
			mBg.scrollX(-x, MapRoadLayer.MOAI_MOVE_DURATION);
			this.scrollReel(x);
			mHandler.sendEmptyMessage(RarakuConsts.MSG_REMEMBER_STOP_LEVEL);
		}
		return x;
	}

	public float toKeySpot() {
		final float x = mRoad.toKeySpot();
		if (x != 0) {
			mBg.scrollX(-x, MapRoadLayer.MOAI_MOVE_DURATION);
			this.scrollReel(x);
			mHandler.sendEmptyMessage(RarakuConsts.MSG_REMEMBER_STOP_LEVEL);
		}
		return x;
	}

	private void scrollReel(final float x) {
		// Only a nonzero x reaches here; a positive x, a step to the right, picks scrollRight.
		if (x > 0) {
			mReel.scrollRight(MapRoadLayer.MOAI_MOVE_DURATION);
		} else {
			mReel.scrollLeft(MapRoadLayer.MOAI_MOVE_DURATION);
		}

	}

	public boolean hasKeyLevelBranch() {
		return mRoad.hasKeyLevelBranch();
	}

	private class ExtFlingSprite extends FlingSprite {

		@Override
		protected void onFalldown() {
			MapLayer.this.refresh();
		}
	}
}
