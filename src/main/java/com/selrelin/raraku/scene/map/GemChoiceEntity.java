/*
 * Lays out and tracks the gem grid inside the gem choice dialog: a description line, one sprite
 * per entry of Setting.SPECIAL_GEMS in rows of four, a hint line showing the touched gem's
 * description, and a blinking join text under it. The dialog drives it through three calls:
 * refresh() re-reads availability and clears the selection, touchGem() checks one sprite and
 * unchecks every other, and getSelectedGem() reads the checked sprite back. Each GemSprite keeps
 * its own enabled and checked flags and fades a halo in or out when it is checked or unchecked.
 */
package com.selrelin.raraku.scene.map;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.text.BlinkText;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;

public class GemChoiceEntity extends BaseDialog.DialogEntity {

	private static final String TAG = GemChoiceEntity.class.getSimpleName();

	private static final float VERTICAL_PADDING = 4.0f;
	private static final float GEM_WIDTH = 48.0f;
	private static final float GEM_HEIGHT = 36.0f;
	private static final float JOIN_TEXT_BLINK_DURATION = 2.0f;

	private final float mVerticalPadding;
	private final float mGemWidth;
	private final float mGemHeight;

	private static final int COL_COUNT = 4;

	/**
	 * This array runs parallel to Setting.SPECIAL_GEMS and mGemDesps, so index i in all three
	 * refers to the same gem.
	 */
	private final GemSprite[] mGems = new GemSprite[Setting.SPECIAL_GEMS.length];

	private final ChangeableText mHint;

	private final BlinkText mJoinText;

	private final String[] mGemDesps;

	private final Text mDespText;

	protected GemChoiceEntity(Context context, Text title,
			ButtonSprite[] buttons, int colCount, int rowCount,
			int despResId) {
		super(context, title, buttons, colCount, rowCount);

		// Sizes are given in dip and converted to pixels here, so the grid scales with screen
		// density.
		mVerticalPadding = RarakuUtils.dip2Px(context, VERTICAL_PADDING);
		mGemWidth = RarakuUtils.dip2Px(context, GEM_WIDTH);
		mGemHeight = RarakuUtils.dip2Px(context, GEM_HEIGHT);

		float tempLeft = getContentLeftPadding();
		float tempTop = getContentTopPadding();

		final String sDesp = context.getString(despResId);

		mDespText = new Text(tempLeft, tempTop, TexturePool.FONT, sDesp);
		this.attachChild(mDespText);

		// Centers the four-column grid horizontally; the rows start one padding below the
		// description text.
		tempLeft = (this.getWidth() - mGemWidth * COL_COUNT) / 2;
		tempTop = mDespText.getY() + mDespText.getHeight() + mVerticalPadding;

		for (int i = 0; i < Setting.SPECIAL_GEMS.length; i++) {
			final BaseSpecialGem gem = Setting.SPECIAL_GEMS[i];
			mGems[i] = new GemSprite(context, gem);

			// Cell centers follow the index row by row: i = 5 gives column 1 and row 1, so its
			// center is tempLeft plus 1.5 gem widths and tempTop plus 1.5 gem heights.
			final float centerX = tempLeft + (i % COL_COUNT + 0.5f) * mGemWidth;
			final float centerY = tempTop + (i / COL_COUNT + 0.5f)
					* mGemHeight;

			mGems[i].setCenterPosition(centerX, centerY);
			this.attachChild(mGems[i]);
		}

		// The last gem sits on the last row, so its bottom is the grid's bottom;
		// Setting.SPECIAL_GEMS must not be empty, or this index is -1 and throws.
		final GemSprite lastGem = mGems[mGems.length - 1];

		mGemDesps = new String[Setting.SPECIAL_GEMS.length];
		tempTop = lastGem.getY() + lastGem.getHeight();

		int maxLength = 0;
		for (int i = 0; i < Setting.SPECIAL_GEMS.length; i++) {
			final BaseSpecialGem gem = Setting.SPECIAL_GEMS[i];
			final String sGem = context.getString(gem.getNameResId());
			// Each description string takes the gem's name as its format argument.
			final String desp = context
					.getString(gem.getDespResId(), sGem);

			mGemDesps[i] = desp;
			// maxLength becomes the capacity of mHint below, so setText with any of these
			// descriptions fits.
			maxLength = Math.max(desp.length(), maxLength);
		}

		LogUtils.d(TAG, "Choice Gem Dialog, Left: %1$s, Top: %2$s, Max: %3$s",
				0, tempTop, maxLength);

		// The hint starts empty and gets text only once touchGem matches a gem.
		mHint = new ChangeableText(getContentLeftPadding(), tempTop,
				TexturePool.FONT, "", maxLength);
		this.attachChild(mHint);

		final String sJoinText = context
				.getString(R.string.choice_gem_dialog_join_moaicity);

		tempLeft = getContentLeftPadding();
		tempTop = mHint.getY() + mHint.getHeight();

		mJoinText = new BlinkText(tempLeft, tempTop, TexturePool.FONT,
				sJoinText, JOIN_TEXT_BLINK_DURATION);
		mJoinText.setVisible(false);

		// In a Vietnamese locale the join text is never attached, so setJoinHintVisible only
		// changes its flag and nothing is shown.
		if (!RarakuUtils.isVietnamLocale(context)) {
			this.attachChild(mJoinText);
		}
	}

