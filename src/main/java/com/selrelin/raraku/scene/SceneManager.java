/*
 * Switches the engine between the home/map, stage, puzzle and loading scenes, creating each scene
 * on first request and then reusing that one instance. A switch to a scene whose textures are not
 * resident first shows the loading scene. It then hands the destination to one of three timer
 * callbacks and registers that callback's repeating one-second handler. On each tick the callback
 * advances one step: unload the other texture sets, load its own, then start the target scene and
 * unregister the handler. The scene codes are matched against the sub-scene reported by the home
 * and stage scenes, so the back key can close a dialog or leave the scene.
 */
package com.selrelin.raraku.scene;

import android.content.Context;
import android.os.Handler;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.home.HomeScene;
import com.selrelin.raraku.scene.puzzle.PuzzleScene;
import com.selrelin.raraku.scene.stage.StageScene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;

public class SceneManager {

	public static final String TAG = SceneManager.class.getSimpleName();
	
	public static final int SCENE_LOADING = 99;
	
	/**
	 * Codes matched against HomeScene.getCurrentScene() in onBackKeyDown. They must stay distinct
	 * within the home group because each value selects one branch. SCENE_UNLOCK_GEM and
	 * SCENE_HOME_OPTION have no branch there, so back keeps the default handling for them.
	 */
	public static final int SCENE_HOME = 0;
	public static final int SCENE_MAP = 1;
	public static final int SCENE_CHOICE_GEM = 2;
	public static final int SCENE_HOME_KEY = 3;
	public static final int SCENE_AWARD = 4;
	public static final int SCENE_UNLOCK_GEM = 5;
	public static final int SCENE_HOME_OPTION = 6;
	public static final int SCENE_UPGRADE = 20;
	public static final int SCENE_RATE = 21;
	
	/**
	 * Codes matched against StageScene.getCurrentScene(). The stage also reports SCENE_UPGRADE,
	 * which is shared with the home group.
	 */
	public static final int SCENE_STAGE = 10;
	public static final int SCENE_STAGE_KEY = 11;
	public static final int SCENE_STAGE_MENU = 12;
	public static final int SCENE_STAGE_COMPLETE = 13;
	public static final int SCENE_STAGE_TIMEOUT = 14;
	public static final int SCENE_STAGE_HELP = 15;
	public static final int SCENE_STAGE_REFRESH = 16;
	
	private final SelrelinCamera mCamera;
	private final Context mContext;
	private final Engine mEngine;
	/** LoadingScene */
	private LoadingScene mLoadingScene;
	/** StageScene */
	private StageScene mStageScene;
	/** Home Scene */
	private HomeScene mHomeScene;
	/** Puzzle Scene*/
	private PuzzleScene mPuzzleScene;
	
	/**
	 * Each callback is paired with its own repeating handler. The callback holds the destination
	 * and its progress across ticks, while the handler is the object registered on and
	 * unregistered from the engine.
	 */
	private final LoadStageCallback mLoadStageCallback = new LoadStageCallback();
	private final LoadTextureHandler mLoadStageHandler = new LoadTextureHandler(mLoadStageCallback);
	private final LoadHomeCallback mLoadHomeCallback = new LoadHomeCallback();
	private final LoadTextureHandler mLoadHomeHandler = new LoadTextureHandler(mLoadHomeCallback);
	private final LoadPuzzleCallback mLoadPuzzleCallback = new LoadPuzzleCallback();
	private final LoadTextureHandler mLoadPuzzleHandler = new LoadTextureHandler(mLoadPuzzleCallback);
	
	private final Handler mHandler;
	
	/**
	 * Only stores the collaborators. No scene is built until a getter is first called.
	 */
	public SceneManager(Context context, Engine engine, SelrelinCamera camera, Handler handler) {
		mContext = context;
		mEngine = engine;
		mCamera = camera;
		mHandler = handler;
	}
	
	/**
	 * Built lazily like the content scenes, but it receives the engine rather than the handler.
	 */
	private LoadingScene getLoadingScene() {
		if (mLoadingScene == null) {
			mLoadingScene = new LoadingScene(SceneManager.this, mEngine, mCamera, mContext);
		}
		return mLoadingScene;
	}
	

