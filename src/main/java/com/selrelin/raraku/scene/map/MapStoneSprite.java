/*
 * Bottom panel of the map screen that slides up from below the camera to show a start button
 * between previous and next spot buttons, with an optional key button on the outer left or right.
 * refreshButtonState decides which of these buttons are enabled or shown for a level. It should
 * run before rise, because rise fades in the key buttons only when they are already visible. rise
 * and lower move the sprite between two Y positions fixed in the constructor, at a speed that
 * makes a full trip take MOVE_DURATION seconds, and each returns its total time so callers can
 * chain other animations. The scene routes touches through registerTouchArea and the is...Button
 * checks.
 */
package com.selrelin.raraku.scene.map;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;

public class MapStoneSprite extends MoaibotSprite {
	private static final String TAG = MapStoneSprite.class.getSimpleName();
	/**
	 * Gap in dip between the panel's bottom edge and the camera bottom when raised; the
	 * constructor converts it to pixels.
	 */
	private static final float BOTTOM_PADDING = 16;
	private static final float BUTTON_GAP = 0;

	/**
	 * Seconds for a full trip between mLowerY and mTopY; shorter trips take a proportional share
	 * of it through mMoveRate.
	 */
	private static final float MOVE_DURATION = 1f;

	private final Context mContext;
	private final float mBottomPadding;
	private final float mLowerY;
	private final float mTopY;
	private final float mMoveRate;
	private final float mButtonGap;

	private final ButtonSprite mStart;
	private final NextSpotButtonSprite mNext;
	private final PreSpotButtonSprite mPre;
	private final RightKeyButtonSprite mNextKey;
	private final LeftKeyButtonSprite mPreKey;

	/**
	 * One shared instance, attached to every lower animation, that hides the panel when that
	 * animation ends.
	 */
	private final LowerFinishListener mLowerFinishListener = new LowerFinishListener();

	public MapStoneSprite(Context context, Camera camera) {
		super(TexturePool.mapBottom);
		mContext = context;

		mButtonGap = RarakuUtils.dip2Px(context, BUTTON_GAP);

		// init start button
		String btnText = context.getString(R.string.map_start);
		// Every button is centred on the panel's top edge (local y 0), so half of each button
		// sticks out above the panel.
		mStart = new ButtonSprite(btnText, 1.2f);
		mStart.setCenterPosition(getHalfWidth(),
				0);
		attachChild(mStart);

		// init next button
		mNext = new NextSpotButtonSprite();
		// Panel centre plus half the start width, the gap and half its own width, so its left edge
		// sits exactly one gap to the right of the start button.
		float nextDisX = getHalfWidth() + mStart.getHalfWidth() + mButtonGap
				+ mNext.getHalfWidth();
		mNext.setCenterPosition(nextDisX,
				0);
		attachChild(mNext);

		// init pre button
		mPre = new PreSpotButtonSprite();
		// Mirror of the next button's placement, so its right edge sits one gap to the left of the
		// start button.
		float preDisX = getHalfWidth() - mStart.getHalfWidth() - mButtonGap
				- mPre.getHalfWidth();
		mPre.setCenterPosition(preDisX,
				0);
		attachChild(mPre);

		// init right key button
		mNextKey = new RightKeyButtonSprite();

		// mNext's left x plus its full width reaches its right edge, then one gap and half its own
		// width; the button stays hidden until refreshButtonState shows it.
		mNextKey.setCenterPosition(
				mNext.getX() + mNext.getWidth() + mButtonGap + mNextKey.getHalfWidth(),
				0);
		mNextKey.setVisible(false);
		attachChild(mNextKey);

		// init left key button
		TiledTextureRegion t = TexturePool.buttonGo.clone();
		t.setFlippedHorizontal(true);
		mPreKey = new LeftKeyButtonSprite(t);

		mPreKey.setCenterPosition(mPre.getX() - mButtonGap - mPreKey.getHalfWidth(),
				0);
		mPreKey.setVisible(false);
		attachChild(mPreKey);

		mBottomPadding = RarakuUtils.dip2Px(context, BOTTOM_PADDING);
		// In the lowered position the panel's top edge is half a start-button height below the
		// camera bottom, so the button halves sticking out above the panel are also off screen.
		mLowerY = camera.getMaxY() + mStart.getHalfHeight();
		// In the raised position the panel's bottom edge is mBottomPadding above the camera
		// bottom.
		mTopY = camera.getMaxY() - getHeight() - mBottomPadding;

		// Pixels per second for a full trip; for example, mLowerY 520 and mTopY 400 give 120, so
		// rising from y 460 takes 0.5 s.
		mMoveRate = (mLowerY - mTopY) / MOVE_DURATION;
		LogUtils.d(
				TAG,
				"Rise, BottomPadding: %1$s, Y: %2$s->%3$s, Rate: %4$s",
				mBottomPadding,
				mLowerY,
				mTopY,
				mMoveRate);

		// Starts lowered, horizontally centred on the camera and hidden; rise makes it visible.
		setPosition(camera.getCenterX() - getHalfWidth(), mLowerY);
		setVisible(false);
	}

