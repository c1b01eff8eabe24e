/*
 * Shows a dialog in which the player picks one special gem for a level, then starts that level
 * through the scene manager. show(Scene, BaseGameLevel) must be called first to store the level,
 * refresh the gem grid and hide the city button, because show(Scene) alone works only while a
 * level is still stored. Touches go to the base dialog first and only then to the gem grid, whose
 * selection decides whether the city button and join hint appear. While attached, the dialog asks
 * the handler to show an ad in the room left below it, and asks it to hide the ad when detached or
 * when OK is pressed.
 */
package com.selrelin.raraku.scene.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Dialog for picking a special gem before a level starts. Results go to the handler given at
 * construction as RarakuConsts messages.
 */
public class GemChoiceDialog extends BaseDialog {

	private static final String TAG = GemChoiceDialog.class.getSimpleName();

	private boolean mHasSpecialGemAvailable = false;
	private BaseGameLevel mCurLevel;

	private final Handler mHandler;

	private ButtonSprite mMoaiCity;
	private ButtonSprite mOk;
	private ButtonSprite mCancel;

	public GemChoiceDialog(SceneManager sceneManager, Context context,
			Camera camera, Handler handler) {
		super(sceneManager, camera, context, R.string.choice_gem_dialog_title,
				5, 3);

		mHandler = handler;
	}

	@Override
	protected DialogEntity onCreateDialog(Context context, int colCount,
			int rowCount) {

		// The title and buttons are built here and handed to the entity, so mOk, mMoaiCity and
		// mCancel are set by the time the entity exists.
		final Text title = onCreateTitle();
		final ButtonSprite[] buttons = onCreateButtons();

		return new GemChoiceEntity(context, title, buttons, colCount,
				rowCount);
	}

	/**
	 * Returns the y just below the dialog plus a third of a button tile's height as a gap: a
	 * dialog at y 100 with height 300 and a 60-pixel tile gives 100 + 300 + 20 = 420.
	 */
	private float getDialogBottomY() {

		LogUtils.d(TAG, "Choice Gem Dialog Y: %1$s, Height: %2$s", this
				.getDialog().getY(), this.getDialog().getHeight());

		return this.getDialog().getY() + this.getDialog().getHeight()
				+ TexturePool.buttonGo.getTileHeight() / 3;
	}

	/**
	 * Resets per-show state before the base show: the city button is hidden again, and refresh()
	 * re-reads each gem's availability and clears any earlier selection.
	 */
	public void show(Scene parentScene, BaseGameLevel level) {
		mCurLevel = level;
		mMoaiCity.setVisible(false);

		getDialog().refresh();
		mHasSpecialGemAvailable = this.hasSpecialGemAvailable();

		super.show(parentScene);
	}

	@Override
	public void show(Scene scene) {
		// mCurLevel is cleared after OK, so calling this again without the two-argument show in
		// between throws.
		if (mCurLevel == null) {
			throw new IllegalStateException("Level is null");
		} else {
			show(scene, mCurLevel);
		}
	}

	/**
	 * Returns true as soon as any gem in Setting.SPECIAL_GEMS reports available, and false for an
	 * empty array.
	 */
	private boolean hasSpecialGemAvailable() {

		final BaseSpecialGem[] gems = Setting.SPECIAL_GEMS;
		for (int i = 0; i < gems.length; i++) {
			final BaseSpecialGem gem = gems[i];

			if (gem.isAvailable(this.getContext())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onAttached() {
		super.onAttached();

		final float bottomY = getDialogBottomY();
		// With a camera maxY of 800 and a bottomY of 420, the handler gets 380 in arg1; the int
		// cast drops any fraction.
		final float margin = getCamera().getMaxY() - bottomY;
		LogUtils.d(TAG, "Choice Gem Dialog BottomY: %1$s, Margin: %2$s",
				bottomY, margin);

		// Tell the handler how much room is left below the dialog
		mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_SHOW_AD, (int) margin, 0));
	}

	@Override
	public GemChoiceEntity getDialog() {
		return (GemChoiceEntity) super.getDialog();
	}

	@Override
	public void onDetached() {
		super.onDetached();

		// Pairs with the show-ad message sent in onAttached.
		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {

		boolean result;
		// The base dialog gets the touch first, so its buttons win over the gem grid; only touches
		// it leaves unhandled reach touchGem.
		if (result = super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY)) {
			return result;
		} else {

			final GemChoiceEntity dialog = this.getDialog();

			// result stays false for touch areas that are not gem sprites, so the city button and
			// join hint keep their current state.
			if (result = dialog.touchGem(pTouchArea)) {

				boolean enableMoaiCity = false;

				// The city button shows only when hasUnlockSpecialGem() returns null and the gem
				// this touch checked exists but is unavailable.
				if (RarakuUtils.hasUnlockSpecialGem() == null) {
					enableMoaiCity = dialog.getSelectedGem() == null
							|| dialog.getSelectedGem().isAvailable(getContext());
					enableMoaiCity = !enableMoaiCity;
				}

				mMoaiCity.setVisible(enableMoaiCity);

				// The join hint follows the city button on every channel except Ubinuri, where it
				// is left as it was.
				if (SysUtils.getChannel(getContext()) != SysUtils.CHANNEL.Ubinuri) {
					dialog.setJoinHintVisible(enableMoaiCity);
				}
			}
		}

		return result;
	}

	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		boolean result = true;
		if (button == mOk) {

			mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);

			final BaseSpecialGem gem = getDialog().getSelectedGem();

			// Debuggable builds pass the selected gem through even when it is unavailable or null;
			// other builds start the level with no gem unless the selected one is available.
			if (SysUtils.isDebuggable(this.getContext())) {
				this.getSceneManager().toStageScene(mCurLevel, gem);
			} else {
				if (gem != null && gem.isAvailable(this.getContext())) {
					this.getSceneManager().toStageScene(mCurLevel, gem);
				} else {
					this.getSceneManager().toStageScene(mCurLevel, null);
				}
			}

			// Clearing the level means the next show must supply one again.
			mCurLevel = null;
			return result;
		} else if (button == mMoaiCity) {
			// There is no return in this branch, so after closing the dialog and sending the city
			// message, the city button falls through to return false.
			getSceneManager().getHomeScene().closeChoiceGemDialog();

			mHandler.sendEmptyMessage(RarakuConsts.MSG_TO_MOAICITY);
		} else if (button == mCancel) {
			getSceneManager().getHomeScene().closeChoiceGemDialog();

			return result;
		}

		return result = false;
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		// Each button gets its own clone of the go-button texture; the base dialog receives them
		// in the order OK, city, cancel.
		final String sOK = this.getContext().getString(R.string.dialog_ok);
		mOk = new ButtonSprite(TexturePool.buttonGo.clone(), sOK);

		final String sMoaiCity = this.getContext().getString(
				R.string.award_dialog_moaicity);
		mMoaiCity = new ButtonSprite(TexturePool.buttonGo.clone(), sMoaiCity,
				0.7f);
		// The city button starts hidden and appears only through onAreaTouched.
		mMoaiCity.setVisible(false);

		final String sCancel = this.getContext().getString(R.string.map_cancel);
		mCancel = new ButtonSprite(TexturePool.buttonGo.clone(), sCancel);

		return new ButtonSprite[] { mOk, mMoaiCity, mCancel };
	}

}
