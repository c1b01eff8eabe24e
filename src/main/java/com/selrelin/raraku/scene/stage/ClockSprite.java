/*
 * Draws a countdown clock whose pointer and red wedge sweep one full turn as the elapsed time
 * approaches the timeout, and whose time can be wound back by flying gem sprites. start() arms a
 * run only when a positive timeout was set. onManagedUpdate then adds each frame's seconds to
 * mDuration and maps it to 0–360 degrees. At 180 degrees it restacks the half-disc sprites, from
 * 288 it pulses, and at 360 it stops in the timeout state. playRollbackSprite sends a pooled
 * FlingSprite toward the face, and when its flight ends it calls rollback, which subtracts seconds
 * from mDuration just as subCompleteRollback does directly.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.RecyclableIntf;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByXModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCircularOut;
import org.anddev.andengine.util.modifier.ease.EaseCubicInOut;

public class ClockSprite extends Entity {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final float UPDATE_DEGREE_PERIOD = 1f;

	/**
	 * READY until start(), RUN while counting, ALERT once the angle reaches ALERT_DEGREE, TIMEOUT
	 * once the duration reaches the timeout; only RUN and ALERT advance or roll back time.
	 */
	private static final int STATE_READY = 0;
	private static final int STATE_RUN = 1;
	private static final int STATE_ALERT = 2;
	private static final int STATE_TIMEOUT = 3;

	private static final int ZINDEX_RUN = 1;

	/**
	 * The right white half sits below the red sprite (z 1) before 180 degrees and above it (z 4)
	 * afterwards; onManagedUpdate switches between the two values.
	 */
	private static final int ZINDEX_RIGHT_BG_LESS_180 = 0;

	private static final int ZINDEX_RIGHT_BG_OVER_180 = 4;

	private static final int ZINDEX_LEFT_BG = 2;

	private static final int ZINDEX_RIGHT_RED = 5;

	private static final int ZINDEX_FACE = 6;
	private static final int ZINDEX_POINTER = 7;

	private static final int BG_TILE_IDX_RED = 0;
	private static final int BG_TILE_IDX_WHILE = 1;

	private static final float ALERT_PERIOD = 2f;
	/**
	 * 288 degrees, so the pulse starts once 80% of the timeout has elapsed.
	 */
	private static final float ALERT_DEGREE = 360.0f * 0.8f;

	/**
	 * Seconds removed from the elapsed time by subCompleteRollback and by each finished fling,
	 * respectively.
	 */
	private static final float SUBCOMPLE_ROLLBACK = 15f;
	private static final float CLOCK_ROLLBACK = 3f;

	/**
	 * In dip; converted to pixels in the constructor and used as the pointer's pivot distance from
	 * its top edge.
	 */
	private static final float CLOCK_POINTER_TOP_PADDING = 25f;

	private static final float SCALE_DURATION = 0.3f;

	// ===========================================================
	// Fields
	// ===========================================================
	private int mState = STATE_READY;

	/**
	 * Elapsed seconds, kept within 0..mTimeout by the clamps in rollback and onManagedUpdate.
	 */
	private float mDuration = 0f;
	private float mTimeout = 0f;
	/**
	 * Angle at the last redraw, used to limit redraws to steps of UPDATE_DEGREE_PERIOD.
	 */
	private float mLastUpdateDegree = 0f;

	private final IEntityModifier mAlertModifier;
	private final IEntityModifier mRollbackModifier;

	private final MoaibotSprite mClock;
	private final MoaibotSprite mPointer;
	private final MoaibotSprite mFace;
	private final MoaibotSprite mClockFace;
	private final MoaibotAnimatedSprite mLeftBg;
	private final MoaibotAnimatedSprite mRightBg;
	private final MoaibotAnimatedSprite mRightRed;
	private final MoaibotAnimatedSprite mRun;

	private final FlingPool mFlingPool;

	private final float mClockPointerTopPadding;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ClockSprite(Context context) {
		mClockPointerTopPadding = RarakuUtils.dip2Px(context, CLOCK_POINTER_TOP_PADDING);

		// mClock is created first because getHalfWidth and getHalfHeight read its size, and every
		// later sprite is positioned from them.
		mClock = new MoaibotSprite(TexturePool.clock.clone());
		attachChild(mClock);

		mClockFace = new MoaibotSprite(TexturePool.clockFace.clone());
		mClockFace.setCenterPosition(mClock.getCenterX(), mClock.getCenterY());
		attachChild(mClockFace);

		// The pool starts with one fling sprite per gem attribute; registering it as an update
		// handler lets it run each frame along with this entity.
		mFlingPool = new FlingPool(Setting.GEM_ATTRS.length);
		registerUpdateHandler(mFlingPool);

		// The red half-disc starts on the left half with its right edge on the clock centre, and
		// it turns about the midpoint of that edge, so it sweeps around the centre.
		float x = getHalfWidth() - TexturePool.clockBg.getTileWidth();
		float y = getHalfHeight() - TexturePool.clockBg.getTileHeight() / 2;
		mRun = new MoaibotAnimatedSprite(x, y, TexturePool.clockBg.clone());
		mRun.setCurrentTileIndex(BG_TILE_IDX_RED);
		mRun.setRotationCenter(mRun.getWidth(), mRun.getHalfHeight());
		mRun.setZIndex(ZINDEX_RUN);
		attachChild(mRun);

		// The flipped white left half is drawn above the red sprite (z 2) and hides whatever part
		// of it still lies on the left before 180 degrees.
		x = getHalfWidth() - TexturePool.clockBg.getTileWidth() - 1f;
		y = getHalfHeight() - TexturePool.clockBg.getTileHeight() / 2;
		TiledTextureRegion region = TexturePool.clockBg.clone();
		region.setFlippedHorizontal(true);
		mLeftBg = new MoaibotAnimatedSprite(x, y, region);
		mLeftBg.setCurrentTileIndex(BG_TILE_IDX_WHILE);
		mLeftBg.setZIndex(ZINDEX_LEFT_BG);
		attachChild(mLeftBg);

		x = getHalfWidth();
		y = getHalfHeight() - TexturePool.clockBg.getTileHeight() / 2 - 1f;
		mRightBg = new MoaibotAnimatedSprite(x, y, TexturePool.clockBg.clone());
		mRightBg.setCurrentTileIndex(BG_TILE_IDX_WHILE);
		mRightBg.setZIndex(ZINDEX_RIGHT_BG_LESS_180);
		attachChild(mRightBg);

		// A flipped red half covering the right side, shown only from 180 degrees on, so the right
		// half reads as fully red while the turning sprite fills the left.
		x = getHalfWidth();
		y = getHalfHeight() - TexturePool.clockBg.getTileHeight() / 2;
		region = TexturePool.clockBg.clone();
		region.setFlippedHorizontal(true);
		mRightRed = new MoaibotAnimatedSprite(x, y, region);
		mRightRed.setCurrentTileIndex(BG_TILE_IDX_RED);
		mRightRed.setZIndex(ZINDEX_RIGHT_RED);
		mRightRed.setVisible(false);
		attachChild(mRightRed);

		mFace = new MoaibotSprite(TexturePool.clockNum.clone());
		mFace.setCenterPosition(getHalfWidth(), getHalfHeight());
		mFace.setZIndex(ZINDEX_FACE);
		attachChild(mFace);

		// Placing the top-left corner at the centre minus the padding puts the pivot, set on the
		// next line, exactly on the clock centre.
		x = getHalfWidth() - TexturePool.clockLine.getWidth() / 2;
		y = getHalfHeight() - mClockPointerTopPadding;
		mPointer = new MoaibotSprite(TexturePool.clockLine.clone());
		mPointer.setRotationCenter(mPointer.getHalfWidth(), mClockPointerTopPadding);
		mPointer.setPosition(x, y);
		mPointer.setZIndex(ZINDEX_POINTER);
		attachChild(mPointer);

		// Needed so that the z indices set above decide the drawing order.
		sortChildren();

		// ---

		final ScaleModifier sOut = new ScaleModifier(SCALE_DURATION, 1f, 1.2f);
		final ScaleModifier sIn = new ScaleModifier(SCALE_DURATION, 1.2f, 1f);
		final DelayModifier d = new DelayModifier(ALERT_PERIOD);
		final SequenceEntityModifier s = new SequenceEntityModifier(sOut, sIn, d);
		// Pulse: grow to 1.2 and shrink back over 0.6 seconds, then wait ALERT_PERIOD; a loop
		// count of -1 repeats this until it is unregistered.
		mAlertModifier = new LoopEntityModifier(s, -1);

		// The alert pulse runs on this entity, so it scales about the clock centre.
		setScaleCenter(getHalfWidth(), getHalfHeight());
		final ScaleModifier sOut2 = new ScaleModifier(SCALE_DURATION, 1f, 1.2f);
		final ScaleModifier sIn2 = new ScaleModifier(SCALE_DURATION, 1.2f, 1f);
		final SequenceEntityModifier s2 = new SequenceEntityModifier(sOut2, sIn2);
		// Spins the clock graphic one full turn backwards in 0.6 seconds while it pulses; this
		// plays as rollback feedback.
		final RotationModifier r = new RotationModifier(0.6f, 0, -360, EaseCubicInOut.getInstance());
		mRollbackModifier = new ParallelEntityModifier(r, s2);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public float getHalfWidth() {
		return mClock.getHalfWidth();
	}

	public float getHalfHeight() {
		return mClock.getHalfHeight();
	}

	public void setTimeout(float timeout) {
		mTimeout = timeout;
	}

	public void start() {
		// A non-positive timeout leaves the clock idle, which also keeps onManagedUpdate from
		// dividing by zero; clearing modifiers and scale drops any alert pulse left from an
		// earlier run.
		if (mTimeout <= 0) {
			return;
		}

		clearEntityModifiers();
		setScale(1f);
		mDuration = 0f;
		mLastUpdateDegree = 0f;
		mState = STATE_RUN;
	}

	public void stop() {
		// Returning to READY stops updates and rollbacks; the pool's recycle is called and the
		// alert pulse is removed.
		mState = STATE_READY;
		mFlingPool.recycle();
		unregisterEntityModifier(mAlertModifier);
		setScale(1f);
	}

	public float getDuration() {
		return mDuration;
	}

	public void playRollbackSprite(GemAttribute gemAttr, float fromCenterX, float fromCenterY, float delay,
			boolean scaleClock) {
		// The start point arrives in scene coordinates and is converted because fling sprites are
		// children of this entity.
		float[] centerXY = convertSceneToLocalCoordinates(fromCenterX, fromCenterY);

		FlingSprite sprite = mFlingPool.obtainPoolItem();
		// The z index falls as the pool's used count rises; sortChildren below applies it.
		sprite.setZIndex(Setting.GEM_ATTRS.length - mFlingPool.getUsedCount());
		sprite.init(gemAttr);
		// The target is mFace's centre; scaleClock decides whether the end of the flight also
		// spins the clock.
		sprite.flyTo(centerXY[0], centerXY[1], mFace.getCenterX(), mFace.getCenterY(), delay, scaleClock);

		sortChildren();
	}

	public void subCompleteRollback() {
		rollback(SUBCOMPLE_ROLLBACK, true);
	}

	/**
	 * duration is in seconds. Example: with timeout 60 and 40 seconds elapsed (240 degrees), a 15
	 * second rollback leaves 25 seconds and resets the redraw baseline to 150 degrees.
	 */
	private void rollback(float duration, boolean scaleClock) {
		if (mState != STATE_RUN && mState != STATE_ALERT) {
			return;
		}

		mDuration -= duration;
		if (mDuration < 0f) {
			mDuration = 0f;
		}

		mLastUpdateDegree = 360.0f * mDuration / mTimeout;

		AudioPool.playSound(AudioPool.SOUND_TIME_BACK);

		// In ALERT, or when scaleClock is false, only the time and the sound change; no spin is
		// started.
		if (mState != STATE_ALERT && scaleClock) {
			// A spin still running is taken off first, so it restarts instead of running twice.
			mClock.unregisterEntityModifier(mRollbackModifier);
			mRollbackModifier.reset();
			mClock.registerEntityModifier(mRollbackModifier);
		}
	}

	public boolean isTimeout() {
		return mState == STATE_TIMEOUT;
	}

	public float getFaceHalfWidth() {
		return mClockFace.getHalfWidth();
	}

	public float getFaceHalfHeight() {
		return mClockFace.getHalfHeight();
	}

	// ===========================================================
	// Method for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (mState != STATE_RUN && mState != STATE_ALERT) {
			return;
		}

		// Example: with timeout 60, 30 elapsed seconds give 180 degrees; reaching 60 or more
		// clamps to the timeout, sets TIMEOUT and forces 360.
		mDuration += pSecondsElapsed;
		float degree = 0f;
		if (mDuration >= mTimeout) {
			mState = STATE_TIMEOUT;
			mDuration = mTimeout;
			degree = 360f;
		} else {
			degree = mDuration * 360.0f / mTimeout;
		}

		// 降低更新角度速度
		if (degree == 360f || degree - mLastUpdateDegree >= UPDATE_DEGREE_PERIOD) {
			mLastUpdateDegree = degree;
		} else {
			return;
		}

		// Redraws happen only past this point, so between steps the pointer keeps its last angle;
		// 360 always passes the check, so the final frame is drawn.
		mPointer.setRotation(degree);
		mRun.setRotation(degree);

		// Before half a turn, the white left half hides the red sprite's left part and the right
		// white half lies beneath it. From 180 on, the right white half rises above it, the red
		// right half is shown and the left white half is hidden.
		if (degree < 180) {
			mRightBg.setVisible(true);
			mRightRed.setVisible(false);

			mLeftBg.setVisible(true);

			// Re-sorting only when the z index actually changes avoids a sort on every redraw.
			if (mRightBg.getZIndex() != ZINDEX_RIGHT_BG_LESS_180) {
				mRightBg.setZIndex(ZINDEX_RIGHT_BG_LESS_180);
				sortChildren();
			}
		} else {
			mRightBg.setVisible(true);
			mRightRed.setVisible(true);

			mLeftBg.setVisible(false);

			if (mRightBg.getZIndex() != ZINDEX_RIGHT_BG_OVER_180) {
				mRightBg.setZIndex(ZINDEX_RIGHT_BG_OVER_180);
				sortChildren();
			}
		}

		// At 360 the pulse is removed. Otherwise it is registered once on entering ALERT, because
		// the state check blocks repeats. The TIMEOUT state set above stops further updates.
		if (degree == 360f) {
			unregisterEntityModifier(mAlertModifier);
		} else if (degree >= ALERT_DEGREE && mState != STATE_ALERT) {
			registerEntityModifier(mAlertModifier);
			mState = STATE_ALERT;
		}
	}

	public void setCenterPosition(float centerX, float centerY) {
		setPosition(centerX - getHalfWidth(), centerY - getHalfHeight());
	}

	public float getCenterX() {
		// Centre in the parent's coordinates: mClock's local centre offset by this entity's
		// position; setCenterPosition is its inverse.
		return mClock.getCenterX() + getX();
	}

	public float getCenterY() {
		return mClock.getCenterY() + getY();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private class FlingPool extends AutoRecyclePool<FlingSprite> {

		public FlingPool(int pInitialSize) {
			super(pInitialSize, 1);
		}

		@Override
		protected FlingSprite onAllocatePoolItem() {
			return new FlingSprite();
		}

		/**
		 * Obtained sprites become visible children of the clock, so they draw and update with it.
		 */
		@Override
		protected void onHandleObtainItem(FlingSprite pItem) {
			super.onHandleObtainItem(pItem);
			pItem.setVisible(true);
			ClockSprite.this.attachChild(pItem);
		}

		/**
		 * Recycling hides and detaches the sprite and drops its pending flight modifiers, so a
		 * reused sprite starts without leftover motion.
		 */
		@Override
		protected void onHandleRecycleItem(FlingSprite pItem) {
			super.onHandleRecycleItem(pItem);
			pItem.setVisible(false);
			pItem.clearEntityModifiers();
			ClockSprite.this.detachChild(pItem);
		}
	}

	/**
	 * A gem sprite that flies out, shrinks into the clock face and then triggers a CLOCK_ROLLBACK
	 * rollback; its state tells the pool when it can be recycled.
	 */
	private class FlingSprite extends MoaibotTiledSprite implements RecyclableIntf {

		private static final float FLY_OUT_DURATION = 0.6f;
		private static final int FLY_OUT_X_DISTANCE = 50;
		private static final int FLY_OUT_Y_DISTANCE = -70;

		private static final float FLY_TO_DURATION = 0.3f;

		private static final int STATE_READY = 0;
		private static final int STATE_WAIT_RECYCLE = 1;

		private int mState = STATE_READY;

		private final IEntityModifier mFlyOutModifier;

		private final FlyFinishListener mFlyFinishListener = new FlyFinishListener();
		private final FlyFinishScaleListener mFlyFinishScaleListener = new FlyFinishScaleListener();

		public FlingSprite() {
			super(TexturePool.gem.clone());

			setScaleCenter(getHalfWidth(), getHalfHeight());

			// Fly-out: 50 units right and 70 up over 0.6 seconds, with the vertical part eased so
			// it slows near the top.
			MoveByXModifier moveX = new MoveByXModifier(FLY_OUT_DURATION, FLY_OUT_X_DISTANCE);
			MoveByYModifier moveY = new MoveByYModifier(FLY_OUT_DURATION, FLY_OUT_Y_DISTANCE, EaseCircularOut.getInstance());
			mFlyOutModifier = new ParallelEntityModifier(moveX, moveY);
			mState = STATE_READY;
		}

		public void init(GemAttribute gemAttr) {
			// The gem attribute's id indexes Setting.GEMS, and that gem sets up this sprite's
			// appearance.
			BaseNormalGem gem = Setting.GEMS[gemAttr.getId()];
			gem.initCellSprite(this);

			mState = STATE_READY;
		}

		public void flyTo(float fromCenterX, float fromCenterY, float toCenterX, float toCenterY, float delay,
				boolean scaleClock) {
			setScale(1f);// reset scale

			setCenterPosition(fromCenterX, fromCenterY);

			IEntityModifier.IEntityModifierListener finishListener = null;
			if (scaleClock) {
				finishListener = mFlyFinishScaleListener;
			} else {
				finishListener = mFlyFinishListener;
			}

			// The shared fly-out modifier is reset so it runs again from its start.
			mFlyOutModifier.reset();
			// MoveTo works on the top-left corner, so half the size is subtracted to land the
			// centre on the target; it runs alongside a shrink to zero over 0.3 seconds.
			MoveToModifier moveTo = new MoveToModifier(FLY_TO_DURATION, toCenterX - getHalfWidth(), toCenterY
					- getHalfHeight());
			ScaleModifier s = new ScaleModifier(FLY_TO_DURATION, 1f, 0f);
			final ParallelEntityModifier p = new ParallelEntityModifier(moveTo, s);

			IEntityModifier m = null;
			if (delay <= 0f) {
				// The listener on the sequence fires when the whole flight, including any delay,
				// has ended.
				m = new SequenceEntityModifier(finishListener, mFlyOutModifier, p);
			} else {
				DelayModifier d = new DelayModifier(delay);
				m = new SequenceEntityModifier(finishListener, d, mFlyOutModifier, p);
			}
			registerEntityModifier(m);
		}

		@Override
		public boolean isWaitRecycle() {
			// Becomes true once the flight ends; recycled() clears it again and restores the
			// scale.
			return mState == STATE_WAIT_RECYCLE;
		}

		@Override
		public void recycled() {
			mState = STATE_READY;
			setScale(1f);
		}

		// ===========================================================
		// Inner and Anonymous Classes
		// ===========================================================
		private class FlyFinishListener implements IEntityModifier.IEntityModifierListener {

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Marks the sprite for recycling and winds the clock back CLOCK_ROLLBACK seconds
				// without spinning it.
				mState = STATE_WAIT_RECYCLE;

				rollback(CLOCK_ROLLBACK, false);
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

		}

		private class FlyFinishScaleListener implements IEntityModifier.IEntityModifierListener {

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Same as FlyFinishListener, except the clock also spins.
				mState = STATE_WAIT_RECYCLE;

				rollback(CLOCK_ROLLBACK, true);
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

		}

	}
}