	/**
	 * Every identity check against mEngine.getScene() goes through this getter, so a check made
	 * before any stage has run creates the StageScene.
	 */
	public StageScene getStageScene() {
		if (mStageScene == null) {
			mStageScene = new StageScene(this, mContext, mCamera, mHandler);
		}
		return mStageScene;
	}
	
	public HomeScene getHomeScene() {
		if (mHomeScene == null) {
			mHomeScene = new HomeScene(this, mContext, mCamera, mHandler);
		}
		return mHomeScene;
	}
	
	public PuzzleScene getPuzzleScene() {
		if (mPuzzleScene == null) {
			mPuzzleScene = new PuzzleScene(this, mContext, mCamera, mHandler);
		}
		return mPuzzleScene;
	}
	
	/**
	 * Switches directly with no loading step, and neither checks nor loads home textures. The
	 * stopwatch logs three laps (music, setScene, startHome) under TAG. Note that setScene happens
	 * before startHome here, while myToMapScene starts the map first.
	 */
	public void toHomeScene() {
		StopWatchUtils stopWatch = StopWatchUtils.init("toHomeScene");
		stopWatch.start("Music");
		AudioPool.playMusic(AudioPool.MUSIC_BG_MENU);
		stopWatch.start("Set");
		mEngine.setScene(getHomeScene());
		stopWatch.start("Start");
		getHomeScene().startHome();
		stopWatch.stopAndPrint(TAG);
	}
	
	/**
	 * Leaving the stage or the puzzle goes through the loading scene and LoadHomeCallback. Any
	 * other current scene, including home and loading, switches directly with no texture change.
	 */
	public void toMapScene() {
		if (mEngine.getScene() == getStageScene()) {
			if (getStageScene().isDebrisFling()) {
				// While debris is flying, the loading scene is shown at the debris centre; that
				// position is later read back in LoadHomeCallback through getStarCenterXY.
				float[] centerXY = getStageScene().getFlyingDebrisCenter();
				getLoadingScene().show(centerXY[0], centerXY[1]);
			} else {
				getLoadingScene().show();
			}
			// level type 1: normal level
			if (getStageScene().getLevel().getLevelType() == BaseGameLevel.LEVEL_NORMAL) {
				// The cast relies on the level-type check above. Other level types set nothing, so
				// the callback keeps the null level that every completed home load leaves behind,
				// and the map starts without a level.
				NormalLevel level = (NormalLevel)getStageScene().getLevel();
				mLoadHomeCallback.setGameLevel(level.getNextLevel());
			}
			// The loading scene is set before the handler is registered, so it stays on screen for
			// the seconds the texture swap takes.
			mEngine.setScene(getLoadingScene());
			mEngine.registerUpdateHandler(mLoadHomeHandler);
		} else if (mEngine.getScene() == getPuzzleScene()) {
			// The puzzle path always shows the loading scene at the flung star's centre and
			// targets the level after the puzzle map's last level.
			float[] centerXY = getPuzzleScene().getFlingStarCenter();
			getLoadingScene().show(centerXY[0], centerXY[1]);
			mLoadHomeCallback.setGameLevel(getPuzzleScene().getPuzzleMap().getLastLevel().getNextLevel());
			mEngine.setScene(getLoadingScene());
			mEngine.registerUpdateHandler(mLoadHomeHandler);
		} else {
			myToMapScene();
		}
	}
	
	private void myToMapScene() {
		AudioPool.playMusic(AudioPool.MUSIC_BG_MENU);
		getHomeScene().startMap();
		mEngine.setScene(getHomeScene());
	}
	
	/**
	 * Map start focused on a level, using the star position carried over from the loading scene.
	 */
	private void myToMapScene(float starCenterX, float starCenterY, BaseGameLevel level) {
		AudioPool.playMusic(AudioPool.MUSIC_BG_MENU);
		getHomeScene().startMap(starCenterX, starCenterY, level);
		mEngine.setScene(getHomeScene());
	}
	
