package com.selrelin.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrelin.billing.twm.TwmBilling;

public class BillingUtils {

	/** Whether the unlock key was bought, as the billing service stores it. */
	public static boolean isUnlock(Context context) {
		return TwmBilling.isPurchased(context, PurchaseItem.ItemKey);
	}

	/** Opens the market's page of the package. */
	public static Intent getMarketIntent(Context context, String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}
}
