/*
 * Shows a dialog of wallpaper thumbnails, one per achievement, where an unlocked thumbnail can be
 * applied as the device wallpaper. The dialog entity lays out a description, a four-column grid of
 * thumbnails and two texts that show the touched achievement's description and progress. Touches
 * go first to the base dialog's buttons and only then to the thumbnails. Touching a thumbnail
 * checks it, unchecks the others, and decides whether the set-wallpaper and MoaiCity buttons can
 * be used. show() resets each thumbnail's lock state and check before the dialog appears, and the
 * set-wallpaper button applies the drawable at the checked thumbnail's index.
 */
package com.selrelin.raraku.scene.home;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.ExtAchievementVO;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.MoaiCitySdkHelper;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import java.io.IOException;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleToModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;

public class AwardDialog extends BaseDialog {
	/**
	 * Drawables applied as wallpaper, indexed by the checked thumbnail's index; an index outside
	 * these eight entries is only logged.
	 */
	private static final int[] WALLPAPER_RES_IDS = {
		R.drawable.wrapper00,
		R.drawable.wrapper01,
		R.drawable.wrapper02,
		R.drawable.wrapper03,
		R.drawable.wrapper04,
		R.drawable.wrapper05,
		R.drawable.wrapper06,
		R.drawable.wrapper07,
	};
	
	/**
	 * Disabled until an unlocked thumbnail is touched; refreshWallpaperState disables it again on
	 * every show.
	 */
	private ButtonSprite mSetWallpaper;
	/**
	 * Hidden until the touched thumbnail's achievement is sign-in and the user isn't logged in.
	 */
	private ButtonSprite mMoaiCity;
	private ButtonSprite mOk;
	
	/**
	 * Receives the MSG_TO_MOAICITY and MSG_HIDE_AD messages sent from this dialog.
	 */
	private final Handler mHandler;
	
	public AwardDialog(SceneManager sceneManager, Camera camera, Context context, Handler handler) {
		super(sceneManager, camera, context, R.string.home_award, 7, 4);
		mHandler = handler;
	}

