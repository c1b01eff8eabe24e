/*
 * Shows the stores and the products of the selected store, together with the user's point balance.
 * Store codes come from saved state or from the launching intent; when neither has any, every
 * store known to the helper is used, and the activity finishes if there are still none. On a first
 * start, a logged-in user who is online has their items fetched from the server first. Every path
 * then ends in refreshProductState, which either shows all products at once or, in provider mode,
 * broadcasts a visibility request and shows a spinner until a STORE_REFRESH broadcast brings the
 * visibility arrays. Buying updates UserItemPool and refreshes the same way. onDestroy broadcasts
 * STORE_FINISH.
 */
package com.selrelin.moaicitysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelin.common.activity.SelrelinAnalyticsListActivity;
import com.selrelin.common.exception.ApiException;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK.PRODUCT_VISIBILITY;
import com.selrelin.moaicitysdk.vo.ProductVO;
import com.selrelin.moaicitysdk.vo.UserItemsVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreActivity extends SelrelinAnalyticsListActivity {
	private static final String TAG = StoreActivity.class.getSimpleName();

	private StoreAdapter mStoreAdapter = null;
	private ProductAdapter mProductAdapter = null;
	private GridView mPortraitStoreList = null;
	private ListView mLandscapeStoreList = null;
	private ListView mProductList = null;
	private View mStoreLayout = null;
	private ProgressBar mLoading = null;
	/**
	 * Saved in onSaveInstanceState only when it is non-empty.
	 */
	private String[] mStoreCodes = null;
	private TextView mUserPoint = null;
	// for query product state
	private BroadcastReceiver mReceiver = null;
	/**
	 * Non-null only in provider mode; refreshProductState checks for null to choose its path.
	 */
	private Intent mProductStateIntent = null;
	/**
	 * When true, products are shown only after an outside component answers with a STORE_REFRESH
	 * broadcast.
	 */
	private boolean mHasProvider = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MoaiCitySDK.init(getApplicationContext());
		super.onCreate(savedInstanceState);

		// Saved state takes precedence over the intent, so recreating the activity keeps the
		// values it had.
		if (savedInstanceState == null) {
			mHasProvider = getIntent().getBooleanExtra(
					"moaicity.intent.extra.product_state_provider", false);
			LogUtils.d(TAG, "Get HasProvider from Intent: " + mHasProvider);
		} else {
			mHasProvider = savedInstanceState.getBoolean(
					"moaicity.intent.extra.product_state_provider", false);
			LogUtils.d(TAG, "Get HasProvider from savedInstanceState: " + mHasProvider);
		}

		if (mHasProvider) {
			mProductStateIntent = new Intent("moaicity.intent.action.PRODUCT_VISIBILITY");
			mReceiver = new StoreRefreshReceiver();
			final IntentFilter filter = new IntentFilter("moaicity.intent.action.STORE_REFRESH");
			// Registered only in provider mode; onDestroy unregisters it only when it is non-null.
			registerReceiver(mReceiver, filter);
		}

		if (savedInstanceState == null) {
			mStoreCodes = getIntent().getStringArrayExtra("moaicity.intent.extra.store_codes");
			LogUtils.d(TAG, "Get Store Code from Intent: "
					+ (mStoreCodes == null ? "0" : mStoreCodes.length));
		} else {
			mStoreCodes = savedInstanceState
					.getStringArray("moaicity.intent.extra.store_codes");
			LogUtils.d(TAG, "Get Store Code from savedInstanceState: "
					+ (mStoreCodes == null ? "0" : mStoreCodes.length));
		}
		if (mStoreCodes == null || mStoreCodes.length == 0) {
			mStoreCodes = MoaiCitySdkUtils.getHelper().getAllStoreCodes();
			if (mStoreCodes == null || mStoreCodes.length == 0) {
				LogUtils.e(TAG, "No store could be shown");
				// finish does not end onCreate, so the return is needed to skip building views for
				// an activity with no stores.
				finish();
				return;
			}
		}

		setContentView(R.layout.store);
		mStoreLayout = findViewById(R.id.store_layout);
		mLoading = (ProgressBar) findViewById(R.id.store_loading);
		mUserPoint = (TextView) findViewById(R.id.store_user_point);

		mStoreAdapter = new StoreAdapter(this);
		// Picking a store reloads the products for its code and keeps the current visibility map.
		mStoreAdapter.setStoreShowListener(new StoreAdapter.OnStoreShowListener() {
			@Override
			public void onStoreShow(ExtStoreVO sVo) {
				mProductAdapter.setShowingStore(sVo.getStoreCode());
				mProductAdapter.notifyDataSetChanged();
			}
		});
		// Only the list for the current orientation is looked up, so exactly one of the two store
		// list fields is non-null.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLandscapeStoreList = (ListView) findViewById(R.id.store_list_land);
			mLandscapeStoreList.setAdapter(mStoreAdapter);
		} else {
			mPortraitStoreList = (GridView) findViewById(R.id.store_list_port);
			mPortraitStoreList.setAdapter(mStoreAdapter);
		}
		mProductList = getListView();
		mProductAdapter = new ProductAdapter(this);
		mProductAdapter.setOnBuyClickListener(new BuyListener());
		mProductList.setAdapter(mProductAdapter);

		// Codes with no matching store are dropped, so sList can be shorter than mStoreCodes.
		final List<ExtStoreVO> sList = new ArrayList<ExtStoreVO>(mStoreCodes.length);
		for (String storeCode : mStoreCodes) {
			final ExtStoreVO sVo = MoaiCitySdkUtils.getHelper().getStore(storeCode);
			if (sVo != null) {
				sList.add(sVo);
			}
		}
		if (mPortraitStoreList != null) {
			// One column per store keeps all the stores in a single row in portrait.
			mPortraitStoreList.setNumColumns(sList.size());
		}
		if (!sList.isEmpty()) {
			// The first store is selected on a fresh start; after recreation the saved
			// showing_store is used, falling back to the first store.
			mStoreAdapter.setStoreList(sList, savedInstanceState == null ? sList.get(0).getStoreCode()
					: savedInstanceState.getString("moaicity.intent.extra.showing_store", sList.get(0).getStoreCode()));
		}
		mStoreAdapter.notifyDataSetChanged();
		mUserPoint.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));

		if (savedInstanceState == null) {
			if (MoaiCitySdkUtils.getUser().isLogin()
					&& SysUtils.isNetworkConnected(getApplicationContext())) {
				new LoadStoreTask().execute((Void[]) null);
			} else {
				refreshProductState();
			}
		} else {
			// Recreation skips the fetch and the broadcast. The visibility map is restored first
			// so that the setShowingStore call after it filters the new product list with it.
			mProductAdapter.onRestoreInstanceState(savedInstanceState);
			mProductAdapter.setShowingStore(mStoreAdapter.getShowingStore());
			mProductAdapter.notifyDataSetChanged();
			setLoadingView(false);
			mUserPoint.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));
		}

		int moneyResId = getResources().getIdentifier("money_icon", "drawable",
				getPackageName());
		if (moneyResId == 0) {
			LogUtils.d(TAG, "Can't load money icon drawable resource");
		} else {
			ImageView icon = (ImageView) findViewById(R.id.store_money_icon);
			icon.setImageResource(moneyResId);
		}

		// Debuggable builds dump both pools to the log.
		if (SysUtils.isDebuggable(getApplicationContext())) {
			UserItemPool.print();
			UserPointPool.print();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("moaicity.intent.extra.product_state_provider",
				mHasProvider);
		if (mStoreCodes == null || mStoreCodes.length == 0) {
			LogUtils.d(TAG, "onSaveInstanceState StoreCodes Count 2: " + 0);
		} else {
			outState.putStringArray("moaicity.intent.extra.store_codes",
					mStoreCodes);
			LogUtils.d(TAG, "onSaveInstanceState StoreCodes Count 1: %1$s",
					mStoreCodes.length);
		}
		outState.putString("moaicity.intent.extra.showing_store", mStoreAdapter.getShowingStore());
		// The adapter adds its visibility arrays to the same Bundle.
		mProductAdapter.onSaveInstanceState(outState);
	}

	/**
	 * Switches between the store layout and the progress bar; only one of them is visible.
	 */
	private void setLoadingView(boolean isLoading) {
		if (isLoading) {
			mStoreLayout.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mStoreLayout.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Without a provider, the filter is cleared and the current store is reloaded at once. With a
	 * provider, the spinner is shown and a PRODUCT_VISIBILITY broadcast is sent; only
	 * StoreRefreshReceiver hides the spinner afterwards.
	 */
	private void refreshProductState() {
		if (mProductStateIntent == null) {
			mUserPoint.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));
			mProductAdapter.setVisibility(null, null);
			mProductAdapter.setShowingStore(mStoreAdapter.getShowingStore());
			mProductAdapter.notifyDataSetChanged();
			setLoadingView(false);
			mUserPoint.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));
		} else {
			setLoadingView(true);
			sendBroadcast(mProductStateIntent);
		}
	}

	/**
	 * Calls the useritem endpoint with no parameters and stores the parsed items in UserItemPool.
	 * Success and failure both lead to refreshProductState.
	 */
	private class LoadStoreTask extends ApiAsyncTask {

		public LoadStoreTask() {
			super(StoreActivity.this.getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			setLoadingView(true);
		}

		@Override
		protected String getApiURL() {
			return MoaiCitySdkUtils.getApiURL(getApplicationContext())
					+ "useritem";
		}

		@Override
		protected List<Pair<String, String>> getParameters() {
			return null;
		}

		@Override
		protected void onResponse(String responseString) throws Exception {
			UserItemsVO iVo = new UserItemsVO();
			iVo.fromJSON(new JSONObject(responseString), getApplicationContext());
			UserItemPool.updateUserItems(getApplicationContext(), iVo.getUserItemList());
		}

		@Override
		protected void onSuccess() {
			refreshProductState();
		}

		@Override
		protected void onFailure(ApiException e) {
			if (e.getErrorCode() == 1) {
				refreshProductState();
			} else {
				refreshProductState();
			}
		}
	}

	private class BuyListener implements ProductAdapter.OnBuyClickListener {

		@Override
		public void onBuy(ProductVO pVo) {
			boolean isSuccess = UserItemPool.buy(getApplicationContext(), pVo.getProductCode());
			if (isSuccess) {
				trackEvent("MoaiCity", "MoaiCity_Product", "MoaiCity_"+pVo.getProductCode(), (int)pVo.getPoint());
				MoaiCitySdkUtils.startSync(getApplicationContext());
			}
			refreshProductState();
		}
	}

	private class StoreRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtils.d(TAG, "Receive: " + action);
			if ("moaicity.intent.action.STORE_REFRESH".equals(action)) {
				mUserPoint.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));

				String[] keys = intent.getStringArrayExtra(
						"moaicity.intent.extra.product_visibility_key");
				String[] visibilityNames = intent.getStringArrayExtra(
						"moaicity.intent.extra.product_visibility_value");
				PRODUCT_VISIBILITY[] visibilitys = null;
				// If either array is missing, null is passed to the adapter and the filter is
				// cleared. A length mismatch is left to setVisibility.
				if (keys != null && visibilityNames != null) {
					LogUtils.d(TAG, "Refresh Product Visibility, Key Count: %1$s, Visibility Count: %2$s",
							keys.length, visibilityNames.length);
					visibilitys = parseVisibility(visibilityNames);
					// A bad name keeps the old filter and rows and only hides the spinner.
					if (visibilitys == null) {
						LogUtils.e(TAG, "Product Visibility contains an unknown value");
						setLoadingView(false);
						return;
					}
				}
				mProductAdapter.setVisibility(keys, visibilitys);
				mProductAdapter.setShowingStore(mStoreAdapter.getShowingStore());
				mProductAdapter.notifyDataSetChanged();
				setLoadingView(false);
				mUserPoint.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));
			}
		}

		/**
		 * All or nothing: the first null or unknown name makes it return null. For example,
		 * VISIBLE followed by an unknown name returns null, not a partial array.
		 */
		private PRODUCT_VISIBILITY[] parseVisibility(String[] visibilityNames) {
			PRODUCT_VISIBILITY[] visibilitys = new PRODUCT_VISIBILITY[visibilityNames.length];
			for (int i = 0; i < visibilityNames.length; i++) {
				String visibilityName = visibilityNames[i];
				if (visibilityName == null) {
					return null;
				}
				try {
					visibilitys[i] = PRODUCT_VISIBILITY.valueOf(visibilityName);
				} catch (IllegalArgumentException e) {
					return null;
				}
			}
			return visibilitys;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		final Intent intent = new Intent();
		intent.setAction("moaicity.intent.action.STORE_FINISH");
		sendBroadcast(intent);
	}

}
