/*
 * Backs the product list of one store: it keeps every product of that store, filters them into a
 * smaller list of rows to show, and draws each row with a buy button, a lock icon or a status
 * text. setShowingStore, setVisibility and cleanProductList each rebuild the rows to show through
 * refreshShowingList, but none of them calls notifyDataSetChanged, so the caller must. A buy click
 * finds its product through the position stored on the button and passes it to the listener. The
 * per-product visibility map can be saved into a Bundle as two parallel string arrays and rebuilt
 * from it.
 */
package com.selrelin.moaicitysdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK.PRODUCT_VISIBILITY;
import com.selrelin.moaicitysdk.vo.ProductVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

class ProductAdapter extends BaseAdapter {
	private static final String TAG = ProductAdapter.class.getSimpleName();

	private LayoutInflater mInflater = null;
	/**
	 * Every product of the current store, unfiltered; setShowingStore replaces its contents and
	 * cleanProductList empties it.
	 */
	private final List<ExtProductVO> mProductList = new ArrayList<ExtProductVO>();
	/**
	 * The filtered rows; getCount, getItem, getView and the buy click all index into this list,
	 * not into mProductList.
	 */
	private final List<ExtProductVO> mShowingList = new ArrayList<ExtProductVO>();
	/**
	 * Keyed by product code. When empty there is no filter, and every product that passes the
	 * price and ownership check is shown as VISIBLE.
	 */
	private final Map<String, PRODUCT_VISIBILITY> mProductVisibility = new HashMap<String, PRODUCT_VISIBILITY>();
	private OnBuyClickListener mListener = null;
	/**
	 * Stays null when the host package has no drawable named money_icon.
	 */
	private Drawable mMoneyIcon;

