/*
 * Wraps the TalkingData game analytics SDK behind a static INIT flag, without implementing the
 * analytics interface. init starts the SDK with the app id from manifest metadata and the channel
 * name, then registers an anonymous account keyed by the Android id. Every reporting method checks
 * the flag and only logs when init has not succeeded. Because the flag is static, the SDK is
 * initialised at most once per process across instances, and the static charge methods work after
 * any instance's init.
 */
package com.selrelin.common.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.PurchaseItem;
import com.selrelin.common.utils.SysUtils;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTalkingData {
    private static final String TAG = AnalyticsTalkingData.class.getSimpleName();
    private static final String TDGA_APP_ID = "TDGA_APP_ID";
    /**
     * Set only after init succeeds with a non-empty app id, and never reset.
     */
    private static boolean INIT = false;

    public void init(Context context) {
        String appId = SysUtils.getMetaData(context, TDGA_APP_ID);
        LogUtils.d(TAG, "TDGA App Id: %s", appId);
        // A missing or empty app id leaves INIT false, which turns every later call into a log
        // line only.
        if (!INIT && !TextUtils.isEmpty(appId)) {
            String channelId = SysUtils.getChannel(context).name();
            TalkingDataGA.init(context, appId, channelId);

            // Register an anonymous account keyed by the Android id
            TDGAAccount tdgaAccount = TDGAAccount.setAccount(SysUtils.getAndroidId(context));
            tdgaAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
            INIT = true;
        }

    }

    public void onResume(Activity activity) {
        if (!INIT) {
            LogUtils.d(TAG, "Uninitial onResume");
            return;
        }
        TalkingDataGA.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (!INIT) {
            LogUtils.d(TAG, "Uninitial onPause");
            return;
        }
        TalkingDataGA.onPause(activity);
    }

    public static void onAuth(AccountType status, String accountId) {
    }

    public static void onChargeRequest(String orderId, PurchaseItem item, String iapName) {
        if (!INIT) {
            LogUtils.d(TAG, "Uninitial onChargeRequest");
            return;
        }
        // Reports a pending charge with the item code, the fee in TWD and the point count as
        // virtual currency. onChargeSuccess with the same orderId completes it.
        TDGAVirtualCurrency.onChargeRequest(orderId, item.getItemCode(), item.getTwmFee(), "TWD", item.getPoint(), iapName);
    }

    public static void onChargeSuccess(String orderId) {
        if (!INIT) {
            LogUtils.d(TAG, "Uninitial onChargeSuccess");
            return;
        }
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public void trackEvent(String category, String action, String label, int value) {
        if (!INIT) {
            LogUtils.d(TAG, "Uninitial trackEvent");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Category", category);
        map.put("Action", action);
        map.put("Label", label);
        map.put("Value", value);
        // The event id joins the three strings with underscores, so "menu", "tap" and "start" give
        // "menu_tap_start"; a null part appears as "null".
        TalkingDataGA.onEvent(category + "_" + action + "_" + label, map);
    }

    public void onError(Throwable throwable) {
    }

    public enum AccountType {
        MoaiCity, Facebook;
    }
}
