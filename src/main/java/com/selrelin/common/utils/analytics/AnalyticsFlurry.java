/*
 * Adapts the Flurry agent to the analytics interface. init reads the account key from manifest
 * metadata and configures the agent. Sessions and page views reach Flurry only when that key was
 * found, so init must run before onStart.
 */
package com.selrelin.common.utils.analytics;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.selrelin.common.utils.PurchaseItem;
import com.selrelin.common.utils.SysUtils;

public class AnalyticsFlurry implements AnalyticsIntf {
    private static final String METADATA_KEY_FLURRY_ANALYTICS_ACCOUNT = "SELRELIN_FLURRY_ANALYTICS_ACCOUNT";
    /**
     * Flurry account key from metadata. While it is null, either before init or when init's lookup
     * yields null, the session and page-view calls skip the agent.
     */
    private String mId = null;

    @Override
    public void init(Context context) {
        mId = SysUtils.getMetaData(context, METADATA_KEY_FLURRY_ANALYTICS_ACCOUNT);

        FlurryAgent.setUseHttps(true);
        FlurryAgent.setLogEnabled(SysUtils.isDebuggable(context));
        FlurryAgent.setVersionName(SysUtils.getVersionName(context));
        FlurryAgent.setUserId(SysUtils.getAndroidId(context));
        FlurryAgent.setCaptureUncaughtExceptions(true);
    }

    @Override
    public void onStart(Activity activity) {
        if (null != mId) {
            FlurryAgent.onStartSession(activity, mId);
        }
    }

    @Override
    public void onRetainNonConfigurationInstance() {
    }

    @Override
    public void onStop(Activity activity) {
        if (null != mId) {
            FlurryAgent.onEndSession(activity);
        }
    }

    @Override
    public void trackEvent(Context context, String category, String action, String label, long value) {

    }

    @Override
    public void trackPageView(Context context, String pageUrl) {
        if (null != mId) {
            // The page URL is logged as an event name, and a page view is then counted.
            FlurryAgent.logEvent(pageUrl);
            FlurryAgent.onPageView();
        }
    }

    @Override
    public void dispatch(Context context) {
    }

    @Override
    public void onPurchased(Context context, PurchaseItem item, String orderId) {

    }
}
