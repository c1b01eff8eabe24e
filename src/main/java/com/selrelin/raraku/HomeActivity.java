/*
 * Hosts the game: builds the engine, loads fonts, textures and music, creates the SceneManager and
 * starts on the home scene, then passes lifecycle and key events to the scenes. Scenes talk back
 * through the Handler given to SceneManager. MyHandler turns each message code into SDK game props
 * and achievements, analytics events, level and map progress records, audio settings or ad
 * visibility. In debuggable builds it also marks early levels passed and offers an options menu
 * that fakes wins, timeouts and puzzle completion. mSceneManager is set only in onLoadScene.
 */
package com.selrelin.raraku;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.BillingUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.moaicitysdk.ExtAchievementVO;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.home.HomeScene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.MoaibotFillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.SelrelinLayoutGameAnalyticsActivity;

public class HomeActivity extends SelrelinLayoutGameAnalyticsActivity {
	
	private static final String TAG = HomeActivity.class.getSimpleName();
	
	/**
	 * Passed to startMoaiCity; onActivityResult matches it to handle the return from the sign-in
	 * flow.
	 */
	private static final int REQUEST_CODE_AUTH = 1;
	
	private static final int DIALOG_TEST_IN_APP_PURCHASE = 1;
	
	/**
	 * Counter used only to number the debug menu items below at class initialization: ITEM_WIN
	 * gets 0, ITEM_TIMEOUT 1, up to ITEM_MOREGAMES 4. onPrepareOptionsMenu passes these ids to
	 * menu.getItem as positions, so they must stay in the same order as the menu.add calls.
	 */
	private static int ITEM_ORDER = 0;
	private static final int ITEM_WIN = ITEM_ORDER ++;
	private static final int ITEM_TIMEOUT = ITEM_ORDER ++;
	private static final int ITEM_PUZZLE_COMPLETE = ITEM_ORDER ++;
	private static final int ITEM_PURCHASE = ITEM_ORDER ++;
	private static final int ITEM_MOREGAMES = ITEM_ORDER ++;
	
	// ===========================================================
	// Fields
	// ===========================================================

	private final Handler mHandler = new MyHandler();
	/**
	 * Null until onLoadScene; onUnlock, onActivityResult and the MSG_REMEMBER_STOP_LEVEL branch
	 * check for null before using it.
	 */
	private SceneManager mSceneManager;
	/**
	 * Created in onLoadEngine and shared with the engine options and the SceneManager.
	 */
	private SelrelinCamera mCamera;
	private AdView mAdView = null;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each start call names the next timed section; stopAndPrint logs all the timings under
		// TAG.
		StopWatchUtils s = StopWatchUtils.init("onCreate");
		s.start("SDK");
		// 放最前頭
		MoaiCitySDK.init(getApplicationContext());
		s.start("Super");
		super.onCreate(savedInstanceState);
		
		s.start("Setting");
		// Setting is initialized before the map unlock and the debug loop below, which both read
		// Setting.MAPS.
		Setting.init(getApplicationContext());
		
		s.start("Ad");
		// The ad view exists only after super.onCreate has inflated the layout from getLayoutID.
		// It stays hidden until MSG_SHOW_AD shows it.
		mAdView = (AdView) findViewById(R.id.ad);
		mAdView.setVisibility(View.GONE);
		
		s.start("Unlock");
		// Runs on every create, so the first map is unlocked whatever progress is stored.
		RarakuUtils.setMapUnlock(getApplicationContext(), Setting.MAPS[0]);
		
		if (SysUtils.isDebuggable(getApplicationContext())) {
			s.start("Debug");
			// Debug builds mark every level of the first map except the last as passed, alternating
			// a perfect pass (even j) and a plain pass (odd j).
			for (int i=0; i<1; i++) {
				int levelCount = Setting.MAPS[i].getLevelCount();
				for(int j=0; j<levelCount - 1; j++) {
					BaseGameLevel level = Setting.MAPS[i].getLevel(j);
					RarakuUtils.setLevelPass(getApplicationContext(), level, j % 2 == 0 ? true : false);
				}
			}
		}
		
		s.start("Login");
		// A user already signed in when the activity starts gets the sign-in achievement here; a
		// sign-in made later is handled in onActivityResult.
		if (MoaiCitySDK.getUser().isLogin()) {
			MoaiCitySDK.reachAchievement(this, MoaiCitySdkHelper.ACHIEVEMENT_CODE_SIGNIN);
		}
		
