package com.selrelin.raraku.scene.stage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.BaseScene;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.TipDialog;
import com.selrelin.raraku.scene.dock.BaseDockLayer;
import com.selrelin.raraku.scene.dock.GemDockLayer;
import com.selrelin.raraku.scene.dock.MapDockLayer;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.EntityBackground;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The stage: the gem board with the clock, the collect bar, the dock and the key and menu buttons,
 * and the stage dialogs shown as child scenes. The scene ids are SceneManager's SCENE_STAGE*.
 */
public class StageScene extends BaseScene {

	private static final String TAG = StageScene.class.getSimpleName();

	private static final float PADDING = 4f;
	/** Seconds between the collected gems leaving for the clock. */
	private static final float ROLLBACK_DELAY = 0.2f;
	/** The timeout bombs take about 2.7 s (10 bombs, the blast and the shake). */
	private static final float TIMEOUT_DIALOG_DELAY = 3f;

	private final Context mContext;
	private final SelrelinCamera mCamera;
	private final Handler mHandler;

	private final GemBoardLayer mGemBoardLayer;
	private final ClockSprite mClock;
	private final GemCollectLayer mGemCollect;
	private final MapDockLayer mMapDock;
	private final GemDockLayer mGemDock;
	private final KeyButtonSprite mKeyButton;
	private final ButtonSprite mMenuButton;

	private final float mBoardCenterX, mBoardCenterY;
	private final float mCollectCenterX;

	private MenuDialog mMenuDialog;
	private TipDialog mTipDialog;
	private CompleteDialog mCompleteDialog;
	private KeyCollectDialog mKeyCollectDialog;
	private RefreshDialog mRefreshDialog;
	private TimeoutDialog mTimeoutDialog;

	private int mCurrentScene = SceneManager.SCENE_STAGE;

	private BaseGameLevel mLevel;
	/** Set once the level is completed, timed out or left, so its end is reported once. */
	private boolean mIsOver = true;
	/** Seconds of play, counted only while the board is in play. */
	private float mPlaySeconds = 0f;

	private final StageUpdateHandler mUpdateHandler = new StageUpdateHandler();

	public StageScene(SceneManager sceneManager, Context context, SelrelinCamera camera, Handler handler) {
		super(sceneManager);

		mContext = context;
		mCamera = camera;
		mHandler = handler;

		// Background, top and bottom
		{
			final Entity bgEntity = new Entity();
			if (TexturePool.bg != null) {
				final MoaibotSprite bg = new MoaibotSprite(TexturePool.bg.clone());
				bg.setCenterPosition(camera.getCenterX(), camera.getCenterY());
				bgEntity.attachChild(bg);
			} else {
				// The background image is built only on XLARGE and HDPI.
				final Rectangle bg = new Rectangle(camera.getMinX(), camera.getMinY(), camera.getWidth(), camera.getHeight());
				bg.setColor(0.1f, 0.05f, 0f);
				bgEntity.attachChild(bg);
			}

			final MoaibotSprite top = new MoaibotSprite(TexturePool.stageTop.clone());
			bgEntity.attachChild(top);

			final MoaibotSprite bottom = new MoaibotSprite(TexturePool.stageBottom.clone());
			bottom.setPosition(0, camera.getMaxY() - bottom.getHeight());
			bgEntity.attachChild(bottom);

			setBackground(new EntityBackground(bgEntity));
		}

		final float padding = RarakuUtils.dip2Px(context, PADDING);

		// Board; the layer stays at (0,0), so its positions are scene coordinates.
		mGemBoardLayer = new GemBoardLayer(context, camera, handler);
		mGemBoardLayer.setZIndex(0);
		attachChild(mGemBoardLayer);

		// Left to right: the collect bar column, the board, then the clock, dock and buttons.
		mGemCollect = new GemCollectLayer(context);
		mGemCollect.setZIndex(1);
		attachChild(mGemCollect);

		final float collectWidth = mGemCollect.getWidth() + 2 * padding;
		mCollectCenterX = camera.getMinX() + collectWidth / 2;
		mBoardCenterX = camera.getMinX() + collectWidth + mGemBoardLayer.getWidth() / 2;
		mBoardCenterY = camera.getCenterY();
		final float panelLeft = camera.getMinX() + collectWidth + mGemBoardLayer.getWidth();
		final float panelCenterX = (panelLeft + camera.getMaxX()) / 2;

		mClock = new ClockSprite(context);
		mClock.setCenterPosition(panelCenterX, camera.getMinY() + padding + mClock.getHalfHeight());
		mClock.setZIndex(1);
		attachChild(mClock);

		// Both docks are placed now; startStage attaches the one the level needs, under the board
		// so the debris flies over it.
		final float dockTop = mClock.getCenterY() + mClock.getHalfHeight() + padding;
		mMapDock = new MapDockLayer(context, camera);
		mMapDock.setCenterPosition(panelCenterX, dockTop + mMapDock.getHalfHeight());
		mMapDock.setZIndex(-1);
		mGemDock = new GemDockLayer(context, camera);
		mGemDock.setCenterPosition(panelCenterX, dockTop + mGemDock.getHalfHeight());
		mGemDock.setZIndex(-1);

		mMenuButton = new ButtonSprite(TexturePool.gameButton.clone(), context.getString(R.string.stage_menu));
		mMenuButton.setCenterPosition(panelCenterX, camera.getMaxY() - padding - mMenuButton.getHalfHeight());
		mMenuButton.setZIndex(1);
		attachChild(mMenuButton);

		mKeyButton = new KeyButtonSprite(context.getString(R.string.stage_key));
		mKeyButton.setCenterPosition(panelCenterX, mMenuButton.getY() - padding - mKeyButton.getHalfHeight());
		mKeyButton.setZIndex(1);
		attachChild(mKeyButton);

		sortChildren();

		setOnAreaTouchListener(new StageTouchListener());
		setOnSceneTouchListener(new StageSceneTouchListener());
	}

