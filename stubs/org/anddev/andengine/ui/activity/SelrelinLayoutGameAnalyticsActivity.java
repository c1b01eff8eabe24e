// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's layout game activity with analytics and the unlock purchase.
package org.anddev.andengine.ui.activity;

import android.os.Bundle;

import com.selrelin.billing.twm.TwmBilling;
import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.PurchaseItem;

public abstract class SelrelinLayoutGameAnalyticsActivity extends LayoutGameActivity {

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		AnalyticsUtils.init(this);
		super.onCreate(pSavedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsUtils.onStop(this);
	}

	/**
	 * Buys the unlock key; onUnlock() follows only a purchase that succeeded.
	 */
	protected void purchaseKey() {
		if (TwmBilling.purchase(this, PurchaseItem.ItemKey)) {
			onUnlock();
		}
	}

	/**
	 * Called when the game becomes unlocked.
	 */
	protected void onUnlock() {
	}
}
