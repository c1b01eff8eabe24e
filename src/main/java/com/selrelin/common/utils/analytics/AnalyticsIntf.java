/*
 * Defines the calls an analytics back end receives: setup with a context, activity start and stop,
 * events, page views, purchases, and a flush of queued hits through dispatch.
 */
package com.selrelin.common.utils.analytics;

import android.app.Activity;
import android.content.Context;

import com.selrelin.common.utils.PurchaseItem;

public interface AnalyticsIntf {

    public abstract void init(Context context);

    public abstract void onStart(Activity activity);

    public abstract void onRetainNonConfigurationInstance();

    public abstract void onStop(Activity activity);

    public abstract void trackEvent(Context context, String category, String action, String label, long value);

    public abstract void trackPageView(Context context, String pageUrl);

    public abstract void dispatch(Context context);

    public abstract void onPurchased(Context context, PurchaseItem item, String orderId);

}