	// 頁面

	private MenuDialog getMenuDialog() {
		if (mMenuDialog == null) {
			mMenuDialog = new MenuDialog(getSceneManager(), mContext, mCamera, mHandler);
		}
		return mMenuDialog;
	}

	private TipDialog getTipDialog() {
		if (mTipDialog == null) {
			mTipDialog = new TipDialog(getSceneManager(), mCamera, mContext);
		}
		return mTipDialog;
	}

	private CompleteDialog getCompleteDialog() {
		if (mCompleteDialog == null) {
			mCompleteDialog = new CompleteDialog(getSceneManager(), mContext, mCamera);
		}
		return mCompleteDialog;
	}

	private KeyCollectDialog getKeyCollectDialog() {
		// The stage's own gallery: a scene has one parent, so it cannot share HomeScene's.
		if (mKeyCollectDialog == null) {
			mKeyCollectDialog = new KeyCollectDialog(getSceneManager(), mContext, mCamera, mHandler);
		}
		return mKeyCollectDialog;
	}

	private RefreshDialog getRefreshDialog() {
		if (mRefreshDialog == null) {
			mRefreshDialog = new RefreshDialog(getSceneManager(), mCamera, mContext);
		}
		return mRefreshDialog;
	}

	private TimeoutDialog getTimeoutDialog() {
		if (mTimeoutDialog == null) {
			mTimeoutDialog = new TimeoutDialog(getSceneManager(), mCamera, mContext);
		}
		return mTimeoutDialog;
	}

	// 入口

