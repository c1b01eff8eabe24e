/*
 * Runs the home menu and the level map inside one engine scene, switching between them by swapping
 * backgrounds, fading buttons, attaching or detaching widgets and re-registering touch areas
 * instead of changing scenes. mCurrentScene records which view or dialog is active, and each touch
 * branch checks it before acting; mPreScene keeps the value it replaced so some dialogs can return
 * to where they opened. Dialogs are built on first use and shown as child scenes, and each close
 * method clears the child scene. Releases on buttons are routed through TouchListener, while
 * SceneTouchListener resets the pressed state of all buttons on any release.
 */
package com.selrelin.raraku.scene.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.BillingUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.common.utils.SysUtils.CHANNEL;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.BaseScene;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SelrelinNinePatchEntity;
import com.selrelin.raraku.scene.RateDialog;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.UpgradeDialog;
import com.selrelin.raraku.scene.map.GemChoiceDialog;
import com.selrelin.raraku.scene.map.MapLayer;
import com.selrelin.raraku.scene.map.MapStoneSprite;
import com.selrelin.raraku.scene.map.MapTitleSprite;
import com.selrelin.raraku.scene.map.UnlockGemDialog;
import com.selrelin.raraku.scene.stage.KeyCollectDialog;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.ease.EaseQuadIn;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;

public class HomeScene extends BaseScene {
	/**
	 * Vertical step between button rows, in dp; the constructor converts it to pixels once into
	 * mButtonYDiff.
	 */
	private static final float BUTTON_Y_DIFF = 40.0f;
	private static final float HINT_BAR_BOTTOM_PADDING = 8.0f;

	/**
	 * Starts as SCENE_HOME, so the first startHome records SCENE_HOME as the previous view.
	 */
	private int mCurrentScene = SceneManager.SCENE_HOME;
	/**
	 * Read by closeUpgradeDialog and closeUnlockGemDialog, which return to the view their dialog
	 * covered, since both dialogs open from more than one view (home, map or gem choice).
	 */
	private int mPreScene ;

	private final Context mContext;
	private final SelrelinCamera mCamera;
	private final Handler mHandler;

	private final float mButtonYDiff;

	private final MoaiLayer mMoais;
	private final MapLayer mMapLayer;
	private final MapStoneSprite mMapStone;
	private final MapTitleSprite mMapTitle;
	private final TitleSprite mTitle;
	private final ButtonSprite mStart;
	private final ButtonSprite mAward;
	private final ButtonSprite mMoreGames;
	private final ButtonSprite mKeyGallery;
	private final ButtonSprite mUpgrade;
	private final MoaiCityButtonSprite mMoaiCity;
	private final HintBar mHintBar;

	private final OptionButtonSprite mOption;
	private final SunSprite mSun2;
	private final SunSprite mSun1;
	/**
	 * The home view uses the sprite background and the map view uses the solid color; startHome
	 * and startMap swap them.
	 */
	private final IBackground mHomeBackground;
	private final IBackground mMapBackground;

	/** 首頁弹跳窗 */
	private AwardDialog mAwardDialog;
	/**
	 * Each dialog stays null until its getter first runs, then the same instance is reused on
	 * every later show.
	 */
	private KeyCollectDialog mKeyCollectDialog;
	private GemChoiceDialog mGemChoiceDialog;
	private UpgradeDialog mUpgradeDialog;
	private UnlockGemDialog mUnlockGemDialog;
	private OptionDialog mOptionDialog;
	private RateDialog mRateDialog;

	private final TouchListener mListener;
	private final Scene.IOnSceneTouchListener mSceneTouchListener;