	public GemChoiceEntity(Context context, Text title,
			ButtonSprite[] buttons, int colCount, int rowCount) {
		this(context, title, buttons, colCount, rowCount,
				R.string.choice_gem_dialog_desp);
	}


	/**
	 * Runs before each show; unTouch on every sprite clears the previous selection and fades its
	 * halo out, and does nothing for sprites that were not checked.
	 */
	public void refresh() {

		final GemSprite[] gems = mGems;
		for (int i = 0; i < gems.length; i++) {
			final GemSprite gemSprite = gems[i];
			final boolean state = isGemEnable(gemSprite.getGem());
			gemSprite.refreshState(state);
			gemSprite.unTouch();
		}
	}

	/**
	 * Decides the enabled look used by refresh(); a subclass can override it to apply a rule other
	 * than availability.
	 */
	protected boolean isGemEnable(BaseSpecialGem gem) {
		return gem.isAvailable(getContext());
	}

	@Override
	public void registerTouchArea(Scene scene) {
		// The gem sprites are registered as touch areas alongside the base dialog's, so the scene
		// can report touches on them.
		super.registerTouchArea(scene);

		final GemSprite[] gems = mGems;
		for (int i = 0; i < gems.length; i++) {
			final GemSprite gemSprite = gems[i];
			scene.registerTouchArea(gemSprite);
		}
	}

	/**
	 * Returns the first checked sprite's gem, or null when none is checked; the enabled flag is
	 * only logged, so an unavailable gem can be returned.
	 */
	public BaseSpecialGem getSelectedGem() {
		BaseSpecialGem result = null;

		final GemSprite[] gems = mGems;
		for (int i = 0; i < gems.length; i++) {
			final GemSprite gemSprite = gems[i];

			LogUtils.d(TAG,
					"Get Selected Gem: %1$s, IsChecked: %2$s, IsEnable: %3$s",
					i, gemSprite.isChecked(), gemSprite.isEnable());

			if (gemSprite.isChecked()) {
				result = gemSprite.getGem();
				break;
			}
		}

		return result;
	}

	public boolean touchGem(Scene.ITouchArea touchArea) {
		LogUtils.d(TAG, "OnAreaTouch: %1$s", touchArea);

		boolean found = false;
		final GemSprite[] gems = mGems;
		for (int i = 0; i < gems.length; i++) {
			final GemSprite gemSprite = gems[i];

			// Touch areas are matched by identity; a touch on a disabled gem still checks it, and
			// only non-debuggable builds filter by availability on OK.
			if (gemSprite == touchArea) {
				gemSprite.touched();
				mHint.setText(mGemDesps[i]);

				// The join text is placed again under the hint after each setText, keeping it
				// directly below whatever height the new text gives the hint.
				float y = mHint.getY() + mHint.getHeight();
				mJoinText.setPosition(mJoinText.getX(), y);
				found = true;
				break;
			}
		}

		// Other sprites are unchecked only after a match, so a touch on an unrelated area leaves
		// the selection as it was.
		if (found) {
			for (int i = 0; i < gems.length; i++) {
				final GemSprite gemSprite = gems[i];
				if (gemSprite != touchArea) {
					gemSprite.unTouch();
				}
			}
		}

		return found;
	}