	public float getStartButtonBottom() {
		// Built from mStart's own position, so the result is in the panel's local coordinates, not
		// scene coordinates.
		return mStart.getY() + mStart.getHeight();
	}

	public void registerTouchArea(Scene scene) {
		scene.registerTouchArea(mStart);
		scene.registerTouchArea(mNext);
		scene.registerTouchArea(mPre);
		scene.registerTouchArea(mNextKey);
		scene.registerTouchArea(mPreKey);
	}

	public boolean isStartButton(Scene.ITouchArea pTouchArea) {
		// A disabled start button returns false even when the touched area is mStart.
		return mStart.isEnabled() && mStart == pTouchArea;
	}

	public boolean isNextButton(Scene.ITouchArea pTouchArea) {
		return mNext.isEnabled() && mNext == pTouchArea;
	}

	public boolean isPreButton(Scene.ITouchArea pTouchArea) {
		return mPre.isEnabled() && mPre == pTouchArea;
	}

	public boolean isNextKeyButton(Scene.ITouchArea pTouchArea) {
		// Key buttons are gated by visibility rather than enabled state, because
		// refreshButtonState only shows or hides them.
		return mNextKey.isVisible() && mNextKey == pTouchArea;
	}

	public boolean isPreKeyButton(Scene.ITouchArea pTouchArea) {
		return mPreKey.isVisible() && mPreKey == pTouchArea;
	}

	public void refreshButtonState(BaseGameLevel level) {
		// Resets both spot buttons to enabled and both key buttons to hidden, then applies at most
		// one case, so the result depends only on the level passed in.
		mPre.setEnabled(true);
		mNext.setEnabled(true);
		mPreKey.setVisible(false);
		mNextKey.setVisible(false);

		// level type 2: key level
		if (level.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
			final float preX = level.getSpotXY()[0];
			final float keyX = level.getGameMap().findBranchLevel().getSpotXY()[0];

			if (preX < keyX) {
				mPre.setEnabled(false);
			} else {
				mNext.setEnabled(false);
			}
		} else if (level.hasBranch()) {
			KeyLevel keyLevel = level.getGameMap().getKeyLevel();

			if (keyLevel.isUnlock(mContext)) {
				final float preX = level.getSpotXY()[0];
				final float keyX = keyLevel.getSpotXY()[0];
				if (preX < keyX) {
					mNextKey.setVisible(true);
				} else {
					mPreKey.setVisible(true);
				}
			}
		}
	}

	public float rise(float delay) {
		// Already at or above the raised position, so nothing is faded, cleared or started.
		if (getY() <= mTopY) {
			// as same as rise path done
			return 0f;
		}

		mStart.fadeIn();
		mNext.fadeIn();
		mPre.fadeIn();

		// Fades in only if refreshButtonState has already made the key button visible.
		if (mNextKey.isVisible()) {
			mNextKey.fadeIn();
		}
		if (mPreKey.isVisible()) {
			mPreKey.fadeIn();
		}

		// Cancels a running lower together with its hide listener, so the panel is not hidden
		// after it has started rising again.
		clearEntityModifiers();
		// per 1.0s
		final float duration = (getY() - mTopY) / mMoveRate;

		IEntityModifier modifier;
		if (delay <= 0) {
			modifier = new MoveToYModifier(
					duration,
					mTopY,
					EaseCubicOut.getInstance());
		} else {
			DelayModifier delayModifier = new DelayModifier(delay);
			MoveToYModifier moveModifier = new MoveToYModifier(
					duration,
					mTopY,
					EaseCubicOut.getInstance());
			// The delay runs before the move inside one sequence, so the returned duration covers
			// the delay plus the move.
			modifier = new SequenceEntityModifier(
					delayModifier,
					moveModifier);
		}

		registerEntityModifier(modifier);

		// Made visible at once, even while the delay is still running.
		setVisible(true);
		return modifier.getDuration();
	}

