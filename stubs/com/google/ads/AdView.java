package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the legacy AdMob SDK's AdView (ad banner service). It fetches and shows no ad:
 * it is a plain placeholder View with a solid background colour.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(255, 200, 0));
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void stopLoading() {
	}

	public void destroy() {
	}
}