	public void setJoinHintVisible(boolean visible) {
		mJoinText.setVisible(visible);
	}

	/**
	 * One grid cell: the gem's tile from the shared gem texture, plus a child halo that marks the
	 * checked state.
	 */
	private static class GemSprite extends MoaibotAnimatedSprite {

		private static final float TOUCH_DURATION = 0.3f;

		private boolean mIsEnable = false;
		private boolean mIsChecked = false;

		private final BaseSpecialGem mGem;
		private final MoaibotAnimatedSprite mHalo;

		private final IEntityModifier mTouchModifier;
		private final IEntityModifier mUnTouchModifier;

		public GemSprite(Context context, BaseSpecialGem gem) {
			super(TexturePool.gem.clone());

			mGem = gem;

			this.setCurrentTileIndex(gem.getGemTileColumn(), 3);

			// Sets the starting tile row from the gem's current availability; refresh() updates it
			// later.
			refreshState(mGem.isAvailable(context));

			mHalo = new MoaibotAnimatedSprite(TexturePool.gem.clone());
			mHalo.setCurrentTileIndex(8, 1);
			mHalo.setVisible(false);
			this.attachChild(mHalo);

			// The two fade modifiers are created once and reused; touched and unTouch reset them
			// before each registration.
			mTouchModifier = new FadeInModifier(TOUCH_DURATION);
			mUnTouchModifier = new FadeOutModifier(TOUCH_DURATION);
		}

		public void refreshState(boolean enable) {
			mIsEnable = enable;

			// Tile row 3 shows the enabled gem, row 4 the disabled one
			if (mIsEnable) {
				this.setCurrentTileIndex(mGem.getGemTileColumn(), 3);
			} else {
				this.setCurrentTileIndex(mGem.getGemTileColumn(), 4);
			}
		}

		public void touched() {
			// A second touch on a checked gem does nothing, so its halo does not restart its fade.
			if (mIsChecked) {
				LogUtils.d(TAG, "Touch Gem Sprite(%1$s) but Gem Checked",
						mGem.getGemCode());

				return;
			} else {
				mIsChecked = true;

				mTouchModifier.reset();
				mHalo.setBlendFunction(GL10.GL_SRC_ALPHA,
						GL10.GL_ONE_MINUS_SRC_ALPHA);
				mHalo.setAlpha(0f);
				// Clearing first stops an unfinished fade-out from running alongside this fade-in,
				// which starts from alpha 0.
				mHalo.clearEntityModifiers();
				mHalo.registerEntityModifier(mTouchModifier);
				mHalo.setVisible(true);

				LogUtils.d(TAG, "Touch Gem Sprite(%1$s)", mGem.getGemCode());
			}
		}

		public void unTouch() {
			// Unchecking an unchecked gem does nothing, so refresh() and touchGem() can call this
			// on every sprite.
			if (!mIsChecked) {
				LogUtils.d(TAG,
						"Untouch Gem Sprite(%1$s) but Gem unChecked",
						mGem.getGemCode());

				return;
			} else {
				mIsChecked = false;

				mUnTouchModifier.reset();
				mHalo.setBlendFunction(GL10.GL_SRC_ALPHA,
						GL10.GL_ONE_MINUS_SRC_ALPHA);
				mHalo.setAlpha(1f);
				mHalo.clearEntityModifiers();
				mHalo.registerEntityModifier(mUnTouchModifier);
				// The halo stays visible after unchecking; the fade-out from alpha 1 is what makes
				// it transparent.
				mHalo.setVisible(true);

				LogUtils.d(TAG, "Untouch Gem Sprite(%1$s)", mGem.getGemCode());
			}
		}

		public boolean isChecked() {
			return mIsChecked;
		}

		public boolean isEnable() {
			return mIsEnable;
		}

		public BaseSpecialGem getGem() {
			return mGem;
		}
	}

}