	/**
	 * Map start with a map to unlock, using the star position carried over from the loading scene.
	 */
	private void myToMapScene(float starCenterX, float starCenterY, GameMap unlockMap) {
		AudioPool.playMusic(AudioPool.MUSIC_BG_MENU);
		getHomeScene().startMap(starCenterX, starCenterY, unlockMap);
		mEngine.setScene(getHomeScene());
	}
	
	/**
	 * A level that still needs its puzzle completed is routed to the puzzle for its map, and
	 * specialGem is dropped. Otherwise the stage starts at once if its textures are resident, or
	 * else after a load.
	 */
	public void toStageScene(BaseGameLevel level, BaseSpecialGem specialGem) {
		if (RarakuUtils.isNeedCompletePuzzle(mContext, level)) {
			toPuzzleScene(level);
		} else {
			if (TexturePool.isStageTextureLoaded()) {
				myToStageScene(level, specialGem);
			} else {
				getLoadingScene().show();
				mEngine.setScene(getLoadingScene());
				// setStageSceneInfo also resets the callback to its first step, so every load
				// begins by unloading.
				mLoadStageCallback.setStageSceneInfo(level, specialGem);
				mEngine.registerUpdateHandler(mLoadStageHandler);
			}
		}
	}
	
	public void toPuzzleScene(BaseGameLevel level) {
		if (TexturePool.isPuzzleTextureLoaded()) {
			myToPuzzleScene(level.getGameMap());
		} else {
			getLoadingScene().show();
			mEngine.setScene(getLoadingScene());
			mLoadPuzzleCallback.setMap(level.getGameMap());
			mEngine.registerUpdateHandler(mLoadPuzzleHandler);
		}
	}

	/**
	 * Unlike toPuzzleScene, always runs the full unload/load cycle, even when puzzle textures are
	 * already resident.
	 */
	public void debugToPuzzleScene(GameMap map) {
		getLoadingScene().show();
		mEngine.setScene(getLoadingScene());
		mLoadPuzzleCallback.setMap(map);
		mEngine.registerUpdateHandler(mLoadPuzzleHandler);
	}
	
	private void myToPuzzleScene(GameMap map) {
		getPuzzleScene().startPuzzle(map);
		mEngine.setScene(getPuzzleScene());
	}
	
	/**
	 * Sets the scene before startStage, which is the reverse of the puzzle order.
	 */
	private void myToStageScene(BaseGameLevel level, BaseSpecialGem specialGem) {
		AudioPool.playMusic(AudioPool.MUSIC_BG_GAME);
		mEngine.setScene(getStageScene());
		getStageScene().startStage(level, specialGem);
	}
	