	@Override
	protected DialogEntity onCreateDialog(Context context, int colCount, int rowCount) {
		Text title = onCreateTitle();
		ButtonSprite[] buttons = onCreateButtons();
		return new AwardDialogEntity(context, title, buttons, colCount, rowCount);
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		String setWallpaperStr = getContext().getString(R.string.dialog_set_wallpaper);
		if(RarakuUtils.isChineseLocale(getContext())) {
			mSetWallpaper = new ButtonSprite(TexturePool.buttonGo.clone(), setWallpaperStr);
		}else {
			mSetWallpaper = new ButtonSprite(TexturePool.buttonGo.clone(), setWallpaperStr, 0.6f);
		}
		mSetWallpaper.setEnabled(false);
		
		String moaicityStr = getContext().getString(R.string.award_dialog_moaicity);
		mMoaiCity = new ButtonSprite(TexturePool.buttonGo.clone(), moaicityStr, 0.7f);
		mMoaiCity.setVisible(false);
		
		String okStr = getContext().getString(R.string.dialog_ok);
		mOk = new ButtonSprite(TexturePool.buttonGo.clone(), okStr);
		return new ButtonSprite[]{mSetWallpaper, mMoaiCity,  mOk};
	}
	
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// The base dialog handles its buttons first; only a touch it doesn't consume is tested
		// against the wallpaper thumbnails.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY) ? true : ((AwardDialogEntity)getDialog()).touchWallpaper(pTouchArea);
	}

	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		boolean consumed = false;
		if(button==mOk) {
			getSceneManager().getHomeScene().closeAwardDialog();
			consumed = true;
		}else if(button==mSetWallpaper) {
			// findCheckedWallpaperIndex returns -1 when no thumbnail is checked, which the range
			// check below catches.
			int index = ((AwardDialogEntity)getDialog()).findCheckedWallpaperIndex();
			if(index<0 || index>=WALLPAPER_RES_IDS.length) {
				LogUtils.d(TAG, "Checked Wallpaper Index: %1$s", index);
			}else {
				try {
					WallpaperManager manager = WallpaperManager.getInstance(getContext());
					// setResource may throw IOException, caught below so a failed apply only logs;
					// the analytics event is sent only after a successful apply, labelled with the
					// prefix plus the index, e.g. index 3 gives the prefix followed by 3.
					manager.setResource(WALLPAPER_RES_IDS[index]);
					AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_WALLPAPER, RarakuConsts.GA_ACTION_WALLPAPER, RarakuConsts.GA_LABEL_WALLPAPER_PREFIX + index, 1);
				} catch(IOException e) {
					LogUtils.e(TAG, "", e);
				}
			}
			
			// The click counts as consumed even when no wallpaper was applied.
			consumed = true;
		}else if(button==mMoaiCity){
			// MSG_TO_MOAICITY is sent before the dialog closes.
			mHandler.sendEmptyMessage(RarakuConsts.MSG_TO_MOAICITY);
			getSceneManager().getHomeScene().closeAwardDialog();
			consumed = true;
		}
		
		return consumed;
	}
	
	@Override
	public void show(Scene scene) {
		((AwardDialogEntity)getDialog()).refreshWallpaperState();
		// State is refreshed before the base show so the dialog appears with current locks,
		// nothing checked and the set-wallpaper button disabled.
		super.show(scene);
	}
	
	@Override
	public void onAttached() {
		super.onAttached();
		// MSG_HIDE_AD is sent on every attach.
		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
	}
	
	@Override
	public void onDetached() {
		super.onDetached();
	}

	/**
	 * Dialog body holding the description text, the thumbnail grid, the how text and the hint
	 * text, all positioned in the constructor.
	 */
	private class AwardDialogEntity extends DialogEntity {
		/**
		 * Thumbnails per grid row; thumbnail i sits in column i%4 and row i/4.
		 */
		private static final int COL_COUNT = 4;
		private static final float VERTICAL_PADDING = 4;
		private static final float HORIZONTAL_PADDING = 8;
		
		private final Text mDespText;
		private final ChangeableText mHintText;
		private final Text mHowText;
		
		/**
		 * Padding around each thumbnail in pixels, converted from the dip constants above.
		 */
		private final float mVerticalPadding;
		private final float mHorizontalPadding;
		private final WallpaperSprite[] mWallpapers;
		
		public AwardDialogEntity(Context context, Text title, ButtonSprite[] buttons, int colCount, int rowCount) {
			
			super(context, title, buttons, colCount, rowCount);
			
			mVerticalPadding = RarakuUtils.dip2Px(context, VERTICAL_PADDING);
			mHorizontalPadding = RarakuUtils.dip2Px(context, HORIZONTAL_PADDING);
			
			// Each grid cell is a thumbnail tile plus padding on both sides.
			final float wallpaperWidth = TexturePool.wallpaperS.getTileWidth() + 2 * mHorizontalPadding;
			final float wallpaperHeight = TexturePool.wallpaperS.getTileHeight() + 2 * mVerticalPadding;
			// Four cells span 4*wallpaperWidth, so starting two cells left of the half-width
			// centers the grid on it.
			final float startX = getHalfWidth() - 2 * wallpaperWidth;
			float x = startX;
			float y = getContentTopPadding();
			
			String awardDesp = context.getString(R.string.award_dialog_tip);
			mDespText = new Text(x, y, TexturePool.FONT, awardDesp);
			attachChild(mDespText);
			
			// register wallpaper sprite
			final float startY = mDespText.getY() + mDespText.getHeight();
			mWallpapers = new WallpaperSprite[TexturePool.wallpaperS.getTileCount()];
			// Example: i=5 lands in column 1, row 1, so its center is (startX+1.5w, startY+1.5h)
			// with w and h the cell size.
			for(int i=0; i<mWallpapers.length; i++){
				final float centerX = startX + (i%COL_COUNT+0.5f) * wallpaperWidth;
				final float centerY = startY + (i/COL_COUNT+0.5f) * wallpaperHeight;
				mWallpapers[i] = new WallpaperSprite(i);
				mWallpapers[i].setCenterPosition(centerX, centerY);
				attachChild(mWallpapers[i]);
			}
			
			// register how text
			x = mWallpapers[0].getX();
			// The description was first placed at startX only so its height could fix startY; it
			// is now moved to line up with the first thumbnail's left edge.
			y = getContentTopPadding();
			mDespText.setPosition(x, y);
			x = mWallpapers[0].getX();
			// Starts below the full rows of the grid; with eight tiles, 8/4 = 2 rows, so y =
			// startY + 2 cell heights.
			y = startY + mWallpapers.length/COL_COUNT * wallpaperHeight;
			String awardHow = context.getString(R.string.award_dialog_how);
			mHowText = new Text(x, y, TexturePool.FONT, awardHow);
			mHowText.setVisible(false);
			attachChild(mHowText);
			// register hint text
			int maxCharCount = 0;
			x = mWallpapers[0].getX();
			y = mHowText.getY() + mHowText.getHeight();
			// The hint text's capacity is the longest description over all achievements, measured
			// with the progress values current at construction.
			ExtAchievementVO[] aList = MoaiCitySdkHelper.getInstance().getAllAchievements();
			for(int i=0; i<aList.length; i++) {
				ExtAchievementVO aVo = aList[i];
				String desp = getAwardDesp(aVo);
				maxCharCount = Math.max(desp.length(), maxCharCount);
			}
			mHintText = new ChangeableText(x, y, TexturePool.FONT, "", maxCharCount);
			attachChild(mHintText);
		}
		
		@Override
		public void registerTouchArea(Scene scene) {
			super.registerTouchArea(scene);
			for(int i=0; i<mWallpapers.length; i++) {
				scene.registerTouchArea(mWallpapers[i]);
			}
		}
		
		/**
		 * Returns false and changes nothing unless touchArea is one of the thumbnails. A hit shows
		 * the description of the achievement at that thumbnail's index, enables set-wallpaper only
		 * for an unlocked thumbnail, and shows MoaiCity only for the sign-in achievement while the
		 * user is logged out.
		 */
		public boolean touchWallpaper(Scene.ITouchArea touchArea) {
			boolean isTouched = false;
			for(WallpaperSprite wallpaper : mWallpapers) {
				if(wallpaper==touchArea) {
					ExtAchievementVO[] aList = MoaiCitySdkHelper.getInstance().getAllAchievements();
					ExtAchievementVO aVo = aList[wallpaper.getIndex()];
					String desp = getAwardDesp(aVo);
					mHintText.setText(desp);
					mHowText.setVisible(true);
					
					mSetWallpaper.setEnabled(wallpaper.isEnable());
					if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_SIGNIN.equals(aVo.getAchievementCode()) && !MoaiCitySDK.getUser().isLogin()) {
						mMoaiCity.setVisible(true);
					}else {
						mMoaiCity.setVisible(false);
					}
					
					// Checking the hit thumbnail and unchecking the rest below keeps at most one
					// thumbnail checked, which findCheckedWallpaperIndex relies on.
					wallpaper.touched();
					isTouched = true;
				}
			}
			
			if(isTouched) {
				for(WallpaperSprite wallpaper : mWallpapers) {
					if(wallpaper!=touchArea) {
						wallpaper.unTouch();
					}
				}
			}
			
			return isTouched;
		}
		
		/**
		 * Appends a progress suffix for the listed counting achievements; any other code gets the
		 * plain description. Connect and special-gem codes use the progress_max string, the
		 * destroy, play-time and timeout codes the progress string.
		 */
		private String getAwardDesp(ExtAchievementVO aVo) {
			String code = aVo.getAchievementCode();
			String desp = getContext().getString(aVo.getAchievementDespResId());
			String append = "";
			if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_CONNECT_15.equals(code)) {
				int count = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_CONNECT_GEMS);
				append = getContext().getString(R.string.award_dialog_progress_max, count);
			}else if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_CONNECT_20.equals(code)) {
				int count = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_CONNECT_GEMS);
				append = getContext().getString(R.string.award_dialog_progress_max, count);
			}else if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_DESTROY_10000.equals(code)) {
				int count = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_DESTROY_GEMS);
				append = getContext().getString(R.string.award_dialog_progress, count);
			}else if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_PLAY_2_HOURS.equals(code)) {
				int second = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_PLAY_SECOND);
				// Seconds become hours:minutes, e.g. 7384 gives 02:03 (7384/3600 = 2, 184/60 = 3);
				// leftover seconds are dropped.
				String s = String.format("%02d:%02d", second/3600, (second%3600)/60);
				append = getContext().getString(R.string.award_dialog_progress, s);
			}else if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_SPECIAL_GEM_10.equals(code)) {
				int count = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_SPECIAL_GEMS);
				append = getContext().getString(R.string.award_dialog_progress_max, count);
			}else if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_SPECIAL_GEM_15.equals(code)) {
				int count = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_SPECIAL_GEMS);
				append = getContext().getString(R.string.award_dialog_progress_max, count);
			}else if(MoaiCitySdkHelper.ACHIEVEMENT_CODE_TIMEOUT_10.equals(code)) {
				int count = getGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_GAME_TIMEOUTS);
				append = getContext().getString(R.string.award_dialog_progress, count);
			}
			
			return desp + append;
		}
		
		/**
		 * Reads a game property as an int; a null or empty value, or one that doesn't parse,
		 * yields 0.
		 */
		private int getGameProp(String propName) {
			int count = 0;
			String gemStr = MoaiCitySDK.getGamePropValue(propName);
			if(!TextUtils.isEmpty(gemStr)) {
				try {
					count = Integer.parseInt(gemStr);
				}catch(NumberFormatException e) {
					LogUtils.e(TAG, "Parse Game Prop to Integer error, PropName: %1$s", propName);
				}
			}
			
			return count;
		}
		
		/**
		 * Returns the index of the first checked thumbnail, or -1 when none is checked.
		 */
		public int findCheckedWallpaperIndex() {
			for(WallpaperSprite wallpaper : mWallpapers) {
				if(wallpaper.isChecked()) {
					return wallpaper.getIndex();
				}
			}
			
			return -1;
		}
		
		/**
		 * Pairs thumbnail i with achievement i, so the achievement list needs at least as many
		 * entries as there are tiles. Each thumbnail is unlocked by whether its achievement is
		 * reached, unchecked and set back to scale 1.
		 */
		public void refreshWallpaperState() {
			ExtAchievementVO[] aList = MoaiCitySdkHelper.getInstance().getAllAchievements();
			for(int i=0; i<mWallpapers.length; i++) {
				ExtAchievementVO aVo = aList[i];
				boolean isEnable = MoaiCitySDK.isReach(aVo.getAchievementCode());
				mWallpapers[i].setEnable(isEnable);
				mWallpapers[i].unTouch();
				mWallpapers[i].setScale(1.0f);
			}
			mSetWallpaper.setEnabled(false);
		}
		
		/**
		 * A thumbnail showing tile mIndex of the wallpaper texture, with a lock icon and a
		 * scale-up animation while checked.
		 */
		private class WallpaperSprite extends MoaibotTiledSprite {
			private static final float TOUCH_SCALE_FROM = 1.0f;
			private static final float TOUCH_SCALE_TO = 1.2f;
			private static final float TOUCH_DURATION = 0.6f;
			
			private final MoaibotSprite mLocker;
			private final IEntityModifier mTouchModifier;
			private final IEntityModifier mUnTouchModifier;

			private boolean mIsEnable = false;
			private boolean mIsChecked = false;
			
			private final int mIndex;
			
			public WallpaperSprite(int index) {
				super(TexturePool.wallpaperS.clone());
				setScale(1.0f);
				mIndex = index;
				setCurrentTileIndex(index);
				// Scaling around the center keeps the grow animation centered on its grid cell.
				setScaleCenter(getHalfWidth(), getHalfHeight());
				
				mLocker = new MoaibotSprite(TexturePool.lockAward);
				// The lock icon is centered at the sprite's position plus its width and height.
				mLocker.setCenterPosition(getX()+getWidth(), getY()+getHeight());
				attachChild(mLocker);
				
				// One modifier instance per direction is reused, so each is reset before being
				// registered again.
				mTouchModifier = new ScaleToModifier(TOUCH_DURATION, TOUCH_SCALE_TO, EaseQuadOut.getInstance());
				mUnTouchModifier = new ScaleToModifier(TOUCH_DURATION, TOUCH_SCALE_FROM, EaseQuadOut.getInstance());
			}
			
			public void touched() {
				// Only acts on a state change, so touching an already checked thumbnail doesn't
				// restart its animation; clearing modifiers first stops a running shrink.
				if(!mIsChecked) {
					mIsChecked = true;
					mTouchModifier.reset();
					clearEntityModifiers();
					registerEntityModifier(mTouchModifier);
				}
			}
			
			public void unTouch() {
				if(mIsChecked) {
					mIsChecked = false;
					mUnTouchModifier.reset();
					clearEntityModifiers();
					registerEntityModifier(mUnTouchModifier);
				}
			}
			
			/**
			 * Locked thumbnails are tinted to half brightness and show the lock icon.
			 */
			public void setEnable(boolean isEnable) {
				mIsEnable = isEnable;
				if(isEnable) {
					setColor(1f, 1f, 1f);
					mLocker.setVisible(false);
				}else {
					setColor(0.5f, 0.5f, 0.5f);
					mLocker.setVisible(true);
				}
			}
			
			public boolean isEnable() {
				return this.mIsEnable;
			}
			
			public boolean isChecked() {
				return mIsChecked;
			}
			
			public int getIndex() {
				return this.mIndex;
			}
		}
	}
}