	public HomeScene(SceneManager sceneManager, Context context,
			SelrelinCamera camera, Handler handler) {
		super(sceneManager);

		mContext = context;
		mCamera = camera;
		mHandler = handler;

		{
			// The dp-to-pixel conversion makes the row spacing scale with screen density.
			mButtonYDiff = RarakuUtils.dip2Px(context, BUTTON_Y_DIFF);
		}

		{
			// Children draw in the order they are attached, so the moai layer sits behind the map,
			// the walls and the buttons.
			mMoais = new MoaiLayer(camera);
			attachChild(mMoais);
		}

		// Map
		{
			mMapLayer = new MapLayer(context, camera, handler);
			attachChild(mMapLayer);
		}

		// MapStone
		{
			mMapStone = new MapStoneSprite(context, camera);
			attachChild(mMapStone);
		}

		{
			mMapTitle = new MapTitleSprite(context, camera);
			attachChild(mMapTitle);
		}

		// Title
		{
			mTitle = new TitleSprite(context, camera);
			attachChild(mTitle);
		}

		// Walls
		{
			MoaibotSprite sprite = new MoaibotSprite(TexturePool.homeBottom);
			// Aligns the bottom wall's lower edge with the camera's bottom edge; the left and top
			// walls keep their default position at the origin.
			sprite.setPosition(0, camera.getMaxY() - sprite.getHeight());
			LogUtils.d(TAG, "Camera: %1$s, BottomWall: %2$s, X,Y: %3$s,%4$s",
					camera.toString(), TexturePool.homeBottom
							.getTexture().isLoadedToHardware(), sprite.getX(),
					sprite.getY());

			attachChild(sprite);

			sprite = new MoaibotSprite(TexturePool.homeLeft);
			attachChild(sprite);

			sprite = new MoaibotSprite(TexturePool.homeRight);
			sprite.setPosition(camera.getMaxX() - sprite.getWidth(), 0);
			attachChild(sprite);

			sprite = new MoaibotSprite(TexturePool.homeTop);
			attachChild(sprite);
		}

		{
			final String startString = context.getString(R.string.home_start);
			mStart = new ButtonSprite(startString, 1.2f);

			// Divides the space left after one button width into four gaps, and columns sit at k *
			// padding + halfWidth. Example: width 480 and halfWidth 80 give padding 80, so Start
			// is centered at 240, Award at 160, Keys at 320, Upgrade at 400 and More Games (k = 0)
			// at 80.
			final float padding = (mCamera.getWidth() - 2 * mStart
					.getHalfWidth()) / 4;
			final float startCenterX = 2 * padding + mStart.getHalfWidth();
			// Start sits three quarters of the way down the camera; the other rows are placed one
			// or two mButtonYDiff steps higher, since a smaller Y is higher on screen.
			mStart.setCenterPosition(startCenterX, mCamera.getHeight() * 3
					/ 4 + mCamera.getMinY());
			attachChild(mStart);
		}

		{
			final String awardString = context.getString(R.string.home_award);
			// Vietnamese text uses the button's default scale, while other locales get the larger
			// 1.2 scale.
			if (RarakuUtils.isVietnamLocale(context)) {
				mAward = new ButtonSprite(awardString);
			} else {
				mAward = new ButtonSprite(awardString, 1.2f);
			}

			final float padding = (mCamera.getWidth() - 2 * mStart
					.getHalfWidth()) / 4;
			final float awardCenterX = padding + mStart.getHalfWidth();
			mAward.setCenterPosition(awardCenterX, mStart.getCenterY()
					- mButtonYDiff);
			attachChild(mAward);
		}

		final CHANNEL channel = SysUtils.getChannel(context);

		{
			final String moreGamesString = context
					.getString(R.string.home_more_games);
			mMoreGames = new ButtonSprite(moreGamesString);

			// On these two channels the button is moved off the top-left of the camera and never
			// attached, so it is not drawn.
			if (channel == CHANNEL.Ubinuri || channel == CHANNEL.MM) {
				mMoreGames.setPosition(-mMoreGames.getWidth(),
						-mMoreGames.getHeight());
			} else {
				final float moreGamesCenterX = mStart.getHalfWidth();
				mMoreGames.setCenterPosition(moreGamesCenterX, mStart
						.getCenterY() - 2 * mButtonYDiff);
				attachChild(mMoreGames);
			}

		}

		{
			final String keysString = context.getString(R.string.home_key);
			mKeyGallery = new ButtonSprite(keysString, 1.2f);

			final float padding = (mCamera.getWidth() - 2 * mStart
					.getHalfWidth()) / 4;
			final float keyGalleryCenterX = 3 * padding + mStart.getHalfWidth();
			mKeyGallery.setCenterPosition(keyGalleryCenterX, mStart
					.getCenterY() - mButtonYDiff);
			attachChild(mKeyGallery);
		}

		{
			final String upgradeString = context
					.getString(R.string.home_upgrade);
			if (RarakuUtils.isChineseLocale(context)) {
				mUpgrade = new ButtonSprite(upgradeString, 1.2f);
			} else {
				mUpgrade = new ButtonSprite(upgradeString);
			}

			final float padding = (mCamera.getWidth() - 2 * mStart
					.getHalfWidth()) / 4;
			final float unlockCenterX = 4 * padding + mStart.getHalfWidth();
			mUpgrade.setCenterPosition(unlockCenterX,
					mStart.getCenterY() - 2 * mButtonYDiff);
			attachChild(mUpgrade);
		}

		{
			mMoaiCity = new MoaiCityButtonSprite();
			// Pinned to the bottom-right corner; it is attached and registered only in startHome.
			mMoaiCity.setPosition(camera.getMaxX() - mMoaiCity.getWidth(),
					camera.getMaxY() - mMoaiCity.getHeight());
		}
		
		{
			mHintBar = new HintBar();
			
			// Puts the hint bar's right edge at the button's center and its bottom edge a padding
			// above the button's bottom.
			final float hintBarX = mMoaiCity.getCenterX() - mHintBar.getWidth();
			final float hintBarY = mMoaiCity.getY() + mMoaiCity.getHeight() - mHintBar.getHeight() - RarakuUtils.dip2Px(context, HINT_BAR_BOTTOM_PADDING);
			mHintBar.setPosition(hintBarX, hintBarY);
			
			// The MM channel hides both; HintBar.onAttached then keeps the bar hidden because it
			// checks the button's visibility.
			if (channel == CHANNEL.MM) {
				mMoaiCity.setVisible(false);
				mHintBar.setVisible(false);
			}
		}
		
		{
			mOption = new OptionButtonSprite();
			// Pinned to the bottom-left corner and, like the MoaiCity button, attached only by
			// startHome.
			mOption.setPosition(camera.getMinX(), camera.getMaxY()
					- mOption.getHeight());
		}

		{
			// mSun2 is attached first, so mSun1 draws on top of it.
			mSun2 = new SunSprite(camera);
			attachChild(mSun2);

			mSun1 = new SunSprite(camera);
			attachChild(mSun1);
		}

		{
			// Scales the home texture to double size and centers it on the camera.
			MoaibotSprite s = new MoaibotSprite(0, 0,
					TexturePool.home.getWidth() * 2,
					TexturePool.home.getHeight() * 2, TexturePool.home);
			s.setCenterPosition(camera.getCenterX(), camera.getCenterY());
			
			mHomeBackground = new SpriteBackground(s);
		}

		mMapBackground = new ColorBackground(0.1f, 0.05f, 0f);

		// 監聽器
		mListener = new TouchListener();
		mSceneTouchListener = new SceneTouchListener();

		// 事件
		this.setOnAreaTouchListener(mListener);
		this.setOnSceneTouchListener(mSceneTouchListener);
	}

