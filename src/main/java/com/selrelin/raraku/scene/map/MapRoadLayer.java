/*
 * Lays out the level map: one spot per normal level and one key spot per map, dotted roads linking
 * consecutive spots (a map's last spot to the next map's first) and each key spot to its map's
 * branch level, and a moai marker on the current level. refresh must run first, since it gives the
 * moai its saved stop level. It then pans the layer so that spot sits at mCenterX and sets
 * visibility from unlock state. Each move walks the moai with a MoveToModifier and slides this
 * layer the opposite way over the same MOAI_MOVE_DURATION, which keeps the moai near the centre.
 */
package com.selrelin.raraku.scene.map;

import android.content.Context;

import com.selrelin.common.utils.BillingUtils;
import com.selrelin.common.utils.MathUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class MapRoadLayer extends org.anddev.andengine.entity.Entity {

	private static final String TAG = MapRoadLayer.class.getSimpleName();

	/**
	 * Shared by the moai walk, the layer slide and, through MapLayer, the background and reel
	 * animations, so all of them finish together.
	 */
	public static final float MOAI_MOVE_DURATION = 0.7f;

	/**
	 * Static scratch buffer returned by getSpotXY; each call overwrites it, across every instance.
	 */
	private static final float[] mTmpXY = new float[2];

	private final Context mContext;

	private final float mCenterX;

	private final float mCenterY;

	private final RoadSprite[][] mRoads;

	private final RoadSprite[] mKeyRoads;

	private final SpotSprite[][] mSpots;

	private final SpotSprite[] mKeySpot;

	private final MoaiSprite mMoai;

	/**
	 * Half the background width. Spots and roads farther than this in x from the moai are culled.
	 */
	private final float mMapHalfWidth;

	public MapRoadLayer(final Context context, final float centerX,
			final float centerY, final float mapWidth) {
		mContext = context;
		mCenterX = centerX;
		mCenterY = centerY;
		mMapHalfWidth = mapWidth * 0.5f;

		/* Road */
		mRoads = new RoadSprite[Setting.MAP_COUNT][];
		// Each map has as many roads as levels: each spot's road leads to the next spot, and the
		// last one bridges to the next map.
		for (int i = 0; i < mRoads.length; i++) {
			final int levelCount = Setting.MAPS[i].getLevelCount();
			mRoads[i] = new RoadSprite[levelCount];
			for (int j = 0; j < mRoads[i].length; j++) {
				final RoadSprite road = new RoadSprite();
				mRoads[i][j] = road;
				this.attachChild(road);
			}
		}

		/* Road to KeyLevel */
		mKeyRoads = new RoadSprite[Setting.MAP_COUNT];
		for (int i = 0; i < mKeyRoads.length; i++) {
			final RoadSprite road = new RoadSprite();
			mKeyRoads[i] = road;
			this.attachChild(road);
		}

		/* NormalLevel Spot */
		mSpots = new SpotSprite[Setting.MAP_COUNT][];
		for (int i = 0; i < mSpots.length; i++) {
			final int spotCount = Setting.MAPS[i].getLevelCount();
			mSpots[i] = new SpotSprite[spotCount];
			for (int j = 0; j < mSpots[i].length; j++) {
				final BaseGameLevel level = Setting.MAPS[i].getLevel(j);
				final float[] xy = level.getSpotXY();
				final SpotSprite spot = new SpotSprite(level);
				// The spot's y is an offset from mCenterY, while its x is used as is, in this
				// layer's coordinates.
				spot.setCenterPosition(xy[0], mCenterY + xy[1]);
				mSpots[i][j] = spot;
				this.attachChild(spot);
			}
		}

		/* KeyLevel Spot */
		mKeySpot = new SpotSprite[Setting.MAP_COUNT];
		for (int i = 0; i < mKeySpot.length; i++) {
			final KeyLevel level = Setting.MAPS[i].getKeyLevel();
			final float[] xy = level.getSpotXY();
			final SpotSprite spot = new SpotSprite(level);
			spot.setCenterPosition(xy[0], mCenterY + xy[1]);
			mKeySpot[i] = spot;
			this.attachChild(spot);
		}

		/* NormalLevel Roads */
		for (int i = 0; i < mRoads.length; i++) {
			for (int j = 0; j < mRoads[i].length; j++) {
				final RoadSprite road = mRoads[i][j];
				final SpotSprite sp = mSpots[i][j];
				SpotSprite ep;
				// The final spot of the last map has no next spot, so its road is never
				// positioned.
				if (j + 1 >= mSpots[i].length) {
					if (i + 1 >= mSpots.length) {
						continue;
					}
					ep = mSpots[i + 1][0];
				} else {
					ep = mSpots[i][j + 1];
				}
				road.setPosition(sp.getCenterX(), sp.getCenterY(),
						ep.getCenterX(), ep.getCenterY());
			}
		}

		/* KeyLevel Roads */
		for (int i = 0; i < mKeyRoads.length; i++) {
			// Each key road runs from the key spot to the spot of the map's branch level, which is
			// where the moai goes when it leaves the key spot.
			final RoadSprite road = mKeyRoads[i];
			final SpotSprite sp = mKeySpot[i];
			final SpotSprite ep = mSpots[i][Setting.MAPS[i]
					.findBranchLevel().getLevelIndex()];
			road.setPosition(sp.getCenterX(), sp.getCenterY(), ep.getCenterX(),
					ep.getCenterY());
		}

		mMoai = new MoaiSprite();
		this.attachChild(mMoai);
	}

	public void refresh() {
		/* Make Moai in Sync */
		BaseGameLevel showSpot = mMoai.getCurrentLevel();
		// Only the first refresh finds no stop level. It reads the saved map and level, where a
		// level of -1 means the map's key level, and snaps the moai there without animation.
		if (showSpot == null) {
			final int lastStopMap = RarakuUtils.getMoaiStopMap();
			final int lastStopLevel = RarakuUtils.getMoaiStopLevel();
			if (lastStopLevel == -1) {
				showSpot = Setting.MAPS[lastStopMap].getKeyLevel();
			} else {
				showSpot = Setting.MAPS[lastStopMap].getLevel(lastStopLevel);
			}
			mMoai.toSpot(showSpot);
		}
		final float[] xy = showSpot.getSpotXY();
		// Shifts the layer so the shown spot lands on mCenterX. With mCenterX 400 and a spot x of
		// 1000, the layer x becomes -600.
		setPosition(mCenterX - xy[0], getY());

		final SpotSprite[][] spots = mSpots;
		final SpotSprite[] keySpots = mKeySpot;
		final RoadSprite[][] roads = mRoads;
		final RoadSprite[] keyRoads = mKeyRoads;
		for (int i = 0; i < spots.length; i++) {
			final GameMap map = Setting.MAPS[i];
			final boolean mapIsUnlock = map.isUnlock(mContext);
			final boolean keyLevelIsUnlock = map.getKeyLevel().isUnlock(
					mContext);
			for (int j = 0; j < spots[i].length; j++) {
				// Every normal spot stays visible; refreshSpotState only picks its tile, lock and
				// gem mark.
				mSpots[i][j].refreshSpotState();
				mSpots[i][j].setVisible(true);
			}
			if (keyLevelIsUnlock) {
				keySpots[i].refreshSpotState();
				keySpots[i].setVisible(true);
			} else {
				keySpots[i].setVisible(false);
			}
			// A map's last road leads into the next map and shows only once that map is unlocked.
			for (int j = 0; j < roads[i].length; j++) {
				roads[i][j].setVisible(j < roads[i].length - 1);
			}

			// Reopens the previous map's bridge road, which the loop above hid during the earlier
			// pass.
			if (i > 0 && mapIsUnlock) {
				final RoadSprite[] preRoads = roads[i - 1];
				preRoads[preRoads.length - 1].setVisible(true);
			}

			if (keyLevelIsUnlock) {
				keyRoads[i].setVisible(true);
			} else {
				keyRoads[i].setVisible(false);
			}
		}
	}

	/**
	 * Moves the moai to the next spot and scrolls this layer by the opposite
	 * x distance. A normal level must be passed first; level type 2 is the
	 * key level.
	 */
	public float toNextSpot() {
		// Needs a stop level, so refresh must have run. A stop on the key level may always move
		// on.
		final BaseGameLevel curLevel = mMoai.getCurrentLevel();
		float x = 0;
		if (curLevel.getLevelType() == BaseGameLevel.LEVEL_BOSS
				|| (curLevel.getLevelType() == BaseGameLevel.LEVEL_NORMAL && curLevel
						.isPassed(mContext))) {
			if ((x = mMoai.gotoNextSpot()) != 0) {
				// The moai has not moved yet when x is read, so x is its full step. The layer
				// slides by -x: for example, x = 150 takes the layer from -600 to -750 as the moai
				// walks right.
				final float destX = this.getX() - x;
				final MoveXModifier m = new MoveXModifier(MOAI_MOVE_DURATION,
						this.getX(), destX);
				this.registerEntityModifier(m);
				AudioPool.playSound(AudioPool.SOUND_WALKING);
			}
		}
		return x;
	}

	public float toPreSpot() {
		float x;
		// A zero from the moai means it is already walking or has no previous level. From the key
		// spot, going back also leads to the branch level.
		if ((x = mMoai.gotoPreSpot()) != 0) {
			final float destX = this.getX() - x;
			final MoveXModifier m = new MoveXModifier(MOAI_MOVE_DURATION,
					this.getX(), destX);
			this.registerEntityModifier(m);
			AudioPool.playSound(AudioPool.SOUND_WALKING);
		}
		return x;
	}

	public float toKeySpot() {
		float x;
		// Refuses unless the current level branches to an unlocked key level; otherwise the layer
		// slides as in toNextSpot.
		if (!this.hasKeyLevelBranch()) {
			x = 0;
		} else {
			if ((x = mMoai.gotoKeySpot()) != 0) {
				final float destX = this.getX() - x;
				final MoveXModifier m = new MoveXModifier(MOAI_MOVE_DURATION,
						this.getX(), destX);
				this.registerEntityModifier(m);
			}
		}
		return x;
	}

	public boolean hasKeyLevelBranch() {
		final BaseGameLevel curLevel = mMoai.getCurrentLevel();
		return curLevel.hasBranch()
				&& curLevel.getGameMap().getKeyLevel().isUnlock(mContext);
	}

	public BaseGameLevel getCurrentLevel() {
		return mMoai.getCurrentLevel();
	}

	public float[] getSpotXY(final BaseGameLevel lvl) {
		final int mapInx = lvl.getGameMap().getMapIndex();
		// Key levels map to the map's key spot. Any other level is cast to NormalLevel and looked
		// up by its index.
		if (lvl.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
			mTmpXY[0] = mKeySpot[mapInx].getCenterX();
			mTmpXY[1] = mKeySpot[mapInx].getCenterY();
		} else {
			final int levelIndex = ((NormalLevel) lvl).getLevelIndex();
			mTmpXY[0] = mSpots[mapInx][levelIndex].getCenterX();
			mTmpXY[1] = mSpots[mapInx][levelIndex].getCenterY();
		}
		return mTmpXY;
	}

	/**
	 * Marker for one level, whose tile shows its lock, unlock or pass state, with two hidden
	 * overlays: a lock icon for purchase gating and a gem mark for a perfect pass.
	 */
	private class SpotSprite extends MoaibotAnimatedSprite {

		private static final int TILE_IDX_PASSED = 0;

		private static final int TILE_IDX_UNLOCK = 1;

		private static final int TILE_IDX_KEY_PASSED = 2;

		private static final int TILE_IDX_KEY_UNLOCK = 3;

		private static final int TILE_IDX_LOCK = 5;

		private final BaseGameLevel mLevel;

		private final MoaibotSprite mLock;

		private final MoaibotSprite mGemMark;

		public SpotSprite(final BaseGameLevel lvl) {
			super(TexturePool.spot.clone());
			this.setCullingEnabled(true);
			mLevel = lvl;
			if (mLevel.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
				this.setCurrentTileIndex(TILE_IDX_KEY_UNLOCK);
			} else {
				this.setCurrentTileIndex(TILE_IDX_LOCK);
			}

			mLock = new MoaibotSprite(TexturePool.lockMap.clone());
			// Each overlay is centred horizontally on the spot, with its bottom edge at the spot's
			// vertical middle, since y is half the spot's height minus the overlay height.
			float x = this.getHalfWidth() - mLock.getHalfWidth();
			float y = this.getHalfHeight() - mLock.getHeight();
			mLock.setPosition(x, y);
			mLock.setVisible(false);
			this.attachChild(mLock);

			mGemMark = new MoaibotSprite(TexturePool.gemMarker.clone());
			x = this.getHalfWidth() - mGemMark.getHalfWidth();
			y = this.getHalfHeight() - mGemMark.getHeight();
			mGemMark.setPosition(x, y);
			mGemMark.setVisible(false);
			this.attachChild(mGemMark);
		}

		/**
		 * A key spot hides when it is purchase-gated without a billing unlock, or when it is still
		 * locked. A normal spot shows the lock tile in those same cases. The passed tiles and the
		 * gem mark apply only once the level is unlocked.
		 */
		public void refreshSpotState() {
			this.setVisible(true);

			if (mLevel.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
				if (mLevel.isNeedPurchase(mContext)
						&& !BillingUtils.isUnlock(mContext)) {
					this.setVisible(false);
				} else if (mLevel.isUnlock(mContext)) {
					if (mLevel.isPassed(mContext)) {
						this.setCurrentTileIndex(TILE_IDX_KEY_PASSED);
					} else {
						this.setCurrentTileIndex(TILE_IDX_KEY_UNLOCK);
					}
				} else {
					this.setVisible(false);
				}
			} else {
				if (mLevel.isNeedPurchase(mContext)
						&& !BillingUtils.isUnlock(mContext)) {
					this.setCurrentTileIndex(TILE_IDX_LOCK);
				} else if (mLevel.isUnlock(mContext)) {
					if (mLevel.isPassed(mContext)) {
						this.setCurrentTileIndex(TILE_IDX_PASSED);
						if (mLevel.isPerfectPass(mContext)) {
							mGemMark.setVisible(true);
						} else {
							mGemMark.setVisible(false);
						}
					} else {
						this.setCurrentTileIndex(TILE_IDX_UNLOCK);
					}
				} else {
					this.setCurrentTileIndex(TILE_IDX_LOCK);
				}
			}

			// The lock overlay follows purchase gating alone, for both key and normal spots.
			if (mLevel.isNeedPurchase(mContext)
					&& !BillingUtils.isUnlock(mContext)) {
				mLock.setVisible(true);
			} else {
				mLock.setVisible(false);
			}
		}

		/**
		 * Ignores the camera: a spot is culled when its centre x is more than mMapHalfWidth from
		 * the moai's. For example, a half width of 400 with the moai at 1000 keeps spots from 600
		 * to 1400.
		 */
		@Override
		protected boolean isCulled(final Camera camera) {
			return getCenterX() < mMoai.getCenterX() - mMapHalfWidth
					|| getCenterX() > (mMoai.getCenterX() + mMapHalfWidth);
		}
	}

	private class RoadSprite extends MoaibotSprite {

		public RoadSprite() {
			super(TexturePool.dottedLine.clone());
			this.setCullingEnabled(true);
			this.setRotationCenter(0, getHalfHeight());
		}

		/**
		 * Anchors the left-edge midpoint on (x1, y1), rotates by the angle MathUtils.radian gives
		 * for the two points, and crops the line to their distance. A 200-wide line between points
		 * 150 apart gets 50 cropped, while a longer distance crops nothing.
		 */
		public void setPosition(final float x1, final float y1,
				final float x2, final float y2) {
			this.setPosition(x1, y1 - getHalfHeight());
			final float radian = (float) MathUtils.radian(x1, y1, x2, y2);
			this.setRotation((float) Math.toDegrees(radian));
			final float distance = (float) Math.hypot((x1 - x2), (y1 - y2));
			final float cropRightWidth = this.getWidth() - distance;
			if (cropRightWidth > 0) {
				cropRight(cropRightWidth);
			} else {
				cropRight(0);
			}
		}

		@Override
		protected boolean isCulled(final Camera camera) {
			return getCenterX() < mMoai.getCenterX() - mMapHalfWidth
					|| getCenterX() > (mMoai.getCenterX() + mMapHalfWidth);
		}
	}

	/**
	 * Player marker that runs its three-frame animation with a loop count of -1 and tracks the
	 * level it stands on or is walking to. mState blocks a new walk until MoveListener sees the
	 * current modifier finish.
	 */
	private class MoaiSprite extends MoaibotAnimatedSprite {

		private static final int STATE_STAND = 0;

		private static final int STATE_MOVING = 1;

		/**
		 * Null until refresh calls toSpot. It is set to the destination when a walk starts, not
		 * when it ends.
		 */
		private BaseGameLevel mStopLevel;

		private int mState = 0;

		private final MoveListener mMoveListener = new MoveListener();

		private final long[] DURATIONS = { 430, 460, 400 };

		private final int[] FRAMES = { 0, 1, 2 };

		public MoaiSprite() {
			super(TexturePool.mapMoai.clone());
			this.animate(DURATIONS, FRAMES, -1);
		}

		public float gotoNextSpot() {
			NormalLevel nextLevel;
			// From the key level, both the next and the previous step lead back to the map's
			// branch level.
			if (mStopLevel.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
				nextLevel = mStopLevel.getGameMap().findBranchLevel();
			} else {
				nextLevel = ((NormalLevel) mStopLevel).getNextLevel();
			}
			return this.gotoSpot(nextLevel);
		}

		public float gotoPreSpot() {
			NormalLevel preLevel;
			if (mStopLevel.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
				preLevel = mStopLevel.getGameMap().findBranchLevel();
			} else {
				preLevel = ((NormalLevel) mStopLevel).getPreLevel();
			}
			return this.gotoSpot(preLevel);
		}

		public BaseGameLevel getCurrentLevel() {
			return mStopLevel;
		}

		/**
		 * Snaps without animation or a state change, placing the moai's horizontal centre and
		 * bottom edge on the spot's centre.
		 */
		public void toSpot(final BaseGameLevel lvl) {
			mStopLevel = lvl;
			SpotSprite targetSpot;
			if (mStopLevel.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
				targetSpot = mKeySpot[lvl.getGameMap().getMapIndex()];
			} else {
				final NormalLevel level = (NormalLevel) lvl;
				targetSpot = mSpots[lvl.getGameMap().getMapIndex()][level
						.getLevelIndex()];
			}

			float x = targetSpot.getCenterX() - this.getHalfWidth();
			float y = targetSpot.getCenterY() - this.getHeight();
			this.setPosition(x, y);
		}

		private float gotoSpot(final NormalLevel dstLevel) {
			float x;
			// Returns 0 and starts nothing while a walk is running or when there is no destination
			// level.
			if (mState == STATE_MOVING || dstLevel == null) {
				x = 0;
			} else {
				mState = STATE_MOVING;
				mStopLevel = dstLevel;
				final SpotSprite targetSpot = mSpots[dstLevel.getGameMap()
						.getMapIndex()][dstLevel.getLevelIndex()];
				final float targetX = targetSpot.getCenterX()
						- this.getHalfWidth();
				final float targetY = targetSpot.getCenterY()
						- this.getHeight();
				final MoveToModifier m = new MoveToModifier(MOAI_MOVE_DURATION,
						targetX, targetY, mMoveListener);
				this.registerEntityModifier(m);

				// The modifier moves the sprite only on later updates, so this is the full
				// distance from the current position.
				x = targetSpot.getCenterX() - this.getCenterX();
			}
			return x;
		}

		public float gotoKeySpot() {
			float x;
			if (mState == STATE_MOVING) {
				x = 0;
			} else {
				mState = STATE_MOVING;
				// Targets the current map's key level; MapRoadLayer.toKeySpot does the branch
				// check before calling this.
				mStopLevel = mStopLevel.getGameMap().getKeyLevel();
				final SpotSprite targetSpot = mKeySpot[mStopLevel.getGameMap()
						.getMapIndex()];
				final float targetX = targetSpot.getCenterX()
						- this.getHalfWidth();
				final float targetY = targetSpot.getCenterY()
						- this.getHeight();
				final MoveToModifier m = new MoveToModifier(MOAI_MOVE_DURATION,
						targetX, targetY, mMoveListener);
				this.registerEntityModifier(m);

				x = targetSpot.getCenterX() - this.getCenterX();
			}
			return x;
		}

		private class MoveListener implements
				IEntityModifier.IEntityModifierListener {
			@Override
			public void onModifierStarted(
					final IModifier<IEntity> pModifier,
					final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(
					final IModifier<IEntity> pModifier,
					final IEntity pItem) {
				// Only once the walk finishes does the moai accept the next one.
				mState = STATE_STAND;
			}
		}
	}
}
