package com.selrelin.billing.twm;

import android.app.Activity;
import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.PurchaseItem;

/**
 * Stand-in for the Taiwan Mobile (TWM) billing service. It sells nothing: purchase changes nothing
 * and answers the stored state, as isPurchased reads it (SharedPreferences "twm_billing", boolean
 * key item.getItemCode(), default false), which only tests ever write.
 */
public class TwmBilling {
	private static final String TAG = TwmBilling.class.getSimpleName();
	private static final String PREFS_NAME = "twm_billing";

	public static boolean purchase(Activity activity, PurchaseItem item) {
		LogUtils.d(TAG, "purchase %1$s: billing stand-in, sells nothing", item.getItemCode());
		return isPurchased(activity, item);
	}

	public static boolean isPurchased(Context context, PurchaseItem item) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(item.getItemCode(), false);
	}
}