	private boolean isPocketChangeShow() {
		// Returns true only for the Google channel.
		CHANNEL channel = SysUtils.getChannel(mContext);
		if (channel == CHANNEL.Google) {
			return true;
		} else {
			return false;
		}
	}

	// 頁面

	private KeyCollectDialog getKeyCollectDialog() {
		// Built once and cached, so a dialog keeps its state between openings.
		if (mKeyCollectDialog == null) {
			mKeyCollectDialog = new KeyCollectDialog(getSceneManager(),
					mContext, mCamera, mHandler);
		}

		return mKeyCollectDialog;
	}

	private GemChoiceDialog getGemChoiceDialog() {
		if (mGemChoiceDialog == null) {
			mGemChoiceDialog = new GemChoiceDialog(getSceneManager(),
					mContext, mCamera, mHandler);
		}

		return mGemChoiceDialog;
	}

	private AwardDialog getAwardDialog() {
		if (mAwardDialog == null) {
			mAwardDialog = new AwardDialog(getSceneManager(), mCamera,
					mContext, mHandler);
		}

		return mAwardDialog;
	}

	private UpgradeDialog getUpgradeDialog() {
		if (mUpgradeDialog == null) {
			// "Home" is only the starting postfix; showUpgradeDialog sets the postfix again before
			// each show.
			mUpgradeDialog = new UpgradeDialog(getSceneManager(), mCamera,
					mContext, mHandler, "Home");
		}

		return mUpgradeDialog;
	}

