/*
 * Sends Google Analytics v3 hits through the EasyTracker singleton for the interface's lifecycle,
 * event, page-view and purchase calls. onStart begins activity tracking and sends an app view
 * tagged with campaign fields taken from the launching intent's data URI; onStop ends the
 * tracking. Hits are queued locally and flushed every 10 seconds, as set in init, or at once
 * through dispatch. A purchase produces a transaction hit followed by one item hit with the same
 * order id, both in TWD.
 */
package com.selrelin.common.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.selrelin.common.utils.PurchaseItem;

import java.util.Map;

public class AnalyticsGoogleV3 implements AnalyticsIntf {
    private static final String TAG = AnalyticsGoogleV3.class.getSimpleName();
    private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

    @Override
    public void init(Context context) {
        GAServiceManager.getInstance().setLocalDispatchPeriod(10);
    }

    @Override
    public void onStart(Activity activity) {
        // activityStart pairs with the activityStop call in onStop for EasyTracker's activity
        // tracking.
        EasyTracker.getInstance(activity).activityStart(activity);

        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        // With no data URI the referrer map is empty, so a plain app view is sent.
        MapBuilder paramMap = MapBuilder.createAppView().setAll(getReferrerMapFromUri(uri));
        EasyTracker.getInstance(activity).send(paramMap.build());
    }

    @Override
    public void onRetainNonConfigurationInstance() {

    }

    @Override
    public void onStop(Activity activity) {
        EasyTracker.getInstance(activity).activityStop(activity);
    }

    @Override
    public void trackEvent(Context context, String category, String action, String label, long value) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        Map<String, String> params = MapBuilder.createEvent(category, action, label, value).build();
        easyTracker.send(params);
    }

    @Override
    public void trackPageView(Context context, String pageUrl) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // "&cd" is the screen name field
        easyTracker.set("&cd", pageUrl);
        // The screen name set on the tracker persists, so this app view and later hits carry
        // pageUrl.
        easyTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Not declared in the interface, so callers need this concrete type. The description is built
     * from the current thread name and the throwable, and the false flag sends it as a non-fatal
     * exception hit.
     */
    public void trackException(Context context, String errorMsg, Throwable e) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        StandardExceptionParser exceptionParser = new StandardExceptionParser(context, null);

        String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), e);

        Map<String, String> params = MapBuilder.createException(exceptionDescription, false).build();
        easyTracker.send(params);
    }

    @Override
    public void dispatch(Context context) {
        GAServiceManager.getInstance().dispatchLocalHits();
    }

    @Override
    public void onPurchased(Context context, PurchaseItem item, String orderId) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);

        // Total revenue equals the single item's fee, with tax and shipping fixed at zero.
        Map<String, String> transMap = MapBuilder.createTransaction(orderId, // (String)
                                                                             // Unique
                                                                             // order
                                                                             // ID
                "In-App Store", // (String) Affiliation
                item.getTwmFee(), // (Double) Total revenue
                0.0, // (Double) Tax
                0.0, // (Double) Shipping
                "TWD") // (String) Currency code (TWD, USD, EUR, etc)
                .build();
        easyTracker.send(transMap);

        String pointName = context.getString(item.getPointNameResId());
        // Joins the point count and the localized point unit name with no separator, so 100 points
        // gives "100" followed by the unit name.
        String productName = item.getPoint() + pointName;
        String category = null;
        // The key item gets its own category; other items fall into game points or MoaiCity
        // points. An item that is neither leaves category null.
        if (PurchaseItem.ItemKey.equals(item)) {
            category = "升級";
        } else {
            if (item.isGamePoint()) {
                category = "遊戲點數";
            } else if (item.isMoaiCityPoint()) {
                category = "MoaiCity點數";
            }
        }
        Map<String, String> itemMap = MapBuilder.createItem(orderId, // (String)
                                                                     // Order
                                                                     // ID
                                                                     // the
                                                                     // transaction
                                                                     // was
                                                                     // tracked
                                                                     // with
                productName, // (String) Product name
                item.getItemCode(), // (String) Product skuId
                category, // (String) Product category
                item.getTwmFee(), // (Double) Product price
                1L, // (Long) Product quantity
                "TWD") // (String) Currency code (TWD, USD, EUR, etc)
                .build();
        easyTracker.send(itemMap);
    }

    /**
     * Returns an empty map for a null URI. When utm_source is present, the utm parameters are
     * parsed from the full URI. Otherwise medium "referral" is set with the URI authority as
     * source, or the map stays empty when there is no authority. For example, a deep link with
     * authority "shop" and no utm_source yields cm=referral and cs=shop.
     */
    private Map<String, String> getReferrerMapFromUri(Uri uri) {
        Map<String, String> paramMap;
        MapBuilder mapBuilder = new MapBuilder();
        if (null == uri) {
            paramMap = mapBuilder.build();
        } else {
            final String campaignSource = uri.getQueryParameter(CAMPAIGN_SOURCE_PARAM);
            if (null != campaignSource) {
                // This url uses google defined GoogleV3 utm format.
                mapBuilder.setCampaignParamsFromUrl(uri.toString());
            } else {
                if (null != uri.getAuthority()) {
                    // Deep link or web page url
                    mapBuilder.set("&cm", // (String)
                                          // Campaign medium
                            "referral");
                    mapBuilder.set("&cs", // (String)
                                          // Campaign source
                            uri.getAuthority());
                }
            }
            paramMap = mapBuilder.build();
        }

        return paramMap;
    }
}