		s.stopAndPrint(TAG);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.raraku;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.surfaceview;
	}

	@Override
	public Engine onLoadEngine() {
		mCamera = new SelrelinCamera(0, 0, getApplicationContext());
		// Full-screen landscape with the fill resolution policy; music and sound are enabled so
		// AudioPool can load music in onLoadResources.
		final EngineOptions option = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, 
				new MoaibotFillResolutionPolicy(getApplicationContext()), mCamera);
		// Touch events are delivered on the engine update thread rather than the UI thread.
		option.getTouchOptions().enableRunOnUpdateThread();
		option.setNeedsMusic(true).setNeedsSound(true);
		
        return new MoaiEngine(getApplicationContext(), option);
	}

	@Override
	public void onLoadResources() {
		// Fonts and all texture atlases are built first, then music; only the common and home
		// textures are loaded into the engine here, matching the home scene shown first by
		// onLoadComplete.
		StopWatchUtils s = StopWatchUtils.init("LoadResources");
		s.start("LoadFont");
		TexturePool.loadFont(this);
		s.start("BuildCommon");
		TexturePool.buildCommonTexture(this);
		s.start("BuildHome");
		TexturePool.buildHomeTexture(this);
		s.start("BuildStage");
		TexturePool.buildStageTexture(this);
		s.start("BuildPuzzle");
		TexturePool.buildPuzzleTexture(this);
		s.start("LoadMusic");
		AudioPool.loadMusic(this);
		
		s.start("LoadCommon");
		TexturePool.loadCommonTexture(mEngine);
		
		s.start("LoadHome");
		TexturePool.loadHomeTexture(mEngine);
		
		s.stopAndPrint(TAG);
	}

	@Override
	public Scene onLoadScene() {
		StopWatchUtils s = StopWatchUtils.init("onLoadScene");
		s.start("registerUpdateHandler");
		s.start("SceneManager");
		// The Handler passed here is how scenes post the RarakuConsts messages that MyHandler
		// processes.
		mSceneManager = new SceneManager(getApplicationContext(), 
				mEngine, mCamera, mHandler);
		
		s.start("HomeScene");
		final Scene mainScene = mSceneManager.getHomeScene();
		s.stopAndPrint(TAG);
		return mainScene;
	}
	

	@Override
	public void onLoadComplete() {
		StopWatchUtils s = StopWatchUtils.init("onLoadComplete");
		s.start("toHome");
		// Switches to the home scene once loading finishes; the same scene was already returned
		// from onLoadScene.
		mSceneManager.toHomeScene();
		s.stopAndPrint(TAG);
	}
	
	@Override
	public void onUnloadResources() {
		super.onUnloadResources();
		// Music is released after the superclass unloads its resources.
		AudioPool.unloadMusic();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	private String getPocketChangeId() {
		boolean isHD = SysUtils.isHDVersion(getApplicationContext());
		return isHD ? "YOUR_POCKETCHANGE_HD_APP_ID" : "YOUR_POCKETCHANGE_APP_ID";
	}
	
	@Override
	public void onResumeGame() {
		StopWatchUtils s = StopWatchUtils.init("onResumeGame");
		s.start("onResumeGame");
		super.onResumeGame();
		s.start("onResumeGame");
		// Music resumes only after the superclass has resumed the game; onPauseGame pauses it
		// after the superclass pause.
		AudioPool.musicResume();
		s.stopAndPrint(TAG);
	}
	
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		AudioPool.musicPause();
		// Only a stage in play gets its menu dialog opened on pause; home and puzzle scenes are
		// left as they are.
		if (mSceneManager.isPlayStageScene()) {
			mSceneManager.getStageScene().showMenuDialog();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int _keyCode, final KeyEvent _keyEvent) {
		// Stays true for the back key, so the system does not handle back itself; the activity
		// finishes only when SceneManager.onBackKeyDown returns true.
		boolean isKeyDownHandled = true;
		
		LogUtils.d(TAG, "KeyEvent: %1$s", _keyCode);
		if (_keyCode == KeyEvent.KEYCODE_MENU) {
			// In debug builds the menu key also prints the stage scene's pools before the normal
			// menu handling.
			if (SysUtils.isDebuggable(getApplicationContext())) {
				if (mSceneManager.getStageScene() != null) {
					mSceneManager.getStageScene().printPool();
				}
			}
			isKeyDownHandled = super.onKeyDown(_keyCode, _keyEvent);
		} else if ( _keyCode == KeyEvent.KEYCODE_BACK ) {
			// The scene decision runs later on the engine update thread, the thread touch events
			// also use; onKeyDown returns before it runs.
			runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					if (mSceneManager.onBackKeyDown()) {
						LogUtils.d(TAG, "Exit");
						finish();
					}
				}
			});
		} else {
			isKeyDownHandled = super.onKeyDown(_keyCode, _keyEvent);
		}
		return isKeyDownHandled;
	}
	
	/**
	 * Created as a field while the activity is constructed, so messages are handled on the main
	 * thread. Each branch matches one message code; unknown codes go to Handler's default
	 * handling.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RarakuConsts.MSG_TO_MOAICITY) {
				if (SysUtils.isDebuggable(getApplicationContext())) {
					// The request code brings the SDK screen's result back to onActivityResult.
					MoaiCitySDK.startMoaiCity(HomeActivity.this, REQUEST_CODE_AUTH);
				} else {
					MoaiCitySDK.startMoaiCity(HomeActivity.this, REQUEST_CODE_AUTH);
				}
			} else if (msg.what == RarakuConsts.MSG_TO_MOREGAMES) {
				MoaiCitySDK.showMoreGames(HomeActivity.this);
			} else if (msg.what == RarakuConsts.MSG_REMEMBER_STOP_LEVEL) {
				// Stores the level the home scene currently reports, if there is one.
				if (mSceneManager != null) {
					HomeScene scene = mSceneManager.getHomeScene();
					BaseGameLevel stopLevel = scene.getCurrentLevel();
					if (stopLevel != null) {
						RarakuUtils.setMoaiStop(getApplicationContext(), stopLevel);
					}
				}
			} else if (msg.what == RarakuConsts.MSG_SHOW_AD) { // 廣告
				// Ads are shown only when billing reports no unlock and the install channel is
				// none of the three excluded ones.
				if( !BillingUtils.isUnlock(getApplicationContext()) ) {
					SysUtils.CHANNEL channel = SysUtils.getChannel(getApplicationContext());
					if ( channel != SysUtils.CHANNEL.Gapit && channel != SysUtils.CHANNEL.Ubinuri
							&& channel != SysUtils.CHANNEL.MM) {
						// The bottom margin is arg1 minus the ad height, clamped at 0. For
						// example, bottomY 400 with a height of 75 gives a margin of 325, while
						// bottomY 50 gives -25, which becomes 0.
						int bottomY = msg.arg1;
						AdRequest adRequest = new AdRequest();
						mAdView.loadAd(adRequest);
						
						float adHeight = RarakuUtils.getAdHeight(getApplicationContext());
						int margin = (int) (bottomY - adHeight);
						LogUtils.d(TAG, "Ad Height: %1$s, %2$s, Margin: %3$s", mAdView.getHeight(), adHeight, margin);
						margin = Math.max(0, margin);
						RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
						layout.bottomMargin = margin;
						// Visibility and margin are set before requestLayout so the new margin is
						// applied in the next layout pass.
						mAdView.setVisibility(View.VISIBLE);	
						mAdView.requestLayout();
					}
				}
			} else if (msg.what == RarakuConsts.MSG_HIDE_AD) { //關廣告
				// Hiding also stops any ad load in progress.
				mAdView.setVisibility(View.GONE);
				mAdView.stopLoading();
			} else if (msg.what == RarakuConsts.MSG_LEVEL_COMPLETE) { // 通關
				int arg = msg.arg1;
				// arg1 equal to 1 means the level was passed within half its time limit (a perfect
				// pass). Any other value records a plain pass.
				boolean isPass = arg == RarakuConsts.COMPLETE_IN_HALF_TIME;
				// Dereferences the stage scene directly, so this message must only arrive while a
				// stage scene exists; the same holds for the timeout, play-time and exit branches.
				BaseGameLevel level = mSceneManager.getStageScene().getLevel();
				RarakuUtils.setLevelPass(getApplicationContext(), level, isPass);
				
				String action = RarakuUtils.getAnalyticsLevelAction(level);
				// Completion events carry value 1; the timeout and exit events below use the same
				// category with value 0.
				AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_COMPLETE, action, RarakuConsts.GA_LABEL_COMPLETE_COMPLETE, 1);
				LogUtils.d(TAG, "Game Complete: %1$s", action);
			} else if (msg.what == RarakuConsts.MSG_MAP_UNLOCK) { // 換圖
				int mapIdx = msg.arg1;
				// arg1 is an index into Setting.MAPS and must be in range.
				RarakuUtils.setMapUnlock(getApplicationContext(), Setting.MAPS[mapIdx]);
			} else if (msg.what == RarakuConsts.MSG_TEST) { // 連連看 15 關達成
				boolean isReach = MoaiCitySDK.reachAchievement(HomeActivity.this, MoaiCitySdkHelper.ACHIEVEMENT_CODE_CONNECT_15);
				LogUtils.d(TAG, "Reach: %1$s", isReach);
			} else if (msg.what == RarakuConsts.MSG_CONNECT_GEMS) {
				int gemCount = msg.arg1;
				// The game prop keeps the best gem count seen, while both achievements are checked
				// against this message's count, not the stored best.
				setNumberGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_CONNECT_GEMS, gemCount);
				
				setUserAchievement(MoaiCitySdkHelper.ACHIEVEMENT_CODE_CONNECT_15, gemCount);
				setUserAchievement(MoaiCitySdkHelper.ACHIEVEMENT_CODE_CONNECT_20, gemCount);
			} else if (msg.what == RarakuConsts.MSG_SPECIAL_GEM_LINKS) { // 設置特別消除寶石數
				int gemCount = msg.arg1;
				setNumberGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_SPECIAL_GEMS, gemCount);
				
				setUserAchievement(MoaiCitySdkHelper.ACHIEVEMENT_CODE_SPECIAL_GEM_10, gemCount);
				setUserAchievement(MoaiCitySdkHelper.ACHIEVEMENT_CODE_SPECIAL_GEM_15, gemCount);
			} else if (msg.what == RarakuConsts.MSG_TIMEOUT) {
				// Timeouts are counted by adding 1 to the stored total, and the new total is
				// reported toward the timeout achievement.
				long totalTimeout = addNumberGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_GAME_TIMEOUTS, 1);
				MoaiCitySDK.setUserAchievement(HomeActivity.this, MoaiCitySdkHelper.ACHIEVEMENT_CODE_TIMEOUT_10, totalTimeout);
				
				BaseGameLevel level = mSceneManager.getStageScene().getLevel();
				String action = RarakuUtils.getAnalyticsLevelAction(level);
				AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_COMPLETE, action, RarakuConsts.GA_LABEL_COMPLETE_TIMEOUT, 0);
				LogUtils.d(TAG, "Game Timeout: %1$s", action);
			} else if (msg.what == RarakuConsts.MSG_PLAY_TIME) { // 遊戲秒數
				int playSecond = msg.arg1;
				// arg1 holds the seconds just played; they are added to the stored total that
				// feeds the play-time achievement, and are also sent as the analytics label and
				// value.
				long totalPlaySecond = addNumberGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_PLAY_SECOND, playSecond);
				MoaiCitySDK.setUserAchievement(HomeActivity.this, MoaiCitySdkHelper.ACHIEVEMENT_CODE_PLAY_2_HOURS, totalPlaySecond);
				
				BaseGameLevel level = mSceneManager.getStageScene().getLevel();
				String action = RarakuUtils.getAnalyticsLevelAction(level);
				String label = String.format(RarakuConsts.GA_LABEL_PLAYTIME_POSTFIX, playSecond);
				AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_PLAYTIME, action, label, playSecond);
				LogUtils.d(TAG, "Play Time: %1$s", label);
			} else if (msg.what == RarakuConsts.MSG_DESTROY_GEMS) { // 普通消除
				// arg1 gems are added to the running destroyed-gem total, and that total is
				// reported toward the achievement.
				long totalDestroyGems = addNumberGameProp(MoaiCitySdkHelper.GAME_PROP_NAME_DESTROY_GEMS, msg.arg1);
				MoaiCitySDK.setUserAchievement(HomeActivity.this, MoaiCitySdkHelper.ACHIEVEMENT_CODE_DESTROY_10000, totalDestroyGems);
			} else if (msg.what == 13) { // 購買
				purchaseKey();
			} else if (msg.what == RarakuConsts.MSG_STAGE_EXIT) { // 遊戲放棄
				BaseGameLevel level = mSceneManager.getStageScene().getLevel();
				String action = RarakuUtils.getAnalyticsLevelAction(level);
				AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_COMPLETE, action, RarakuConsts.GA_LABEL_COMPLETE_EXIT, 0);
				LogUtils.d(TAG, "Game Exit: %1$s", action);
			} else if (msg.what == RarakuConsts.MSG_RATE) { // Rate Message
				// Opens the market page for this app's own package.
				Intent intent = BillingUtils.getMarketIntent(getApplicationContext(), getPackageName());
				startActivity(intent);
			} else if (msg.what == RarakuConsts.MSG_MUSIC_ON) {
				AudioPool.setNeedMusic(getApplicationContext(), true);
			} else if (msg.what == RarakuConsts.MSG_MUSIC_OFF) {
				AudioPool.setNeedMusic(getApplicationContext(), false);
			} else if (msg.what == RarakuConsts.MSG_SOUND_ON) {
				AudioPool.setNeedSound(getApplicationContext(), true);
			} else if (msg.what == RarakuConsts.MSG_SOUND_OFF) {
				AudioPool.setNeedSound(getApplicationContext(), false);
			} else {
				super.handleMessage(msg);
			}
		}
		
		/**
		 * Reports progress only once reachCount meets the requirement that MoaiCitySdkHelper gives
		 * for the achievement; below that it just logs with isReach false. For example, with a
		 * requirement of 15, a count of 14 sends nothing and a count of 15 reports 15.
		 */
		private void setUserAchievement(String achievementCode, int reachCount) {
			boolean isReach = false;
			ExtAchievementVO aVo = MoaiCitySdkHelper.getInstance()
					.getAchievement(achievementCode);
			if (reachCount >= aVo.getRequireCount()) {
				isReach = MoaiCitySDK.setUserAchievement(
						HomeActivity.this
						, achievementCode
						, reachCount);
			}
			
			LogUtils.d(TAG, "Reach(%1$s): %2$s, DestroyCount: %3$s", achievementCode, isReach, reachCount);
		}
		
		/**
		 * Adds to a numeric game prop that the SDK stores as a string, and returns the new total.
		 * A missing or empty value counts as 0, as does one that does not parse as an int, which
		 * is logged. For example, a stored "30" plus 5 writes "35" and returns 35.
		 */
		private long addNumberGameProp(String propName, long addValue) {
			String valueStr = MoaiCitySDK.getGamePropValue(propName);
			long value = 0;
			if (!TextUtils.isEmpty(valueStr)) {
				try {
					value = Integer.parseInt(valueStr);
				} catch (NumberFormatException e) {
					LogUtils.e(TAG, "", e);
				}
			}
			long totalValue = value + addValue;
			MoaiCitySDK.setGameProp(HomeActivity.this.getApplicationContext(), 
					propName, String.valueOf(totalValue));
			LogUtils.d(TAG, "GameProp(%1$s) Value: %2$s -> %3$s", propName, value, totalValue);
			return totalValue;
		}
		
		/**
		 * Raises a numeric game prop to maxValue only if that is larger, and returns the value
		 * left stored. With "12" stored, 9 leaves 12 and returns 12, while 15 writes "15" and
		 * returns 15. Missing, empty or unparsable values count as 0.
		 */
		private long setNumberGameProp(String propName, long maxValue) {
			String valueStr = MoaiCitySDK.getGamePropValue(propName);
			long value = 0;
			if (!TextUtils.isEmpty(valueStr)) {
				try {
					value = Integer.parseInt(valueStr);
				} catch (NumberFormatException e) {
					LogUtils.e(TAG, "", e);
				}
			}
			if (maxValue > value) {
				MoaiCitySDK.setGameProp(HomeActivity.this.getApplicationContext(), 
						propName, String.valueOf(maxValue));
				LogUtils.d(TAG, "GameProp(%1$s) Value: %2$s -> %3$s", propName, value, maxValue);
			} else {
				LogUtils.d(TAG, "GameProp(%1$s) Value: %2$s -> %3$s", propName, value, value);
				maxValue = value;
			}
			return maxValue;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isReturn;
		
		// Release builds get the superclass menu only; debug builds add the five test items first,
		// so their ids match their positions.
		if (!SysUtils.isDebuggable(getApplicationContext())) {
			isReturn = super.onCreateOptionsMenu(menu);
		} else {
			int order = 0;
			menu.add(0, ITEM_WIN, order ++, "Win").setIcon(android.R.drawable.ic_menu_revert);
			menu.add(0, ITEM_TIMEOUT, order ++, "Timeout").setIcon(android.R.drawable.ic_menu_manage);
			menu.add(0, ITEM_PUZZLE_COMPLETE, order ++, "Complete").setIcon(android.R.drawable.ic_menu_manage);
			menu.add(0, ITEM_PURCHASE, order ++, "Purchase").setIcon(android.R.drawable.ic_menu_manage);
			menu.add(0, ITEM_MOREGAMES, order ++, "More Games").setIcon(android.R.drawable.ic_menu_manage);
			
			isReturn = super.onCreateOptionsMenu(menu);
		}
		
		return isReturn;
	}

	@Override
	protected void onUnlock() {
		if (mSceneManager == null) {
			LogUtils.d(TAG, "onUnlock, but SceneManager is null");
		} else if (mSceneManager.getHomeScene() == null) {
			LogUtils.d(TAG, "onUnlock, but HomeScene is null");
		} else {
			mSceneManager.getHomeScene().onUnlock();
			LogUtils.d(TAG, "onUnlock");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult, RequestCode: %1$s, %2$s", requestCode, resultCode);
		// Only the sign-in flow's result is handled here. A successful sign-in awards the sign-in
		// achievement and, when hasUnlockSpecialGem returns null, opens the unlock gem dialog on
		// the home scene.
		if (REQUEST_CODE_AUTH == requestCode) {
			if (MoaiCitySDK.getUser().isLogin()) {
				MoaiCitySDK.reachAchievement(this, MoaiCitySdkHelper.ACHIEVEMENT_CODE_SIGNIN);
				if (RarakuUtils.hasUnlockSpecialGem() == null) {
					if (mSceneManager != null && mSceneManager.getHomeScene() != null) {
						mSceneManager.getHomeScene().showUnlockGemDialog();
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isReturn = true;
		
		if (!SysUtils.isDebuggable(getApplicationContext())) {
			isReturn = super.onPrepareOptionsMenu(menu);
		} else {
			// All five debug items are hidden first, then only those that fit the current scene
			// are shown: win and timeout in a stage, complete in a puzzle, purchase and more games
			// on the home scene.
			TexturePool.printFontPool();
			menu.getItem(ITEM_WIN).setVisible(false);
			menu.getItem(ITEM_TIMEOUT).setVisible(false);
			menu.getItem(ITEM_PUZZLE_COMPLETE).setVisible(false);
			menu.getItem(ITEM_PURCHASE).setVisible(false);
			menu.getItem(ITEM_MOREGAMES).setVisible(false);
			
			if (mSceneManager.isPlayStageScene()) {
				menu.getItem(ITEM_WIN).setVisible(true);
				menu.getItem(ITEM_TIMEOUT).setVisible(true);
			} else if (mSceneManager.isPlayPuzzleScene()) {
				menu.getItem(ITEM_PUZZLE_COMPLETE).setVisible(true);
			} else if (mSceneManager.isPlayHomeScene()) {
				menu.getItem(ITEM_PURCHASE).setVisible(true);
				menu.getItem(ITEM_MOREGAMES).setVisible(true);
			}
		}
		
		return isReturn;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isReturn = true;
		
		if (!SysUtils.isDebuggable(getApplicationContext())) {
			isReturn = super.onOptionsItemSelected(item);
		} else {
			int id = item.getItemId();
			if (id == ITEM_WIN) {
				// Win and timeout fire two seconds later through a TimerHandler registered on the
				// engine, so they run on the update thread against whatever stage scene is current
				// then.
				mEngine.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mSceneManager.getStageScene().complete();
					}
				}));
			} else if (id == ITEM_TIMEOUT) {
				mEngine.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mSceneManager.getStageScene().timeout();
					}
				}));
			} else if (id == ITEM_PUZZLE_COMPLETE) {
				// Puzzle completion also runs on the update thread, but without a delay.
				runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						mSceneManager.getPuzzleScene().debugComplete();
					}
				});
			} else if (id == ITEM_PURCHASE) {
				MoaiCitySDK.showStore(HomeActivity.this, new String[]{"gem"});
			} else if (id == ITEM_MOREGAMES) {
				MoaiCitySDK.showMoreGames(HomeActivity.this);
			} else {
				isReturn = super.onOptionsItemSelected(item);
			}
		}
		
		return isReturn;
	}
	
	@Override
	protected void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		// The ad view is destroyed after the superclass teardown, and the SDK, initialized first
		// in onCreate, is torn down last.
		super.onDestroy();
		mAdView.destroy();
		MoaiCitySDK.destory(getApplicationContext());
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.d(TAG, "onConfigurationChanged");
	}
	
}