	/**
	 * Returns true when the caller should perform its default back handling. That happens for the
	 * home root screen, for unmatched home codes and for the puzzle scene, which has no branch
	 * here. The loading and stage scenes always consume the key.
	 */
	public boolean onBackKeyDown() {
		boolean needSuperKeyDown = true;
		if (mEngine.getScene() == getHomeScene()) {
			LogUtils.d(TAG, "Home Current Scene: %1$s", getHomeScene().getCurrentScene());
			// Empty on purpose: the root home screen leaves needSuperKeyDown true.
			if (getHomeScene().getCurrentScene() == SCENE_HOME) {
				
			} else if (getHomeScene().getCurrentScene() == SCENE_MAP) {
				toHomeScene();
				needSuperKeyDown = false;
			} else if (getHomeScene().getCurrentScene() == SCENE_CHOICE_GEM) {
				getHomeScene().closeChoiceGemDialog();
				needSuperKeyDown = false;
			} else if (getHomeScene().getCurrentScene() == SCENE_HOME_KEY) {
				getHomeScene().closeKeyGalleryDialog();
				needSuperKeyDown = false;
			} else if (getHomeScene().getCurrentScene() == SCENE_AWARD) {
				getHomeScene().closeAwardDialog();
				needSuperKeyDown = false;
			} else if (getHomeScene().getCurrentScene() == SCENE_UPGRADE) {
				getHomeScene().closeUpgradeDialog();
				needSuperKeyDown = false;
			} else if (getHomeScene().getCurrentScene() == SCENE_RATE) {
				getHomeScene().closeRateDialog();
				needSuperKeyDown = false;
			}
		} else if (mEngine.getScene() == getLoadingScene()) {
			// Back is consumed and nothing changes while a load is in progress.
			needSuperKeyDown = false;
		} else if (mEngine.getScene() == getStageScene()) {
			needSuperKeyDown = false;
			LogUtils.d(TAG, "Stage Current Scene: %1$s", getStageScene().getCurrentScene());
			if (getStageScene().getCurrentScene() == SCENE_STAGE) {
				getStageScene().showMenuDialog();;
			} else if (getStageScene().getCurrentScene() == SCENE_STAGE_KEY) {
				getStageScene().closeKeyGalleryDialog();
			} else if (getStageScene().getCurrentScene() == SCENE_STAGE_MENU) {
				getStageScene().closeMenuDialog();
			} else if (getStageScene().getCurrentScene() == SCENE_STAGE_COMPLETE) {
				// Both a completed stage and a timed-out stage leave through toMapScene, which
				// takes the loading path from the stage.
				toMapScene();
			} else if (getStageScene().getCurrentScene() == SCENE_STAGE_TIMEOUT) {
				toMapScene();
			} else if (getStageScene().getCurrentScene() == SCENE_STAGE_HELP) {
				getStageScene().closeHelpDialog();
			} else if (getStageScene().getCurrentScene() == SCENE_UPGRADE) {
				getStageScene().closeUpgradeDialog();
			} else if (getStageScene().getCurrentScene() == SCENE_STAGE_REFRESH) {
				// The refresh screen opens the menu, just as the plain stage screen does.
				getStageScene().showMenuDialog();
			}
		}

		return needSuperKeyDown;
	}
	
	/**
	 * These checks call the getters, so each one creates its scene if it does not exist yet.
	 */
	public boolean isPlayStageScene() {
		return mEngine.getScene() == getStageScene();
	}
	
	public boolean isPlayPuzzleScene() {
		return mEngine.getScene() == getPuzzleScene();
	}
	
	public boolean isPlayHomeScene() {
		return mEngine.getScene() == getHomeScene();
	}
	
	/**
	 * A three-step state machine advanced once per one-second tick. Tick 1 unloads home and puzzle
	 * textures. Each later tick waits until both report unloaded, then requests stage textures. A
	 * following tick that finds them loaded starts the stage. So the earliest finish is the third
	 * tick, about three seconds after registration.
	 */
	private class LoadStageCallback implements ITimerCallback {

		private static final int STATE_READY = 0;
		private static final int STATE_HOME_UNLOADING = 1;
		private static final int STATE_STAGE_LOADING = 2;

		private int mState = STATE_READY;
		private BaseGameLevel mLevel = null;
		private BaseSpecialGem mSpecialGem = null;
		
