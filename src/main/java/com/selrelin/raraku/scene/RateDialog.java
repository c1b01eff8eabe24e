/*
 * Shows a rating prompt with a later button and a rate-now button under a title and hint message.
 * onCreateDialog calls onCreateButtons, which creates the two buttons that onButtonClick compares
 * against. Either choice closes the dialog, records an analytics event and stores the rated game
 * property.
 */
package com.selrelin.raraku.scene;

import android.content.Context;
import android.os.Handler;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.text.Text;

public class RateDialog extends BaseDialog {

	private ButtonSprite mLater;
	private ButtonSprite mRate;
	private final Handler mHandler;

	public RateDialog(SceneManager sceneManager, Camera camera, Context context, Handler handler) {
		super(sceneManager, camera, context, R.string.rate_dialog_title, 4, 2);

		mHandler = handler;
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		String str;
		str = getContext().getString(R.string.rate_dialog_rate_later);
		// Both buttons use the buttonGo texture, each from its own clone.
		mLater = new ButtonSprite(TexturePool.buttonGo.clone(), str);
		
		str = getContext().getString(R.string.rate_dialog_rate_now);
		mRate = new ButtonSprite(TexturePool.buttonGo.clone(), str);

		return new ButtonSprite[] {
				mLater,
				mRate
		};
	}

	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		boolean consumed = false;

		// Choosing later still stores the rated value, then opens the gem choice dialog; its event
		// value is 0, against 1 for rate.
		if (button == mLater) {
			getSceneManager().getHomeScene().closeRateDialog();
			getSceneManager().getHomeScene().showChoiceGemDialog();
			
			AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_RATE, RarakuConsts.GA_ACTION_RATE, RarakuConsts.GA_LABEL_LATER, 0);
			MoaiCitySDK.setGameProp(getContext(), RarakuConsts.GP_RATE, RarakuConsts.GP_RATE_RATED);
			consumed = true;
		} else if (button == mRate) {
			getSceneManager().getHomeScene().closeRateDialog();
			// message code handled by the activity's handler to open the rating page
			mHandler.sendEmptyMessage(RarakuConsts.MSG_RATE);
			
			AnalyticsUtils.trackEvent(RarakuConsts.GA_CATEGORY_RATE, RarakuConsts.GA_ACTION_RATE, RarakuConsts.GA_LABEL_RATE, 1);
			MoaiCitySDK.setGameProp(getContext(), RarakuConsts.GP_RATE, RarakuConsts.GP_RATE_RATED);

			consumed = true;
		}
		
		// Returns false for any button other than these two.
		return consumed;
	}

	@Override
	protected DialogEntity onCreateDialog(Context context, int colCount, int rowCount) {
		Text title = onCreateTitle();
		// onCreateButtons is called here, which is where mLater and mRate get their values.
		ButtonSprite[] buttons = onCreateButtons();
		return new RateDialogEntity(context, title, buttons, colCount, rowCount);
	}

	private static class RateDialogEntity extends DialogEntity {
		private final Text mHintText;

		public RateDialogEntity(Context context, Text title, ButtonSprite[] buttons, int colCount, int rowCount) {
			super(context, title, buttons, colCount, rowCount);

			float x;
			float y;
			
			// hint text
			x = getContentLeftPadding();
			y = getContentTopPadding();
			String desp = context.getString(R.string.rate_dialog_msg);
			mHintText = new Text(x, y, TexturePool.FONT, desp);
			attachChild(mHintText);
		}
	}
}
