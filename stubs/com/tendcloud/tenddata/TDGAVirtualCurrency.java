package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK's purchase reporting: takes the calls, sends
 * nothing (logs them).
 */
public class TDGAVirtualCurrency {
	private static final String TAG = TDGAVirtualCurrency.class.getSimpleName();

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		Log.d(TAG, "onChargeRequest " + orderId + " " + iapId);
	}

	public static void onChargeSuccess(String orderId) {
		Log.d(TAG, "onChargeSuccess " + orderId);
	}
}
