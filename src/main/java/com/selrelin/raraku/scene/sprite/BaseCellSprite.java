/*
 * Board cell sprite that shows one gem and moves it through a small state machine: ready and
 * hidden, shown in place, falling, flying in, flipping to another gem, getting out, dismissing,
 * flying out and waiting for recycle. Movement methods build AndEngine entity modifiers, keep the
 * active move in mCurMoveModifier and return its duration so callers can schedule what follows.
 * One shared fall listener puts the cell back into STATE_SHOW when a move ends. initGem must run
 * before anything that reads the gem, and ready() restores the hidden, unscaled, unrotated start
 * pose used when the cell is recycled.
 */
package com.selrelin.raraku.scene.sprite;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RecyclableIntf;
import com.selrelin.raraku.config.gem.BaseGem;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.MoveToYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;
import org.anddev.andengine.util.modifier.ease.EaseQuadIn;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Each cell keeps one state in mState, one of the STATE_ constants.
 */
public abstract class BaseCellSprite extends MoaibotTiledSprite
		implements RecyclableIntf {
	public static final int CELL_TYPE_GEM = 6;
	public static final int CELL_TYPE_GEM_COLOR = 4;
	public static final int CELL_TYPE_GEM_ELEMENT = 2;
	public static final int CELL_TYPE_GEM_NORMAL = 1;
	public static final int CELL_TYPE_GEM_SPECIAL = 3;
	public static final int CELL_TYPE_MAP = 5;
	private static final float FADEIN_DURATION = 0.5F;
	public static final float FALLDOWN_DURATION = 0.9F;
	private static final float ROTATE_DURATION = 1.0F;
	private static final float SCALE_DURATION = 0.3F;
	protected static final int STATE_DISMISSING = 3;
	protected static final int STATE_FALLDOWN = 4;
	protected static final int STATE_FLIPING = 8;
	protected static final int STATE_FLY_IN = 5;
	protected static final int STATE_FLY_OUT = 6;
	protected static final int STATE_GETOUT = 2;
	protected static final int STATE_READY = 0;
	protected static final int STATE_SHOW = 1;
	protected static final int STATE_WAIT_RECYCLE = 7;
	private static final String TAG = BaseCellSprite.class.getSimpleName();
	/**
	 * Bounce-out easing, so falls and straight fly-ins settle with a bounce at their target
	 * instead of stopping flat.
	 */
	protected final static IEaseFunction FALLDOWN_FUNCTION = EaseBounceOut
			.getInstance();
	/**
	 * Shared by all cells; flipGem uses it to pick one of the five flip sequences, so the lead-in
	 * delay varies between 0.2 and 1.0 s from call to call.
	 */
	protected static final Random RANDOM = new Random();
	private BaseGem mFlipGem;
	private BaseGem mGem;
	private int mState = STATE_READY;
	/**
	 * One listener shared by every fall and fly-in this cell makes; when it finishes it shows the
	 * cell and sets mCurMoveModifier to null.
	 */
	protected final FallDownFinishListener mFallDownListener = new FallDownFinishListener();
	/**
	 * The move currently driving the cell, or null once it has finished; fallDown unregisters it
	 * before replacing it when the cell is already falling or flying in, so the old and new moves
	 * don't both set the position.
	 */
	protected IEntityModifier mCurMoveModifier = null;
	
	/**
	 * Repeats every 1 s once startRotate registers it; initGem unregisters it, and ready() removes
	 * it along with every other update handler.
	 */
	private final TimerHandler mAutoRotateHandler = new TimerHandler(ROTATE_DURATION,
			true, new AutoRotateCallback());
	private final Camera mCamera;

	/**
	 * Delegates to the gem, so initGem must have run first; before that mGem is null.
	 */
	public boolean isDestroyable() {
		return mGem.isDestroyable();
	}

	public BaseCellSprite(TiledTextureRegion pTiledTextureRegion, Camera camera) {
		super(pTiledTextureRegion);
		mCamera = camera;
		// Each ScaleModifier changes only the X scale (Y stays 1), so odd steps squash the cell to
		// zero width and even steps widen it back, giving three 0.15 s squash-and-restore pairs.
		ScaleModifier scale1 = new ScaleModifier(0.15F, 1.0F, 0.0F, 1.0F, 1.0F,
				EaseQuadOut.getInstance());
		ScaleModifier scale2 = new ScaleModifier(0.15F, 0.0F, 1.0F, 1.0F, 1.0F,
				EaseQuadIn.getInstance());
		ScaleModifier scale3 = new ScaleModifier(0.15F, 1.0F, 0.0F, 1.0F, 1.0F,
				EaseQuadOut.getInstance());
		ScaleModifier scale4 = new ScaleModifier(0.15F, 0.0F, 1.0F, 1.0F, 1.0F,
				EaseQuadIn.getInstance());
		ScaleModifier scale5 = new ScaleModifier(0.15F, 1.0F, 0.0F, 1.0F, 1.0F,
				EaseQuadOut.getInstance());
		ScaleModifier scale6 = new ScaleModifier(0.15F, 0.0F, 1.0F, 1.0F, 1.0F,
				EaseQuadIn.getInstance());
		BaseCellSprite.FlipFinishListener flipFinishListener = new FlipFinishListener();

		BaseCellSprite.FlipSubFilishListener flipSubFinishListener = new FlipSubFilishListener();

		// The five variants differ only in the lead-in delay, and each lasts delay + 6 × 0.15 s:
		// s1 = 0.2 + 0.9 = 1.1 s and s5 = 1.0 + 0.9 = 1.9 s. The sub-listener swaps the gem
		// partway through, and the finish listener returns the cell to STATE_SHOW.
		DelayModifier d1 = new DelayModifier(0.2F);
		IEntityModifier s1 = new SequenceEntityModifier(flipSubFinishListener,
				flipFinishListener, d1, scale1, scale2, scale3, scale4, scale5,
				scale6);

		DelayModifier d2 = new DelayModifier(0.4F);
		IEntityModifier s2 = new SequenceEntityModifier(flipSubFinishListener,
				flipFinishListener, d2, scale1, scale2, scale3, scale4, scale5,
				scale6);

		DelayModifier d3 = new DelayModifier(0.6F);
		IEntityModifier s3 = new SequenceEntityModifier(flipSubFinishListener,
				flipFinishListener, d3, scale1, scale2, scale3, scale4, scale5,
				scale6);

		DelayModifier d4 = new DelayModifier(0.8F);
		IEntityModifier s4 = new SequenceEntityModifier(flipSubFinishListener,
				flipFinishListener, d4, scale1, scale2, scale3, scale4, scale5,
				scale6);

		DelayModifier d5 = new DelayModifier(1.0F);
		IEntityModifier s5 = new SequenceEntityModifier(flipSubFinishListener,
				flipFinishListener, d5, scale1, scale2, scale3, scale4, scale5,
				scale6);

		mFlipModifiers = new IEntityModifier[] { s1, s2, s3, s4, s5 };
	}

	/**
	 * Stops any auto-rotation and zeroes the angle before adopting the new gem, then lets the gem
	 * set up this sprite; gem must not be null because it is dereferenced.
	 */
	public void initGem(BaseGem gem) {
		unregisterUpdateHandler(mAutoRotateHandler);
		setRotation(0.0F);
		mGem = gem;
		mGem.initCellSprite(this);
	}

	protected BaseGem getGem() {
		return mGem;
	}

	protected void ready() {
		ready(true);
	}

	/**
	 * Puts the cell back in its hidden start pose in STATE_READY. Passing false keeps the
	 * registered modifiers; the debris fly-out passes false from inside its own sequence's finish
	 * listener. Update handlers, including the auto-rotate timer, are removed in either case.
	 */
	protected void ready(boolean isClearEntityModifier) {
		mState = STATE_READY;
		setVisible(false);
		setScale(1.0F);
		setAlpha(1.0F);
		setRotation(0.0F);
		setInitialPosition();
		if (isClearEntityModifier) {
			clearEntityModifiers();
		}
		clearUpdateHandlers();
	}
	
	public void show() {
		mState = STATE_SHOW;
		setVisible(true);
	}

	public boolean isShow() {
		return mState == STATE_SHOW;
	}

	public boolean isFliping() {
		return mState == STATE_FLIPING;
	}

	/**
	 * True while the cell sits in its board slot or is moving into it (show, falling, flying in,
	 * flipping); false for ready, getting out, dismissing, flying out and waiting for recycle.
	 */
	public boolean isDock() {
		return mState == STATE_SHOW || mState == STATE_FALLDOWN || mState == STATE_FLY_IN || mState == STATE_FLIPING;
	}

	/**
	 * This version only records the state and raises the cell to z-index 20, above debris cells
	 * kept at 10; it does not use the coordinates or the delay.
	 */
	public void getOut(float touchRectCenterX, float touchRectCenterY,
			float delay) {
		mState = STATE_GETOUT;
		setZIndex(20);
	}

	public void shakeOff(float delay) {
		mState = STATE_GETOUT;
	}

	public void dismiss(float delay) {
		mState = STATE_DISMISSING;
	}

	protected void waitRecycle() {
		mState = STATE_WAIT_RECYCLE;
	}

	protected void setFlyIn() {
		mState = STATE_FLY_IN;
	}

	protected void setFlyOut() {
		mState = STATE_FLY_OUT;
	}

	protected void setFalldown() {
		mState = STATE_FALLDOWN;
	}

	protected int getState() {
		return mState;
	}

	public void recycled() {
		ready();
	}

	public boolean isWaitRecycle() {
		return mState == STATE_WAIT_RECYCLE;
	}

	/** 球掉落包括horizontal和vertical */
	public float fallDown(float fromCenterX, float fromCenterY, float toCenterX,
			float toCenterY) {
		// Already falling: retarget from wherever the cell is now to the new slot's top edge. The
		// centre minus half the height is used because positions are top-left, and the state stays
		// FALLDOWN.
		if (mState == STATE_FALLDOWN) {
			unregisterEntityModifier(mCurMoveModifier);
			mCurMoveModifier = new MoveToYModifier(FALLDOWN_DURATION, toCenterY
					- getHalfHeight(), mFallDownListener, FALLDOWN_FUNCTION);
		} else if (mState == STATE_FLY_IN) {
			// Still flying in: replace the fly-in, together with any delay still pending, by a
			// straight move to both target coordinates. The state stays FLY_IN until the listener
			// calls show().
			unregisterEntityModifier(mCurMoveModifier);
			mCurMoveModifier = new MoveToModifier(FALLDOWN_DURATION,
					toCenterX - getHalfWidth(), toCenterY - getHalfHeight(),
					mFallDownListener, FALLDOWN_FUNCTION);
		} else {
			// Resting cell: move by the centre difference, so going from y 100 to y 180 moves the
			// cell 80 down.
			mState = STATE_FALLDOWN;
			mCurMoveModifier = new MoveByYModifier(FALLDOWN_DURATION, toCenterY
					- fromCenterY, mFallDownListener, FALLDOWN_FUNCTION);
		}
		registerEntityModifier(mCurMoveModifier);
		// Always FALLDOWN_DURATION, 0.9 s, because no branch wraps the move in a delay.
		return mCurMoveModifier.getDuration();
	}

	/** 掉落 */
	public float flyIn(float fromCenterX, float fromCenterY, float toCenterX,
			float toCenterY, float displayY, float delay) {
		// Starts transparent and fades in over 0.5 s, with standard alpha blending so the alpha
		// change shows.
		mState = STATE_FLY_IN;
		setAlpha(0.0F);
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// 透明度变化
		FadeInModifier fadeInModifier = new FadeInModifier(FADEIN_DURATION);
		registerEntityModifier(fadeInModifier);

		// 位移变化
		mCurMoveModifier = new MoveByYModifier(FALLDOWN_DURATION, toCenterY
				- fromCenterY, mFallDownListener, FALLDOWN_FUNCTION);
		// The delay holds back only the move, while the fade-in above starts at once. The returned
		// duration is delay + 0.9 s (a delay of 0.3 gives 1.2 s), and the 0.5 s fade finishes
		// within it.
		if (delay > 0) {
			DelayModifier delayModifier = new DelayModifier(delay);
			mCurMoveModifier = new SequenceEntityModifier(delayModifier,
					mCurMoveModifier);
		}
		registerEntityModifier(mCurMoveModifier);

		// The move is relative (MoveByY), so placing the sprite at the start centre here makes it
		// begin from this point on its first update.
		setCenterPosition(fromCenterX, fromCenterY);
		setVisible(true);

		return mCurMoveModifier.getDuration();
	}

	private final IEntityModifier[] mFlipModifiers;

	/**
	 * 翻转Gem
	 * 
	 * @param gem 目标宝石
	 * @return 0:未播放翻转动画 >0 翻转时长
	 */
	public float flipGem(BaseGem gem) {
		// Returns 0 when the gem is unchanged or the cell is not shown; in the second case the gem
		// is swapped at once with no animation.
		float duration = 0;
		if (!mGem.equals(gem)) {
			if (mState != STATE_SHOW) {
				LogUtils.d(TAG, "Flip Gem But not state: %1$s -> %2$s", mGem,
						gem);
				// A flip still running installs mFlipGem when it reopens, so it gets the newer gem.
				mFlipGem = gem;
				initGem(gem);
			} else {
				mState = STATE_FLIPING;
				mFlipGem = gem;

				// reset() rewinds the chosen sequence so it can be played again after an earlier
				// run.
				int index = RANDOM.nextInt(mFlipModifiers.length);
				mFlipModifiers[index].reset();
				registerEntityModifier(mFlipModifiers[index]);
				duration = mFlipModifiers[index].getDuration();
			}
		}
		return duration;
	}

	private class AutoRotateCallback implements ITimerCallback {
		public void onTimePassed(TimerHandler pTimerHandler) {
			// Steps 120° on each tick around the centre set by startRotate: 0 → 120 → 240 → 0.
			setRotation((BaseCellSprite.this.getRotation() + 120) % 360);
		}
	}

	private class FallDownFinishListener implements
			IEntityModifier.IEntityModifierListener {
		/**
		 * Runs when a fall or fly-in reaches its target, after any leading delay.
		 */
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			// 表示到达终点
			show();
			mCurMoveModifier = null;
		}

		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
		}
	}

	private class FlipFinishListener implements
			IEntityModifier.IEntityModifierListener {
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			// End of the six scale steps; the gem was already swapped at step 6, so only the state
			// returns to SHOW here.
			show();
		}

		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
		}
	}

	private class FlipSubFilishListener implements
			SequenceEntityModifier.ISubSequenceShapeModifierListener {
		@Override
		public void onSubSequenceFinished(IModifier<IEntity> pModifier,
				IEntity pItem, int index) {

		}

		@Override
		public void onSubSequenceStarted(IModifier<IEntity> pModifier,
				IEntity pItem, int index) {
			// Index 0 is the delay and 1–6 are the scales. Step 6 starts once step 5 has squashed
			// the cell to zero width, so the new gem goes in while the cell is invisible and is
			// then widened into view.
			if (index == 6) {
				initGem(mFlipGem);
			}
		}
	}

	@Override
	public String toString() {
		return "[" + mState + "]," + getGem().toString() + " @ " + getX() + "," + getY();
	}
	
	public void startRotate(){
		// Pivot at the centre so the 120° steps turn the cell in place.
		setRotationCenter(getHalfWidth(), getHalfHeight());
		registerUpdateHandler(mAutoRotateHandler);
	}
}
