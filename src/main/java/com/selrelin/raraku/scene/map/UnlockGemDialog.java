/*
 * Dialog that lists special gems in a grid and lets the player unlock one that is not yet
 * available. Touches go first to the dialog's buttons through the base class, then to the gem
 * grid. The single unlock button is enabled only while a gem is selected. Pressing it unlocks that
 * gem, records an analytics event and asks the home scene to close the dialog.
 */
package com.selrelin.raraku.scene.map;

import android.content.Context;
import android.os.Handler;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;

public class UnlockGemDialog extends BaseDialog {
	private static final String TAG = UnlockGemDialog.class.getSimpleName();

	/**
	 * Not final because it is assigned in onCreateButtons rather than in this class's constructor.
	 */
	private ButtonSprite mUnlock;

	private final Handler mHandler;

	public UnlockGemDialog(
			SceneManager sceneManager,
			Context context,
			Camera camera,
			Handler handler) {
		super(
				sceneManager,
				camera,
				context,
				R.string.choice_gem_dialog_title,
				5,
				3);
		mHandler = handler;
	}

	@Override
	protected BaseDialog.DialogEntity onCreateDialog(
			Context context,
			int colCount,
			int rowCount) {
		Text title = onCreateTitle();

		ButtonSprite[] btns = onCreateButtons();

		// colCount and rowCount come from the base class and are passed unchanged to the gem grid.
		return new UnlockGemEntity(context, title, btns, colCount, rowCount);
	}

	@Override
	protected Text onCreateTitle() {
		String txt = getContext().getString(R.string.unlock_gem_dialog_title);
		return new Text(0, 0, TexturePool.FONT_TITLE, txt);
	}

	@Override
	public void show(Scene scene) {
		// The grid is refreshed on every show, not only when it is created, so gem states are
		// recomputed each time the dialog opens.
		getDialog().refresh();
		super.show(scene);
	}

	@Override
	public UnlockGemEntity getDialog() {
		return (UnlockGemEntity) super.getDialog();
	}

	@Override
	public boolean onAreaTouched(
			TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea,
			float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// 1. 按鈕
		if (super.onAreaTouched(
				pSceneTouchEvent,
				pTouchArea,
				pTouchAreaLocalX,
				pTouchAreaLocalY)) {
			return true;
		}

		// 2. 鑲嵌位置
		GemChoiceEntity e = getDialog();
		// Only when the touch lands on a gem is the unlock button updated to match the new
		// selection.
		boolean touch = e.touchGem(pTouchArea);

		if (touch) {
			mUnlock.setEnabled(e.getSelectedGem() != null);
		}

		return touch;
	}

	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		// Any other button, or no selected gem, falls through and returns false.
		if (button == mUnlock) {
			BaseSpecialGem g = getDialog().getSelectedGem();
			LogUtils.d(TAG, "Unlock Gem: %1$s", g);
			if (g != null) {
				RarakuUtils.unlockSpecialGem(getContext(), g);
				// The event label is the gem's code, with a value of 1.
				AnalyticsUtils.trackEvent(
						RarakuConsts.GA_CATEGORY_UNLOCK_GEM,
						RarakuConsts.GA_ACTION_UNLOCK_GEM,
						g.getGemCode(),
						1);
				getSceneManager().getHomeScene().closeUnlockGemDialog();
				return true;
			}
		}

		return false;
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		String txt = getContext().getString(R.string.unlock_gem_dialog_unlock);
		mUnlock = new ButtonSprite(
				TexturePool.buttonGo.clone(),
				txt);
		// Starts disabled because no gem is selected yet.
		mUnlock.setEnabled(false);

		return new ButtonSprite[] { mUnlock };
	}

	private class UnlockGemEntity extends GemChoiceEntity {

		public UnlockGemEntity(
				Context context,
				Text title,
				ButtonSprite[] buttons,
				int colCount,
				int rowCount) {
			super(
					context,
					title,
					buttons,
					colCount,
					rowCount,
					R.string.unlock_gem_dialog_desp);
		}

		/**
		 * Inverts isAvailable for the current context, so the grid offers only gems that are still
		 * locked.
		 */
		@Override
		protected boolean isGemEnable(BaseSpecialGem gem) {
			/**
			 * 已解锁的宝石不能再解锁
			 */
			return !gem.isAvailable(getContext());
		}

	}

}