	public float lower(float delay) {
		if (getY() >= mLowerY) {
			// as same as lower path done
			return 0f;
		}

		mStart.fadeOut();
		mNext.fadeOut();
		mPre.fadeOut();
		// Both key buttons fade out whether or not they are visible, unlike in rise.
		mNextKey.fadeOut();
		mPreKey.fadeOut();

		// Also drops any rise still waiting in its delay.
		clearEntityModifiers();
		// per 1.0s
		final float duration = (mLowerY - getY()) / mMoveRate;

		IEntityModifier modifier;
		if (delay <= 0) {
			modifier = new MoveToYModifier(
					duration,
					mLowerY,
					mLowerFinishListener,
					EaseCubicIn.getInstance());
		} else {
			DelayModifier delayModifier = new DelayModifier(delay);
			MoveToYModifier moveModifier = new MoveToYModifier(
					duration,
					mLowerY,
					EaseCubicIn.getInstance());
			// With a delay the listener sits on the whole sequence, so the panel is hidden only
			// after both the delay and the move finish.
			modifier = new SequenceEntityModifier(
					mLowerFinishListener,
					delayModifier,
					moveModifier);
		}
		registerEntityModifier(modifier);

		LogUtils.d(TAG, "Lower Duration: %1$s", modifier.getDuration());

		return modifier.getDuration();
	}

	/**
	 * Spot button with an arrow sprite on top; disabling it dims both to half brightness instead
	 * of hiding them.
	 */
	private class NextSpotButtonSprite extends ButtonSprite {
		private final MoaibotSprite mArrow;

		public NextSpotButtonSprite() {
			super(TexturePool.buttonGo.clone());

			MoaibotTextureRegion t = TexturePool.mButtonArrow.clone();
			mArrow = new MoaibotSprite(t);
			mArrow.setCenterPosition(getCenterX(), getCenterY());
			attachChild(mArrow);
		}

		@Override
		public void setEnabled(boolean pEnabled) {
			super.setEnabled(pEnabled);

			if (pEnabled) {
				setColor(1, 1, 1);
				mArrow.setColor(1, 1, 1);
			} else {
				setColor(0.5f, 0.5f, 0.5f);
				mArrow.setColor(0.5f, 0.5f, 0.5f);
			}
		}
	}

	/**
	 * Same as NextSpotButtonSprite, except that its arrow region is a flipped clone so the arrow
	 * points the other way.
	 */
	private class PreSpotButtonSprite extends ButtonSprite {
		private final MoaibotSprite mArrow;

		public PreSpotButtonSprite() {
			super(TexturePool.buttonGo.clone());
			MoaibotTextureRegion t = TexturePool.mButtonArrow.clone();
			t.setFlippedHorizontal(true);
			mArrow = new MoaibotSprite(t);
			mArrow.setCenterPosition(getCenterX(), getCenterY());
			attachChild(mArrow);
		}

		@Override
		public void setEnabled(boolean pEnabled) {
			super.setEnabled(pEnabled);

			if (pEnabled) {
				setColor(1, 1, 1);
				mArrow.setColor(1, 1, 1);
			} else {
				setColor(0.5f, 0.5f, 0.5f);
				mArrow.setColor(0.5f, 0.5f, 0.5f);
			}
		}
	}

	private class RightKeyButtonSprite extends ButtonSprite {
		public RightKeyButtonSprite() {
			super(TexturePool.buttonGo.clone());
		}

		/**
		 * Key buttons draw tiles 2 and 3 of the buttonGo tiled region for the button and its halo.
		 */
		@Override
		protected int getButtonTileIdx() {
			return 2;
		}

		@Override
		protected int getButtonHaloTileIdx() {
			return 3;
		}
	}

	/**
	 * Same tiles as RightKeyButtonSprite; its direction comes from the flipped region the
	 * constructor passes in.
	 */
	private class LeftKeyButtonSprite extends ButtonSprite {
		public LeftKeyButtonSprite(TiledTextureRegion pTiledTextureRegion) {
			super(pTiledTextureRegion);
		}

		@Override
		protected int getButtonTileIdx() {
			return 2;
		}

		@Override
		protected int getButtonHaloTileIdx() {
			return 3;
		}
	}

	private class LowerFinishListener implements IEntityModifier.IEntityModifierListener {
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
			// Runs only when a lower finishes; because rise clears modifiers first, an interrupted
			// lower never gets here.
			setVisible(false);
		}

	}
}