	public ProductAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// getIdentifier searches by name in the host package and returns 0 when nothing matches,
		// so the icon is optional.
		int moneyResId = context.getResources().getIdentifier("money_icon", "drawable",
				context.getPackageName());
		if (moneyResId != 0) {
			mMoneyIcon = context.getResources().getDrawable(moneyResId);
			// Bounds are required because setCompoundDrawables, unlike the IntrinsicBounds
			// variant, uses the drawable's current bounds.
			mMoneyIcon.setBounds(0, 0, mMoneyIcon.getIntrinsicWidth(), mMoneyIcon.getIntrinsicHeight());
		}
	}

	public void setOnBuyClickListener(OnBuyClickListener listener) {
		mListener = listener;
	}

	/**
	 * keys and visibility are parallel arrays, and a repeated key keeps its last value. If either
	 * array is null the filter is cleared and all products show. On a length mismatch the map is
	 * left empty and the rows are not rebuilt.
	 */
	public void setVisibility(String[] keys, PRODUCT_VISIBILITY[] visibility) {
		mProductVisibility.clear();
		if (keys == null || visibility == null) {
			LogUtils.d(TAG, "Product Visibility is null, show all products");
		} else if (keys.length != visibility.length) {
			LogUtils.e(TAG, "Product Visibility's length doesn't match: %1$s vs %2$s", keys.length,
					visibility.length);
			return;
		} else {
			for (int i = 0; i < visibility.length; i++) {
				mProductVisibility.put(keys[i], visibility[i]);
			}
		}
		refreshShowingList();
	}

	/**
	 * Example: a product with point 0 that the user owns 0 of is always hidden. With a non-empty
	 * map, a product whose code is missing from the map is hidden. A LOCK entry stays in the list
	 * and is drawn with the lock icon.
	 */
	private void refreshShowingList() {
		final List<ExtProductVO> sList = mShowingList;
		sList.clear();
		final Map<String, PRODUCT_VISIBILITY> visibilityMap = mProductVisibility;
		final List<ExtProductVO> pList = mProductList;
		for (int i = 0; i < pList.size(); i++) {
			ExtProductVO pVo = pList.get(i);
			if (pVo.getPoint() <= 0 && UserItemPool.getUserItemCount(pVo.getProductCode()) <= 0) {
				pVo.setVisibility(PRODUCT_VISIBILITY.INVISIBLE);
				LogUtils.d(TAG, "ProductVisibility, Product: %1$s, Visibility: InVisible",
						pVo.getProductCode());
				continue;
			}
			if (visibilityMap.isEmpty()) {
				pVo.setVisibility(PRODUCT_VISIBILITY.VISIBLE);
			} else {
				PRODUCT_VISIBILITY visibility = visibilityMap.get(pVo.getProductCode());
				if (visibility == null) {
					LogUtils.d(TAG, "ProductVisibility, Product: %1$s, Visibility: empty",
							pVo.getProductCode());
					// A product skipped here keeps whatever visibility it had before, because
					// setVisibility is not called on it.
					continue;
				}
				LogUtils.d(TAG, "ProductVisibility, Product: %1$s, Visibility: %2$s",
						pVo.getProductCode(), visibility.name());
				pVo.setVisibility(visibility);
				if (visibility == PRODUCT_VISIBILITY.INVISIBLE) {
					continue;
				}
			}
			sList.add(pVo);
		}
	}

	public void setShowingStore(String storeCode) {
		mProductList.clear();
		final List<ExtProductVO> pList = MoaiCitySdkUtils.getProducts(storeCode);
		// A null result from getProducts leaves the store with no products.
		if (pList != null) {
			mProductList.addAll(pList);
		}
		refreshShowingList();
	}

	public void cleanProductList() {
		mProductList.clear();
		refreshShowingList();
	}

	@Override
	public int getCount() {
		return mShowingList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the rows are rebuilt.
		return position;
	}

	/**
	 * Rows cannot be selected or clicked; only the buy button inside a row reacts.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The holder and the click listener are created once for each inflated row. The listener
		// reads the position from the button tag, which is set again on every bind, so a recycled
		// row buys the product it is showing now.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.product_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.product_item_name);
			holder.desp = (TextView) convertView.findViewById(R.id.product_item_desp);
			holder.count = (TextView) convertView.findViewById(R.id.product_count);
			holder.buy = (Button) convertView.findViewById(R.id.product_item_buy);
			holder.lock = (ImageView) convertView.findViewById(R.id.product_lock);
			holder.text = (TextView) convertView.findViewById(R.id.product_item_text);
			if (mMoneyIcon != null) {
				holder.buy.setCompoundDrawables(mMoneyIcon, null, null, null);
			}
			holder.buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer)v.getTag();
					ProductVO pVo = mShowingList.get(pos);
					if (mListener != null) {
						mListener.onBuy(pVo);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.buy.setTag(position);
		ExtProductVO pVo = mShowingList.get(position);
		int resId = pVo.getProductIconResId();
		// A resource id of 0 means none was given, so the default icon is used.
		if (resId == 0) {
			holder.icon.setImageResource(R.drawable.product_icon_default);
		} else {
			holder.icon.setImageResource(resId);
		}
		resId = pVo.getProductNameResId();
		if (resId == 0) {
			holder.name.setText(R.string.product_name_default);
		} else {
			holder.name.setText(resId);
		}
		resId = pVo.getProductDespResId();
		if (resId == 0) {
			// Clearing with null stops a recycled row from keeping the description of its previous
			// product.
			holder.desp.setText(null);
		} else {
			holder.desp.setText(resId);
		}
		holder.count.setText("x " + pVo.getSellableCount());

		// LOCK shows only the lock icon. Otherwise: price 0 or less and owned shows the "got"
		// text; stock above 0 shows the buy button with its price; anything else shows the
		// "bought" text.
		if (pVo.getVisibility() == PRODUCT_VISIBILITY.LOCK) {
			holder.buy.setVisibility(View.GONE);
			holder.lock.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		} else {
			LogUtils.d(TAG, "Product: %1$s, Point: %2$s, ItemCount: %3$s", pVo.getProductCode(),
					pVo.getPoint(), UserItemPool.getUserItemCount(pVo.getProductCode()));
			if (pVo.getPoint() <= 0 && UserItemPool.getUserItemCount(pVo.getProductCode()) > 0) {
				// free item
				holder.buy.setVisibility(View.GONE);
				holder.lock.setVisibility(View.GONE);
				holder.text.setText(R.string.product_got);
				holder.text.setVisibility(View.VISIBLE);
			} else if (pVo.getSellableCount() > 0) {
				// normal products
				holder.buy.setText(String.valueOf(pVo.getPoint()));
				long point = UserPointPool.getUserPoint().getPoint();
				// Example: with price 300 and a balance of 250 the button is shown but disabled.
				holder.buy.setEnabled(point >= pVo.getPoint());
				holder.buy.setVisibility(View.VISIBLE);
				holder.lock.setVisibility(View.GONE);
				holder.text.setVisibility(View.GONE);
			} else {
				// sold out
				holder.buy.setVisibility(View.GONE);
				holder.lock.setVisibility(View.GONE);
				holder.text.setText(R.string.product_bought);
				holder.text.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Entries are written in the map's iteration order, so index i of both arrays describes the
	 * same entry. An empty map writes two empty arrays, and restoring them clears the filter.
	 */
	public void onSaveInstanceState(Bundle outState) {
		final Map<String, PRODUCT_VISIBILITY> visibilityMap = mProductVisibility;
		Iterator<Entry<String, PRODUCT_VISIBILITY>> iter = visibilityMap.entrySet().iterator();
		String[] keys = new String[visibilityMap.size()];
		String[] visibilityNames = new String[visibilityMap.size()];
		int idx = 0;
		while (iter.hasNext()) {
			Entry<String, PRODUCT_VISIBILITY> entry = iter.next();
			keys[idx] = entry.getKey();
			visibilityNames[idx] = entry.getValue().name();
			idx = idx+1;
		}
		outState.putStringArray("moaicity.intent.extra.product_visibility_key", keys);
		outState.putStringArray("moaicity.intent.extra.product_visibility_value", visibilityNames);
	}

	/**
	 * Both keys must be in the Bundle. Names are turned back into enum values, and setVisibility
	 * then rebuilds the rows from the product list loaded at that moment, so the caller reloads
	 * the store afterwards.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		String[] keys = savedInstanceState.getStringArray("moaicity.intent.extra.product_visibility_key");
		String[] visibilityNames = savedInstanceState.getStringArray("moaicity.intent.extra.product_visibility_value");
		LogUtils.d(TAG, "Restore Product Visibility, Key Count: %1$s, Visibility Count: %2$s", keys.length,
				visibilityNames.length);
		PRODUCT_VISIBILITY[] visibilitys = new PRODUCT_VISIBILITY[visibilityNames.length];
		for (int i = 0; i < visibilityNames.length; i++) {
			visibilitys[i] = PRODUCT_VISIBILITY.valueOf(visibilityNames[i]);
		}
		setVisibility(keys, visibilitys);
	}

	/**
	 * Caches the views looked up once for each inflated row.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desp;
		TextView count;
		Button buy;
		ImageView lock;
		TextView text;
	}

	/**
	 * Receives the product of the clicked row; it is called only while a listener is set.
	 */
	public interface OnBuyClickListener {
		void onBuy(ProductVO pVo);
	}
}
