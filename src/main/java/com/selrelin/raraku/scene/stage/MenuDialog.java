/*
 * Pause menu for a stage with three buttons. Resume closes the menu, tip closes it and opens the
 * help dialog, and exit goes to the map. On attach it posts MSG_SHOW_AD with the free space below
 * the dialog as arg1, and on detach it posts MSG_HIDE_AD.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;

public class MenuDialog extends BaseDialog {

	private final Handler mHandler;
	private ButtonSprite mResume;
	private ButtonSprite mTip;
	private ButtonSprite mExit;

	public MenuDialog(SceneManager sceneManager, Context context, Camera camera, Handler spriteHander) {
		super(sceneManager, camera, context, R.string.menu_dialog_title, 4, 2);
		mHandler = spriteHander;
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		String resumeStr = getContext().getString(R.string.menu_resume);
		// Non-Chinese locales pass 0.7f as a third argument; only Vietnamese does the same for the
		// tip button.
		if(RarakuUtils.isChineseLocale(getContext())) {
			mResume = new ButtonSprite(TexturePool.buttonGo.clone(), resumeStr);
		}else {
			mResume = new ButtonSprite(TexturePool.buttonGo.clone(), resumeStr, 0.7f);
		}
		
		String tipStr = getContext().getString(R.string.menu_tip);
		if(RarakuUtils.isVietnamLocale(getContext())) {
			mTip = new ButtonSprite(TexturePool.buttonGo.clone(), tipStr, 0.7f);
		}else {
			mTip = new ButtonSprite(TexturePool.buttonGo.clone(), tipStr);
		}
		
		
		
		String exitStr = getContext().getString(R.string.menu_exit);
		mExit = new ButtonSprite(TexturePool.buttonGo.clone(), exitStr);
		return new ButtonSprite[] { mResume, mTip ,mExit};
	}

	@Override
	protected boolean onButtonClick(ButtonSprite button) {

		if (mResume == button) {
			// 继续游戏
			getSceneManager().getStageScene().closeMenuDialog();
		} else if (mTip == button) {
			// The menu is closed before the help dialog is shown on the same stage scene.
			getSceneManager().getStageScene().closeMenuDialog();
			getSceneManager().getStageScene().showHelpDialog();
		}  else if(mExit == button) {
			// 退出
			getSceneManager().toMapScene();
		}else {
			return false;
		}

		return true;
	}

	@Override
	public void onAttached() {
		super.onAttached();

		// 对话框底部位置
		float y = getDialog().getY() + getDialog().getHeight() + TexturePool.buttonGo.getTileHeight() / 2;
		LogUtils.d(TAG, "MenuDialog Y: %1$s, Height: %2$s", getDialog().getY(), getDialog().getHeight());
		// The margin is the camera bottom minus the dialog bottom plus half a button tile. For
		// example, maxY 800 and y 600 give 200, which is truncated to an int for arg1.
		float margin = getCamera().getMaxY() - y;
		LogUtils.d(TAG, "MenuDialog BottomY: %1$s, Margin: %2$s", y, margin);
		mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_SHOW_AD,
				(int) margin, 0));
	}
	
	@Override
	public void onDetached() {
		super.onDetached();
		// 通知主界面
		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
	}
}