	private UnlockGemDialog getUnlockGemDialog() {
		if (mUnlockGemDialog == null) {
			mUnlockGemDialog = new UnlockGemDialog(getSceneManager(), mContext, mCamera, mHandler);
		}
		
		return mUnlockGemDialog;
	}

	private OptionDialog getOptionDialog() {
		if (mOptionDialog == null) {
			mOptionDialog = new OptionDialog(getSceneManager(), mCamera,
					mContext, mHandler);
		}

		return mOptionDialog;
	}
	
	private RateDialog getRateDialog() {
		if (mRateDialog == null) {
			mRateDialog = new RateDialog(getSceneManager(), mCamera, mContext, mHandler);
		}
		
		return mRateDialog;
	}

	// 入口

	public void startHome() {
		// Saves the outgoing view so dialogs that close to mPreScene can return to it.
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_HOME;

		AnalyticsUtils.trackPageView(RarakuConsts.PV_HOME);

		// Removes all touch areas and update handlers, which drops the map stone's buttons and any
		// pending star-fall timer before the home buttons are registered again.
		clearTouchAreas();
		clearUpdateHandlers();

		// Going through the getter builds the gem choice dialog if it did not exist yet, then
		// detaches it from this scene.
		detachChild(getGemChoiceDialog());

		setBackground(mHomeBackground);

		mMapLayer.setVisible(false);

		mMoreGames.fadeIn();
		registerTouchArea(mMoreGames);

		mStart.fadeIn();
		registerTouchArea(mStart);

		mAward.fadeIn();
		registerTouchArea(mAward);

		mKeyGallery.fadeIn();
		registerTouchArea(mKeyGallery);

		// 解鎖
		{
			LogUtils.d(TAG, "isUnlock: %1$s", BillingUtils.isUnlock(mContext));
			// When unlocked, the upgrade button stays hidden and is not registered, so it cannot
			// receive touches.
			if (BillingUtils.isUnlock(mContext)) {
				mUpgrade.setVisible(false);
			} else {
				mUpgrade.setVisible(true);

				mUpgrade.fadeIn();
				registerTouchArea(mUpgrade);
			}
		}

		float duration = 0;

		// The float returned by each hide or lower call is passed to the next show or rise,
		// chaining the transitions.
		duration = mMapTitle.hide(duration);
		mTitle.show(duration);

		duration = mMapStone.lower(0);
		mMoais.rise(duration);
		
		{
			// These three are detached again by startMap; re-attaching runs their onAttached,
			// which rechecks the login state.
			attachChild(mHintBar);
			
			attachChild(mMoaiCity);
			registerTouchArea(mMoaiCity);
			
			attachChild(mOption);
			registerTouchArea(mOption);
		}

		// A visible mSun1 means we are coming back from the map, so both suns roll back to center;
		// on the first entry the intro plays instead.
		if (mSun1.isVisible()) {
			mSun1.rollCenter();
			mSun2.rollCenterHide();
		} else {
			mSun1.showInto();
		}

		// Asks the handler to hide the ad on home; startMap asks to show it.
		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
	}

