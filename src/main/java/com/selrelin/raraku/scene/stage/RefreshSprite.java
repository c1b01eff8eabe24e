/*
 * Background sprite with a centred label that shows the refresh text followed by zero to three
 * dots. A repeating 0.7-second timer advances the dot count and rewrites the label.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.raraku.R;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.text.ChangeableText;

public class RefreshSprite extends MoaibotSprite {

	private final ChangeableText mText;
	private final String mRefreshText;
	private int mDotCount = 3;
	// 通过TimerHandler改变dotCount
	
	private static final int MAX_DOT_COUNT = 3;
	
	public RefreshSprite(Context context) {
		super(TexturePool.refreshBg.clone());
		
		mRefreshText = context.getString(R.string.dialog_refresh);

		// The capacity is the text length plus MAX_DOT_COUNT, so the three-dot form, the longest,
		// always fits.
		mText = new ChangeableText(0F, 0F, TexturePool.FONT_SHADOW, mRefreshText, mRefreshText.length()+MAX_DOT_COUNT);
		refreshText();

		// Centred on the width measured with three dots, since mDotCount starts at 3. Shorter
		// frames keep the same left edge.
		float x = getHalfWidth() - mText.getWidth() / 2f;
		float y = getHalfHeight() - mText.getHeight() / 2f;
		mText.setPosition(x, y);

		attachChild(mText);
		
		// true repeat, 
		TimerHandler handler = new TimerHandler(0.7f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Cycles 3, 0, 1, 2, 3, because the modulus is MAX_DOT_COUNT + 1.
				mDotCount = (mDotCount +1)%(MAX_DOT_COUNT + 1);
				refreshText();
			}
		});
		registerUpdateHandler(handler);
	}

	private void refreshText() {
		
		StringBuilder builder = new StringBuilder();
		builder.append(mRefreshText);
		
		for(int i=0; i<mDotCount; i++) {
			builder.append(".");
		}
		
		mText.setText(builder.toString());
	}
}