	public void startStage(BaseGameLevel level, BaseSpecialGem specialGem) {
		LogUtils.d(TAG, "Start Stage: %1$s, Special Gem: %2$s", level, specialGem);

		mLevel = level;
		mCurrentScene = SceneManager.SCENE_STAGE;
		mIsOver = false;
		mPlaySeconds = 0f;

		AnalyticsUtils.trackPageView(RarakuConsts.PV_STAGE);
		AnalyticsUtils.trackPageView(RarakuConsts.PV_STAGE_PREFIX + RarakuUtils.getAnalyticsLevelAction(level));

		clearChildScene();
		clearTouchAreas();
		clearUpdateHandlers();

		// Dock: the map pieces for a normal level, the bonus gem pieces for a key level
		detachChild(mMapDock);
		detachChild(mGemDock);
		final BaseDockLayer dock;
		if (level.getLevelType() == 1) {
			mMapDock.init(level.getGameMap());
			dock = mMapDock;
		} else {
			mGemDock.init(((KeyLevel) level).getBonusGem());
			dock = mGemDock;
		}
		attachChild(dock);
		sortChildren();

		mGemBoardLayer.initBoard(level, specialGem, dock, mBoardCenterX, mBoardCenterY);
		mGemBoardLayer.show(this);

		mClock.setTimeout(level.getTimeLimit());
		mClock.start();

		if (level.hasGemCollectBar()) {
			mGemCollect.init(mCollectCenterX, mBoardCenterY, level.getUsableGemAttrs());
			mGemCollect.setVisible(true);
		} else {
			mGemCollect.setVisible(false);
		}

		mKeyButton.init(level);
		registerTouchArea(mKeyButton);
		registerTouchArea(mMenuButton);

		registerUpdateHandler(mUpdateHandler);

		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);

