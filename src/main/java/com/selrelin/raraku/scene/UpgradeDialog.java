/*
 * Shows an upgrade offer dialog: a centred banner image above a description text, with a Cancel
 * button and, outside the lite version, an Upgrade button. Either button closes the dialog in both
 * the home and the stage scene, and Upgrade also sends message 13 to the shared handler. Each
 * showing starts in onAttached, which clears the click flag and asks the handler to hide ads. It
 * ends in onDetached, which logs Exit analytics events unless Upgrade was clicked during that
 * showing. Each analytics event goes out twice, once plain and once with mLogPostfix appended to
 * the action.
 */
package com.selrelin.raraku.scene;

import android.content.Context;
import android.os.Handler;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.text.Text;

public class UpgradeDialog extends BaseDialog {
	
	/**
	 * Gets the hide-ad message on attach and message 13 on Upgrade, so it must be non-null before
	 * the dialog is attached.
	 */
	private final Handler mHandler;
	/**
	 * True once Upgrade is clicked in the current showing; onDetached reads it to decide whether
	 * Exit events are logged.
	 */
	private boolean mIsClickUpgrade = false;
	private String mLogPostfix;
	
	public UpgradeDialog(SceneManager sceneManager, Camera camera, Context context,Handler handler,String logPostfix) {
		super(sceneManager, camera, context, R.string.upgrade_dialog_title, 5, 4);
		mHandler = handler;
		mLogPostfix = logPostfix;
	}
	
	public void setLogPostfix(String logPostfix){
		mLogPostfix = logPostfix;
	}
	
	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		// Returns true when Cancel or Upgrade consumed the click, and false for any other button.
		boolean isHandler = true;
		if (button == mCancel) {
			getSceneManager().getHomeScene().closeUpgradeDialog();
			getSceneManager().getStageScene().closeUpgradeDialog();
			
		} else if (button == mUpgrade) {
			// The flag is set before the dialog closes, so that onDetached records no Exit.
			final boolean isFirstClick = !mIsClickUpgrade;
			mIsClickUpgrade = true;
			getSceneManager().getHomeScene().closeUpgradeDialog();
			getSceneManager().getStageScene().closeUpgradeDialog();
			mHandler.sendEmptyMessage(13);
			if(isFirstClick){
				AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_UPGRADE, RarakuConsts.GA_ACTION_UPGRADE, RarakuConsts.GA_LABEL_UPGRADE_UPGRADE, 1);
				// Repeats the first event with mLogPostfix appended to the action, so counts can
				// be split by that postfix.
				AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_UPGRADE, RarakuConsts.GA_ACTION_UPGRADE_PREFIX + mLogPostfix, RarakuConsts.GA_LABEL_UPGRADE_UPGRADE, 1);
				LogUtils.d(TAG, "Upgrade Click");
			}
			
		} else {
			isHandler = false;
		}

		return isHandler;
	}

	

	@Override
	public void onAttached() {
		super.onAttached();
		
		mIsClickUpgrade = false;
		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
	}

	@Override
	public void onDetached() {
		super.onDetached();
		if(!mIsClickUpgrade){
			AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_UPGRADE, RarakuConsts.GA_ACTION_UPGRADE, RarakuConsts.GA_LABEL_UPGRADE_EXIT, 0);
			AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_UPGRADE, RarakuConsts.GA_ACTION_UPGRADE_PREFIX + mLogPostfix, RarakuConsts.GA_LABEL_UPGRADE_EXIT, 0);
			LogUtils.d(TAG, "Exist Upgrade Dialog");
		}
	}

	private ButtonSprite mUpgrade, mCancel;

	@Override
	protected ButtonSprite[] onCreateButtons() {
		final String upgradeStr = getContext().getString(R.string.dialog_upgrade);

		// Outside a Chinese locale both labels pass an extra factor: 0.7f for Upgrade and 0.9f for
		// Cancel.
		if (RarakuUtils.isChineseLocale(getContext())) {
			mUpgrade = new ButtonSprite(TexturePool.buttonGo.clone(), upgradeStr);

		} else {
			mUpgrade = new ButtonSprite(TexturePool.buttonGo.clone(), upgradeStr, 0.7f);
		}
		


		final String cancelStr = getContext().getString(R.string.dialog_cancel);

		if (RarakuUtils.isChineseLocale(getContext())) {
			mCancel = new ButtonSprite(TexturePool.buttonGo.clone(), cancelStr);

		} else {
			mCancel = new ButtonSprite(TexturePool.buttonGo.clone(), cancelStr, 0.9f);
		}
		
		boolean isLite = SysUtils.isLiteVersion(getContext());
		
		// The lite version gets only Cancel, so mUpgrade is built but never shown, and the Upgrade
		// branch of onButtonClick cannot match.
		return isLite?new ButtonSprite[]{mCancel}:new ButtonSprite[]{mCancel, mUpgrade};

	}

	@Override
	protected DialogEntity onCreateDialog(Context context, int colCount, int rowCount) {
		final Text title = onCreateTitle();
		final ButtonSprite[] buttons = onCreateButtons();

		return new PurchaseDialogEntity(context, title, buttons, colCount, rowCount);
	}
	
	private static class PurchaseDialogEntity extends DialogEntity {
		private static final float DESP_TOP_PADDING = 8f;
		private final float mDespTopPadding;
		private final MoaibotSprite mHintImg;
		private final Text mHintText;

		public PurchaseDialogEntity(Context context, Text title, ButtonSprite[] buttons, int colCount, int rowCount) {
			super(context, title, buttons, colCount, rowCount);
			
			mDespTopPadding = RarakuUtils.dip2Px(context, DESP_TOP_PADDING);

			
			// Centres the banner horizontally; for example, a 400 px wide dialog with a 300 px
			// banner gives itemX = 50.
			float itemX = (getWidth() - TexturePool.banner.clone().getWidth())/2f;
			float itemY = getContentTopPadding();

			mHintImg = new MoaibotSprite(itemX, itemY, TexturePool.banner.clone());
			attachChild(mHintImg);
			
			int despId = SysUtils.isLiteVersion(context)?R.string.upgrade_desp_lite:R.string.upgrade_desp;
			itemX = getContentLeftPadding();
			// Places the description below the banner, with 8 dp of gap converted to pixels.
			itemY = mHintImg.getY()+mHintImg.getHeight()+mDespTopPadding;
			String desp = context.getString(despId);
			mHintText = new Text(itemX, itemY, TexturePool.FONT, desp);
			
			attachChild(mHintText);
		}
	}
	
}
