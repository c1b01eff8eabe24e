/*
 * Title banner that drops from above the camera to show the selected map and level, and slides
 * back up out of view. show writes the level's title and moves the banner down to mLowerY. hide
 * moves it back to mInitY and makes it invisible once it arrives. Both clear any running animation
 * first and scale their time to the remaining distance, so a full trip lasts MOVE_DURATION
 * seconds, and each returns its total time, delay included.
 */
package com.selrelin.raraku.scene.map;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;

public class MapTitleSprite extends MoaibotSprite {
	private static final String TAG = MapTitleSprite.class.getSimpleName();
	/**
	 * Distance in dip from the camera top to the banner's vertical centre when shown.
	 */
	private static final float TOP_PADDING = 56;
	private static final float MOVE_DURATION = 1f;

	private final Context mContext;
	private final float mTopPadding;
	private final float mInitY;
	private final float mLowerY;
	private final float mRiseRate;

	private final ChangeableText mText;

	private final HideFinishListener mHideFinishListener = new HideFinishListener();

	public MapTitleSprite(Context context, Camera camera) {
		super(TexturePool.mapTitle);
		mContext = context;

		mTopPadding = RarakuUtils.dip2Px(context, TOP_PADDING);
		// In the hidden position the banner's bottom edge sits exactly at the camera top.
		mInitY = camera.getMinY() - getHeight();
		// In the shown position the banner's centre sits mTopPadding below the camera top.
		mLowerY = camera.getMinY() + mTopPadding - getHalfHeight();

		// Pixels per second for a full trip; for example, mInitY -80 and mLowerY 40 give 120, so
		// hiding from y -20 takes 0.5 s.
		mRiseRate = (mLowerY - mInitY) / MOVE_DURATION;

		setPosition(camera.getCenterX() - getHalfWidth(), mInitY);
		setVisible(false);

		// Both title formats are filled with zeros only to measure them; the longer one sets the
		// text's character capacity and its horizontal centring.
		String normalLevel = context.getString(
				R.string.map_title_normal_level,
				0,
				0);
		String hiddenLevel = context.getString(
				R.string.map_title_hidden_level,
				0);
		int maxLen;
		float x;
		if (normalLevel.length() > hiddenLevel.length()) {
			maxLen = normalLevel.length();
			x = (getWidth() - TexturePool.FONT_SHADOW.getStringWidth(normalLevel)) / 2;
		} else {
			maxLen = hiddenLevel.length();
			x = (getWidth() - TexturePool.FONT_SHADOW.getStringWidth(hiddenLevel)) / 2;
		}

		// Centres one line of the font vertically in the banner.
		float y = getHalfHeight() - TexturePool.FONT_SHADOW.getLineHeight() / 2;
		mText = new ChangeableText(x, y, TexturePool.FONT_SHADOW, "", maxLen);
		attachChild(mText);
	}

	public float show(BaseGameLevel level, float delay) {
		// Already down, so nothing is started and 0 is returned; a pending hide is dropped and the
		// title still set.
		if (getY() >= mLowerY) {
			// as same as show path done
			updateTitle(level);
			clearEntityModifiers();
			return 0f;
		}

		// Set before moving, so the banner already shows the right title while it slides in.
		updateTitle(level);

		clearEntityModifiers();
		// per 1.0s
		final float duration = (mLowerY - getY()) / mRiseRate;

		IEntityModifier modifier;
		if (delay <= 0) {
			modifier = new MoveToYModifier(
					duration,
					mLowerY,
					EaseCubicOut.getInstance());
		} else {
			DelayModifier delayModifier = new DelayModifier(delay);
			MoveToYModifier moveModifier = new MoveToYModifier(
					duration,
					mLowerY,
					EaseCubicOut.getInstance());
			modifier = new SequenceEntityModifier(
					delayModifier,
					moveModifier);
		}

		registerEntityModifier(modifier);

		// Visible at once, even while the delay runs.
		setVisible(true);

		return modifier.getDuration();
	}

	public float hide(float delay) {
		if (getY() <= mInitY) {
			// as same as rise path done; a show still in its delay is dropped
			clearEntityModifiers();
			return 0f;
		}

		clearEntityModifiers();
		// per 1.0s
		final float duration = (getY() - mInitY) / mRiseRate;

		IEntityModifier modifier;
		if (delay <= 0) {
			modifier = new MoveToYModifier(
					duration,
					mInitY,
					mHideFinishListener,
					EaseCubicIn.getInstance());
		} else {
			DelayModifier delayModifier = new DelayModifier(delay);
			MoveToYModifier moveModifier = new MoveToYModifier(
					duration,
					mInitY,
					EaseCubicIn.getInstance());
			// With a delay the hide listener sits on the whole sequence, so the banner turns
			// invisible only after both the delay and the move finish.
			modifier = new SequenceEntityModifier(
					mHideFinishListener,
					delayModifier,
					moveModifier);
		}

		registerEntityModifier(modifier);

		return modifier.getDuration();
	}

	public void updateTitle(BaseGameLevel level) {
		int levelType = level.getLevelType();
		// Indexes are zero-based; map index 0 with level index 4 is shown as 1 and 5.
		int mapIdx = level.getGameMap().getMapIndex() + 1;
		String title;

		// Level types other than these two leave the text unchanged.
		switch (levelType) {
			// normal level
			case BaseGameLevel.LEVEL_NORMAL: {
				// Relies on every LEVEL_NORMAL level being a NormalLevel; any other class throws
				// ClassCastException here.
				NormalLevel normalLevel = (NormalLevel) level;
				int lvIdx = normalLevel.getLevelIndex() + 1;

				title = mContext.getString(
						R.string.map_title_normal_level,
						mapIdx,
						lvIdx);

				LogUtils.d(
						TAG,
						"Map:%1$S, Level:%2$s, Title:%3$s",
						mapIdx,
						lvIdx,
						title);
				mText.setText(title);
			}
				break;
			// key level
			case BaseGameLevel.LEVEL_BOSS: {
				title = mContext.getString(
						R.string.map_title_hidden_level,
						mapIdx);

				LogUtils.d(
						TAG,
						"Map:%1$S, Level:Key, Title:%2$s",
						mapIdx,
						title);
				mText.setText(title);
			}
				break;
		}
	}

	private class HideFinishListener implements IEntityModifier.IEntityModifierListener {
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
			setVisible(false);
		}
	}
}