		public void setStageSceneInfo(BaseGameLevel level, BaseSpecialGem specialGem) {
			mLevel = level;
			mSpecialGem = specialGem;
			mState = STATE_READY;
		}
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			LogUtils.d(TAG, "State: %1$s", mState);
			if (mState == STATE_READY) {
				TexturePool.unloadHomeTexture(mEngine);
				TexturePool.unloadPuzzleTexture(mEngine);
				mState = STATE_HOME_UNLOADING;
			} else if (mState == STATE_HOME_UNLOADING) {
				if (!TexturePool.isHomeTextureLoaded() && !TexturePool.isPuzzleTextureLoaded()) {
					TexturePool.loadStageTexture(mEngine);
					mState = STATE_STAGE_LOADING;
				}
			} else if (mState == STATE_STAGE_LOADING) {
				if (TexturePool.isStageTextureLoaded()) {
					// Reads mLevel, so setStageSceneInfo must run before the handler is
					// registered, as toStageScene does.
					LogUtils.d(TAG, "GameMap: %1$s", mLevel.getGameMap());
					myToStageScene(mLevel, mSpecialGem);
					// Unregistering stops the ticks, and the reset lets the same callback and
					// handler serve the next load.
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mState = STATE_READY;
				}
			}
		}
		
	}
	
	/**
	 * Unloads stage and puzzle textures, loads home, then starts the map. Its setters do not reset
	 * mState; only a completed load returns it to STATE_READY.
	 */
	private class LoadHomeCallback implements ITimerCallback {
	
		private static final int STATE_READY = 0;
		private static final int STATE_STAGE_UNLOADING = 1;
		private static final int STATE_HOME_LOADING = 2;
		
		private int mState = STATE_READY;
		private GameMap mMap;
		private BaseGameLevel mLevel;
		
		public void setGameMap(GameMap map) {
			mMap = map;
		}
		
		public void setGameLevel(BaseGameLevel level) {
			mLevel = level;
		}
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if (mState == STATE_READY) {
				TexturePool.unloadStageTexture(mEngine);
				TexturePool.unloadPuzzleTexture(mEngine);
				mState = STATE_STAGE_UNLOADING;
			} else if (mState == STATE_STAGE_UNLOADING) {
				if (!TexturePool.isStageTextureLoaded() && !TexturePool.isPuzzleTextureLoaded()) {
					TexturePool.loadHomeTexture(mEngine);
					mState = STATE_HOME_LOADING;
				}
			} else if (mState == STATE_HOME_LOADING) {
				if (TexturePool.isHomeTextureLoaded()) {
					// The star position is used only when the loading scene is showing the star.
					// Plain show() loads, such as a stage left with no debris flying, take the
					// else branch.
					if (getLoadingScene().isStarShowing()) {
						float[] centerXY = getLoadingScene().getStarCenterXY();
						// A level takes precedence over a map. Whichever one is used is cleared so
						// it does not carry into the next load, as is a level left by a load
						// without the star.
						if (mLevel != null) {
							myToMapScene(centerXY[0], centerXY[1], mLevel);
							mLevel = null;
						} else if (mMap != null) {
							myToMapScene(centerXY[0], centerXY[1], mMap);
							mMap = null;
						} else {
							myToMapScene();
						}
					} else {
						myToMapScene();
						mLevel = null;
					}
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mState = STATE_READY;
				}
			}
		}
		
	}
	
	/**
	 * Unloads stage and home textures, loads puzzle textures, then starts the puzzle with the map
	 * given to setMap. mMap is cleared afterwards, so each load needs a new setMap call before
	 * registration.
	 */
	private class LoadPuzzleCallback implements ITimerCallback {
		
		private static final int STATE_READY = 0;
		private static final int STATE_STAGE_UNLOADING = 1;
		private static final int STATE_PUZZLE_LOADING = 2;
		
		private int mState = STATE_READY;
		private GameMap mMap = null;
		
		public void setMap(GameMap map) {
			mMap = map;
			mState = STATE_READY;
		}
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if (mState == STATE_READY) {
				TexturePool.unloadStageTexture(mEngine);
				TexturePool.unloadHomeTexture(mEngine);
				mState = STATE_STAGE_UNLOADING;
			} else if (mState == STATE_STAGE_UNLOADING) {
				if (!TexturePool.isStageTextureLoaded() && !TexturePool.isHomeTextureLoaded()) {
					TexturePool.loadPuzzleTexture(mEngine);
					mState = STATE_PUZZLE_LOADING;
				}
			} else if (mState == STATE_PUZZLE_LOADING) {
				if (TexturePool.isPuzzleTextureLoaded()) {
					myToPuzzleScene(mMap);
					mMap = null;
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mState = STATE_READY;
				}
			}
		}
		
	}
	
	/** Repeating one-second timer that drives a loading callback. */
	private class LoadTextureHandler extends TimerHandler {

		public LoadTextureHandler(ITimerCallback pTimerCallback) {
			// The 1.0f interval and the repeat flag make the callback fire every second until the
			// callback unregisters the handler.
			super(1.0f, true, pTimerCallback);
		}
		
	}
	
}