		showFirstTips(level);
	}

	/**
	 * Shows, once per install, the tips for what the level brings for the first time.
	 */
	private void showFirstTips(BaseGameLevel level) {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		final SharedPreferences.Editor editor = pref.edit();
		final ArrayList<Integer> tips = new ArrayList<Integer>();

		addFirstTip(pref, editor, tips, RarakuConsts.PREF_FIRST_PLAY, true,
				R.string.tip_connect_3, R.string.tip_cell_bg, R.string.tip_timeout);
		addFirstTip(pref, editor, tips, RarakuConsts.PREF_ELEMENT_GEM, level.hasElementGem(), R.string.tip_element_gem);
		addFirstTip(pref, editor, tips, RarakuConsts.PREF_COLOR_GEM, level.hasColorGem(), R.string.tip_color_gem);
		addFirstTip(pref, editor, tips, RarakuConsts.PREF_GEM_COLLECT, level.hasGemCollectBar(), R.string.tip_gem_collect);
		addFirstTip(pref, editor, tips, RarakuConsts.PREF_SPECIAL_GEM, level.getLevelType() == 2, R.string.tip_hidden_level);

		if (tips.isEmpty()) {
			return;
		}
		editor.commit();

		final int[] tipResIds = new int[tips.size()];
		for (int i = 0; i < tipResIds.length; i++) {
			tipResIds[i] = tips.get(i);
		}
		mCurrentScene = SceneManager.SCENE_STAGE_HELP;
		getTipDialog().show(this, tipResIds);
	}

	private void addFirstTip(SharedPreferences pref, SharedPreferences.Editor editor, ArrayList<Integer> tips,
			String prefKey, boolean hasFeature, int... tipResIds) {
		if (hasFeature && !pref.getBoolean(prefKey, false)) {
			for (int tipResId : tipResIds) {
				tips.add(tipResId);
			}
			editor.putBoolean(prefKey, true);
		}
	}

	// 遊戲

	public BaseGameLevel getLevel() {
		return mLevel;
	}

	public int getCurrentScene() {
		return mCurrentScene;
	}

	public boolean isDebrisFling() {
		return mCompleteDialog != null && mCurrentScene == SceneManager.SCENE_STAGE_COMPLETE
				&& mCompleteDialog.isDebrisVisible();
	}

	public float[] getFlyingDebrisCenter() {
		return getCompleteDialog().getFlyingDebrisCenter();
	}

	public void printPool() {
		mGemBoardLayer.printPool();
	}

	/**
	 * The board is complete (or forced complete by the debug menu): the clock stops, the complete
	 * dialog shows, then the pass, the play time and the destroyed gems are reported.
	 */
	public void complete() {
		if (mIsOver) {
			return;
		}
		mIsOver = true;

		mClock.stop();
		mGemBoardLayer.setComplete();

		// The dialog reads whether the level was passed before, so it shows before message 4 is
		// handled.
		mCurrentScene = SceneManager.SCENE_STAGE_COMPLETE;
		getCompleteDialog().show(this, mLevel, mGemBoardLayer.getDebrisCenterXY());

		final boolean isHalfTime = mClock.getDuration() <= mLevel.getTimeLimit() / 2f;
		LogUtils.d(TAG, "Complete, Clock: %1$s, Time Limit: %2$s", mClock.getDuration(), mLevel.getTimeLimit());
		mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_LEVEL_COMPLETE,
				isHalfTime ? RarakuConsts.COMPLETE_IN_HALF_TIME : 0, 0));
		sendPlayInfo();
	}

	/**
	 * The clock ran out (or the debug menu forced it): the board blows up, then the timeout
	 * dialog leads back to the map.
	 */
	public void timeout() {
		if (mIsOver) {
			return;
		}
		mIsOver = true;

		mClock.stop();
		// The board keeps updating while the bombs fall, so no dialog may block it.
		clearChildScene();
		mCurrentScene = SceneManager.SCENE_STAGE_TIMEOUT;
		mGemBoardLayer.timeout();
		AudioPool.playSound(AudioPool.SOUND_TIMEOUT);

		mHandler.sendEmptyMessage(RarakuConsts.MSG_TIMEOUT);
		sendPlayInfo();

		getTimeoutDialog().showDelay(this, TIMEOUT_DIALOG_DELAY);
	}

	private void sendPlayInfo() {
		mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_PLAY_TIME, (int) mPlaySeconds, 0));
		mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_DESTROY_GEMS,
				mGemBoardLayer.getDestoryCount(), 0));
	}

	@Override
	public void onDetached() {
		super.onDetached();

		// Leaving before the end (the menu's Exit) gives up the level.
		if (!mIsOver) {
			mIsOver = true;
			mHandler.sendEmptyMessage(RarakuConsts.MSG_STAGE_EXIT);
			sendPlayInfo();
		}
	}

	// 切換

	public void showMenuDialog() {
		// Only from play or refresh, so a pause never replaces another dialog.
		if (mCurrentScene == SceneManager.SCENE_STAGE || mCurrentScene == SceneManager.SCENE_STAGE_REFRESH) {
			mCurrentScene = SceneManager.SCENE_STAGE_MENU;
			getMenuDialog().show(this);

			AnalyticsUtils.trackPageView(RarakuConsts.PV_STAGE_MENU);
		}
	}

	public void closeMenuDialog() {
		// A board still refreshing shows the refresh dialog again on the next update.
		mCurrentScene = SceneManager.SCENE_STAGE;
		clearChildScene();
	}

	public void showHelpDialog() {
		mCurrentScene = SceneManager.SCENE_STAGE_HELP;
		getTipDialog().show(this, TipDialog.TIP_RES_IDS);

		AnalyticsUtils.trackPageView(RarakuConsts.PV_STAGE_MENU_TIP);
	}

	public void closeHelpDialog() {
		clearChildScene();
		mCurrentScene = SceneManager.SCENE_STAGE;
	}

	public void showKeyGalleryDialog() {
		mCurrentScene = SceneManager.SCENE_STAGE_KEY;
		getKeyCollectDialog().show(this);

		AnalyticsUtils.trackPageView(RarakuConsts.PV_STAGE_KEY);
	}

	public void closeKeyGalleryDialog() {
		// Also called for the home scene's gallery: only the stage's own is closed here.
		if (mKeyCollectDialog != null && getChildScene() == mKeyCollectDialog) {
			mCurrentScene = SceneManager.SCENE_STAGE;
			clearChildScene();
		}
	}

	public void closeUpgradeDialog() {
		// Also called for the home scene's dialog: acts only when the stage shows its own.
		if (mCurrentScene == SceneManager.SCENE_UPGRADE) {
			mCurrentScene = SceneManager.SCENE_STAGE;
			clearChildScene();
		}
	}

	public void showKeyGalleryDialogAfterComplete(BaseSpecialGem gem, float fromCenterX, float fromCenterY) {
		// The level is over: the scene id stays complete, so Back leads to the map.
		clearChildScene();
		getKeyCollectDialog().showWithAnimation(this, gem, fromCenterX, fromCenterY);
	}

	@Override
	public void clearChildScene() {
		// TipDialog's OK leaves through Scene.back(), which clears this scene's child directly.
		if (mTipDialog != null && getChildScene() == mTipDialog) {
			mCurrentScene = SceneManager.SCENE_STAGE;
		}
		super.clearChildScene();
	}

	// 私有成員

	/**
	 * Runs each update while no modal dialog is up.
	 */
	private class StageUpdateHandler implements IUpdateHandler {

		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (mCurrentScene != SceneManager.SCENE_STAGE && mCurrentScene != SceneManager.SCENE_STAGE_REFRESH) {
				return;
			}
			mPlaySeconds += pSecondsElapsed;

			// The connected gems' attributes fly from the last connected cell into the collect bar.
			final ArrayList<GemAttribute> attrs = mGemBoardLayer.getConnectGemAttrs();
			if (!attrs.isEmpty()) {
				if (mLevel.hasGemCollectBar()) {
					final float[] pos = mGemBoardLayer.getLastConnectGemPos();
					final float[] local = mGemCollect.convertSceneToLocalCoordinates(pos[0], pos[1]);
					final float x = local[0];
					final float y = local[1];
					for (int i = 0; i < attrs.size(); i++) {
						mGemCollect.collect(attrs.get(i), x, y);
					}
				}
				mGemBoardLayer.clearConnectGemAttrs();
			}

			// A full bar: its gems fly into the clock and roll it back, and the bar empties.
			if (mLevel.hasGemCollectBar() && mGemCollect.isFinish()) {
				final int count = mGemCollect.getSlotCount();
				for (int i = 0; i < count; i++) {
					final float[] center = mGemCollect.getSlotCenter(i);
					final float[] scene = mGemCollect.convertLocalToSceneCoordinates(center[0], center[1]);
					mClock.playRollbackSprite(mGemCollect.getSlotGemAttribute(i), scene[0], scene[1],
							i * ROLLBACK_DELAY, i == count - 1);
				}
				mGemCollect.unCollected();
			}

			if (mGemBoardLayer.isComplete()) {
				complete();
				return;
			}

			if (mClock.isTimeout()) {
				timeout();
				return;
			}

			// The refresh dialog shows while a dead-locked board regenerates.
			if (mGemBoardLayer.isFreshing()) {
				if (mCurrentScene == SceneManager.SCENE_STAGE) {
					mCurrentScene = SceneManager.SCENE_STAGE_REFRESH;
					getRefreshDialog().show(StageScene.this);
				}
			} else if (mCurrentScene == SceneManager.SCENE_STAGE_REFRESH) {
				mCurrentScene = SceneManager.SCENE_STAGE;
				clearChildScene();
			}
		}

		@Override
		public void reset() {
		}
	}

	private class StageTouchListener implements Scene.IOnAreaTouchListener {

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pTouchArea == mMenuButton) {
				if (pSceneTouchEvent.isActionUp()) {
					showMenuDialog();
				}
				return true;
			} else if (pTouchArea == mKeyButton) {
				if (pSceneTouchEvent.isActionUp() && mCurrentScene == SceneManager.SCENE_STAGE) {
					showKeyGalleryDialog();
				}
				return true;
			}

			// Cell backgrounds
			return mGemBoardLayer.onAreaTouched(pSceneTouchEvent, pTouchArea);
		}
	}

	private class StageSceneTouchListener implements Scene.IOnSceneTouchListener {

		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
			boolean result = false;

			// A lift anywhere ends the chain and releases every pressed button.
			if (pSceneTouchEvent.isActionUp()) {
				if (mCurrentScene == SceneManager.SCENE_STAGE) {
					mGemBoardLayer.onScreenTouched(pSceneTouchEvent);
				}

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

	/**
	 * Shown once the timeout bombs are done; OK leads back to the map.
	 */
	private static class TimeoutDialog extends BaseDialog {

		private ButtonSprite mOk;

		public TimeoutDialog(SceneManager sceneManager, Camera camera, Context context) {
			super(sceneManager, camera, context, R.string.timeout_dialog_title, 4, 2);
		}

		@Override
		protected ButtonSprite[] onCreateButtons() {
			mOk = new ButtonSprite(TexturePool.buttonGo.clone(), getContext().getString(R.string.dialog_ok));
			return new ButtonSprite[] { mOk };
		}

		@Override
		protected boolean onButtonClick(ButtonSprite button) {
			if (button == mOk) {
				getSceneManager().toMapScene();
				return true;
			}
			return false;
		}
	}
}