	public void startMap() {
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_MAP;

		AnalyticsUtils.trackPageView(RarakuConsts.PV_MAP);

		// Closes any open dialog before the map takes over.
		clearChildScene();
		clearTouchAreas();
		clearUpdateHandlers();

		{
			detachChild(mHintBar);
			detachChild(mMoaiCity);
			detachChild(mOption);
		}

		mMoreGames.fadeOut();
		mAward.fadeOut();
		mStart.fadeOut();
		mKeyGallery.fadeOut();
		// The upgrade button is faded out only when startHome had shown it.
		if (!BillingUtils.isUnlock(mContext)) {
			mUpgrade.fadeOut();
		}

		setBackground(mMapBackground);

		// Refreshes the layer before getCurrentLevel is read for the title and stone buttons.
		mMapLayer.refresh();
		mMapLayer.setVisible(true);

		float duration = 0;

		duration = mTitle.hide(duration);
		mMapTitle.show(mMapLayer.getCurrentLevel(), duration);

		mMoais.rise(duration);

		mMapStone.refreshButtonState(mMapLayer.getCurrentLevel());
		// Re-adds the stone's buttons to this scene, since clearTouchAreas removed every touch
		// area.
		mMapStone.registerTouchArea(HomeScene.this);
		mMapStone.rise(0);

		mSun1.rollRight();
		{
			// Starts mSun2 at mSun1's angle so the two roll apart from the same orientation.
			mSun2.setRotation(mSun1.getRotation());
			mSun2.rollLeft();
		}

		{
			// Computes the gap between the Start button's lower edge and the camera bottom; it is
			// only logged.
			final float topY = mStart.getY() + mStart.getHeight();
			LogUtils.d(TAG, "Map mStart.Y: %1$s, Height: %2$s", mStart.getY(),
					mStart.getHeight());
			final float margin = mCamera.getMaxY() - topY;
			LogUtils.d(TAG, "Map BottomY: %1$s, Margin: %2$s", topY, margin);
		}
		
		// Both message arguments are zero.
		mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_SHOW_AD, 0, 0));
	}

	@Override
	public void onAttached() {
		super.onAttached();
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	/**
	 * Shows the map, plays the star falling onto the level, then moves to the next spot after the
	 * returned duration. A duration of zero or less moves at once. The timer is an update handler,
	 * so a later startHome or startMap clears it and the move never happens.
	 */
	public void startMap(float starCenterX, float starCenterY,
			BaseGameLevel level) {
		startMap();

		float duration = mMapLayer
				.starFalldown(starCenterX, starCenterY, level);
		if (duration > 0) {
			registerUpdateHandler(new TimerHandler(duration,
					new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							toNextSpot();
						}
					}));
		} else {
			toNextSpot();
		}
	}

	/**
	 * Ignores the star position and the unlocked map and only shows the map.
	 */
	public void startMap(float starCenterX, float starCenterY, GameMap unlockMap) {
		startMap();
	}

	// 切換

	public void showChoiceGemDialog() {
		// Records the map view as previous and opens the dialog for the level the map currently
		// shows.
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_CHOICE_GEM;

		final BaseGameLevel level = getCurrentLevel();
		getGemChoiceDialog().show(this, level);

        AnalyticsUtils.trackPageView(RarakuConsts.PV_GEM_CHOICE);
	}

	public void closeChoiceGemDialog() {
		// Always returns to the map rather than to mPreScene.
		mCurrentScene = SceneManager.SCENE_MAP;

		clearChildScene();
	}

	// 遊戲

	public int getCurrentScene() {
		return mCurrentScene;
	}

	public BaseGameLevel getCurrentLevel() {
		return mMapLayer.getCurrentLevel();
	}

	// 通用

	private boolean isSpecialGemAvailable() {
		// Stops at the first gem that reports itself available; an empty array gives false.
		BaseSpecialGem[] gems = Setting.SPECIAL_GEMS;

		boolean avaiable = false;
		for (int i = 0; i < gems.length; i++) {
			BaseSpecialGem gem = gems[i];
			if (gem.isAvailable(mContext)) {
				avaiable = true;
				break;
			}
		}

		return avaiable;
	}

	// Rate

	private boolean isShowRateDialog(BaseGameLevel level) {
		boolean result = false;

		if (level.getGameMap().getMapIndex() != 0) {
			LogUtils.d(TAG, "Map Index: %1$s",
					level.getGameMap().getMapIndex());
		} else {
			if (level.getLevelType() != BaseGameLevel.LEVEL_NORMAL) {
				LogUtils.d(TAG, "Level Type != Normal");
			} else {
				// The cast depends on the LEVEL_NORMAL check just above.
				NormalLevel l = (NormalLevel) level;

				if (l.getLevelIndex() != 5) {
					LogUtils.d(TAG, "Level Index: %1$s", l.getLevelIndex());
				} else {
					// 是第六關才計算

					String rate = MoaiCitySDK.getGamePropValue(RarakuConsts.GP_RATE);
					
					LogUtils.d(TAG, "Rate: %1$s", rate);
					
					if (!RarakuConsts.GP_RATE_RATED.equals(rate)) {
						result = true;
					}
				}
			}
		}

		return result;
    }

	// 關閉

	public void closeKeyGalleryDialog() {
		// Always returns to home, because the key gallery opens only from home.
		mCurrentScene = SceneManager.SCENE_HOME;
		clearChildScene();
	}

	public void showOptionDialog() {
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_HOME_OPTION;

		getOptionDialog().show(this);

		AnalyticsUtils.trackPageView(RarakuConsts.PV_HOME_OPTION);
	}

	public void closeOptionDialog() {
		mCurrentScene = SceneManager.SCENE_HOME;
		clearChildScene();
	}

	public void showUpgradeDialog(String logPostfix) {
		// Unlike the other show methods, mCurrentScene changes only after the dialog is shown.
		mPreScene = mCurrentScene;

		getUpgradeDialog().setLogPostfix(logPostfix);
		getUpgradeDialog().show(this);
		mCurrentScene = SceneManager.SCENE_UPGRADE;

		AnalyticsUtils.trackPageView(RarakuConsts.PV_HOME_UPGRADE);
	}

	public void showKeyGalleryDialog() {
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_HOME_KEY;

		getKeyCollectDialog().show(this);

		AnalyticsUtils.trackPageView(RarakuConsts.PV_HOME_KEY);
	}

	public void closeAwardDialog() {
		mCurrentScene = SceneManager.SCENE_HOME;
		clearChildScene();
	}

	public void showAwardDialog() {
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_AWARD;

		getAwardDialog().show(this);

		AnalyticsUtils.trackPageView(RarakuConsts.PV_HOME_AWARD);
	}

	public void closeUpgradeDialog() {
		// Restores the view saved when the dialog opened, so an upgrade opened from the map closes
		// back to the map.
		mCurrentScene = mPreScene;
		clearChildScene();
	}

	public void showUnlockGemDialog() {
		mPreScene = mCurrentScene;
		mCurrentScene = SceneManager.SCENE_UNLOCK_GEM;
		getUnlockGemDialog().show(this);
	}

	public void closeUnlockGemDialog() {
		mCurrentScene = mPreScene;
		clearChildScene();
	}
	
	public void showRateDialog() {
		// Does not update mPreScene; closeRateDialog always returns to the map, where the rate
		// dialog is opened.
		mCurrentScene = SceneManager.SCENE_RATE;
		getRateDialog().show(this);
	}
	
	public void closeRateDialog() {
		mCurrentScene = SceneManager.SCENE_MAP;
		clearChildScene();
	}

	// 解鎖

	public void onUnlock() {
		// Hides the upgrade button and refreshes the map layer, as startMap does, so both reflect
		// the new unlock state.
		mUpgrade.setVisible(false);
		mMapLayer.refresh();

	}

	// 工具
	private void toNextSpot() {
		// The title and stone buttons are updated only when the layer's move returns a nonzero
		// value.
		if (mMapLayer.toNextSpot() != 0) {
			mMapTitle.updateTitle(mMapLayer.getCurrentLevel());
			mMapStone.refreshButtonState(mMapLayer.getCurrentLevel());
		}
	}

	// 私有成員

	private class HintBar extends SelrelinNinePatchEntity {
		private final Text mText;
		
		public HintBar() {
			// Nine-patch from a clone of the news bar texture; the label is attached as a child.
			super(TexturePool.newsBar.clone(), 24, 3);
			
			{
				final String targetName = mContext.getString(R.string.hint_bar);
				mText = new Text(0, 0, TexturePool.FONT_SHADOW, targetName);
				// Scaling around the left, vertically centered point shrinks the text toward its
				// left edge, so its X position stays put.
				mText.setScaleCenter(0, mText.getHeight() / 2);
				if (RarakuUtils.isChineseLocale(mContext)) {
					mText.setScale(0.8f);
				} else {
					mText.setScale(0.7f);
				}
				{
					// Starts the text one tile width in, past the bar's left edge tile, and
					// centers it vertically using its scaled height.
					final float textX = TexturePool.newsBar.getTileWidth();
					final float textY = (getHeight() - mText.getHeightScaled()) / 2;
					mText.setPosition(textX, textY);
				}
				attachChild(mText);
			}
		}
		
		@Override
		public void onAttached() {
			super.onAttached();
			
			// Rechecked on every attach, so the bar appears only while the MoaiCity button is
			// visible and the user is not logged in.
			if (mMoaiCity.isVisible()) {
				setVisible(!MoaiCitySDK.getUser().isLogin());
				LogUtils.d(TAG, "HintBar isLogin: %1$s", MoaiCitySDK.getUser().isLogin());
			} else {
				setVisible(false);
			}
		}
		
		@Override
		public void setVisible(boolean pVisible) {
			// Logs each change so visibility switches can be traced.
			super.setVisible(pVisible);
			
			 LogUtils.d(TAG, "HintBar Visible: %1$s", pVisible);
		}
		
	}
	
	private class PocketChangeButtonSprite extends ButtonSprite {

		public PocketChangeButtonSprite() {
			// Uses clones of the shared button and icon textures, like the other button subclasses
			// here.
			super(TexturePool.buttonGo.clone(), TexturePool.pocketChange
					.clone());
		}
	}

	private class OptionButtonSprite extends ButtonSprite {

		public OptionButtonSprite() {
			super(TexturePool.buttonGo.clone(), TexturePool.other.clone());
		}
	}

	private class MoaiCityButtonSprite extends ButtonSprite {
		/**
		 * Bob distance in dp and the duration of each half of the bob.
		 */
		private static final float MOVE_DISTANCE = 8;
		private static final float SCALE_DURATION = 1;
		
		private final IEntityModifier mHintModifier;

		public MoaiCityButtonSprite() {
			super(TexturePool.moaicity.clone());

			final float changeY = RarakuUtils.dip2Px(mContext, MOVE_DISTANCE);
			// One loop moves up by 8 dp with ease-out and back down with ease-in; -1 repeats it
			// without end.
			final MoveByYModifier up = new MoveByYModifier(SCALE_DURATION, -changeY, EaseQuadOut.getInstance());
			final MoveByYModifier down = new MoveByYModifier(SCALE_DURATION, changeY, EaseQuadIn.getInstance());
			final SequenceEntityModifier s = new SequenceEntityModifier(up, down);
			// -1 loops forever
			mHintModifier = new LoopEntityModifier(s, -1);
		}
		
		@Override
		public void onAttached() {
			super.onAttached();
			
			// Logged-in users get a still button; others get the frame animation and the bobbing
			// loop.
			if(MoaiCitySDK.getUser().isLogin()) {
				stopAnimation(0);
				unregisterEntityModifier(mHintModifier);
			} else {
				animate(1000);
				
				// Unregistering before registering keeps repeated attaches from stacking two
				// copies, and reset restarts the loop from its first step.
				unregisterEntityModifier(mHintModifier);
				mHintModifier.reset();
				registerEntityModifier(mHintModifier);
			}
		}
	}

	public class SceneTouchListener implements Scene.IOnSceneTouchListener {

		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
			boolean result = false;
			
			// On any release anywhere, clears the pressed state of each registered ButtonSprite
			// and reports the event as handled.
			if (pSceneTouchEvent.isActionUp()) {
				final ArrayList<Scene.ITouchArea> touchAreas = getTouchAreas();
				for (int i = 0; i < touchAreas.size(); i++) {
					final Scene.ITouchArea area = touchAreas.get(i);
					
					if (area instanceof ButtonSprite) {
						((ButtonSprite) area).untouchButton();
					}
				}
				
				result = true;
			}

			return result;
		}
		
	}

	private class TouchListener implements Scene.IOnAreaTouchListener {

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
				float pTouchAreaLocalY) {
			boolean result = false;

			// Buttons act only on release, and each branch also requires the matching
			// mCurrentScene, so faded-out or covered buttons do not react.
			if (pSceneTouchEvent.isActionUp()) {
				if (pTouchArea == mStart) {
					if (mCurrentScene == SceneManager.SCENE_HOME) {
						// A logged-in user for whom hasUnlockSpecialGem returns null is sent to
						// the unlock dialog first; everyone else goes to the map.
						BaseSpecialGem gem = RarakuUtils.hasUnlockSpecialGem();
						if (MoaiCitySDK.getUser().isLogin() && gem == null) {
							showUnlockGemDialog();
						} else {
							getSceneManager().toMapScene();
						}

						result = true;
					}
				} else if (pTouchArea == mAward) {
					if (mCurrentScene == SceneManager.SCENE_HOME) {
						showAwardDialog();

						result = true;
					}
				} else if (pTouchArea == mKeyGallery) {
					if (mCurrentScene == SceneManager.SCENE_HOME) {
						showKeyGalleryDialog();

						result = true;
					}
				} else if (pTouchArea == mUpgrade) {
					if (mCurrentScene == SceneManager.SCENE_HOME) {
						showUpgradeDialog("Home");

						result = true;
					}
				} else if (pTouchArea == mMoreGames) {
					// The visibility check keeps the hidden off-screen button inert even though
					// startHome registers it.
					if (mMoreGames.isVisible()) {
						if (mCurrentScene == SceneManager.SCENE_HOME) {
							mHandler.sendEmptyMessage(RarakuConsts.MSG_TO_MOREGAMES);

							result = true;
						}
					}
				} else if (mMapStone.isStartButton(pTouchArea)) {
					if (mCurrentScene == SceneManager.SCENE_MAP) {
						final BaseGameLevel level = getCurrentLevel();
						// A level that needs purchase on a locked install opens the upgrade dialog
						// tagged "Map"; otherwise the rate dialog may come before gem choice.
						if (level.isNeedPurchase(mContext) 
								&& !BillingUtils.isUnlock(mContext)) {
							showUpgradeDialog("Map");
						} else {
							boolean isShowRateDialog = isShowRateDialog(level);
							
							LogUtils.d(TAG, "isShowRateDialog: %1$s", isShowRateDialog);
							
							if (isShowRateDialog) {
								showRateDialog();
							} else {
								showChoiceGemDialog();
							}
						}
						
						result = true;
					}
				} else if (pTouchArea == mMoaiCity) {
					// The MM channel hides this button, so the visibility check blocks its action
					// there.
					if (mMoaiCity.isVisible()) {
						if (mCurrentScene == SceneManager.SCENE_HOME) {
							mHandler.sendEmptyMessage(RarakuConsts.MSG_TO_MOAICITY);
							
							result = true;
						}
					}
				} else if (pTouchArea == mOption) {
					if (mCurrentScene == SceneManager.SCENE_HOME) {
						showOptionDialog();

						result = true;
					}
				}
			}

			// The navigation checks run for any unhandled touch action, not only releases, and
			// still require the map view.
			if (!result) {
				if (mMapStone.isNextButton(pTouchArea)) {
					if (mCurrentScene == SceneManager.SCENE_MAP) {
						toNextSpot();
						result = true;
					}
				} else if (mMapStone.isPreButton(pTouchArea)) {
					if (mCurrentScene == SceneManager.SCENE_MAP) {
						if (mMapLayer.toPreSpot() != 0) {
							mMapTitle.updateTitle(mMapLayer.getCurrentLevel());
							mMapStone.refreshButtonState(mMapLayer.getCurrentLevel());
						}
						result = true;
					}
				} else if (mMapStone.isNextKeyButton(pTouchArea)
						|| mMapStone.isPreKeyButton(pTouchArea)) {
					if (mCurrentScene == SceneManager.SCENE_MAP) {
						if (mMapLayer.toKeySpot() != 0) {
							mMapTitle.updateTitle(mMapLayer
									.getCurrentLevel());
							mMapStone.refreshButtonState(mMapLayer
									.getCurrentLevel());
						}
						result = true;
					}
				} 
			}

			return result;
		}

	}

}
