/*
 * Supplies one Button per store, each sized to an equal share of the screen: width in portrait,
 * height in landscape. The selected button is the one whose store code equals mShowingStore.
 * Clicking a button stores that code, redraws the rows and passes the store to the registered
 * listener. Button size is computed only when a row view is first inflated, from the list size at
 * that moment, so setStoreList should run before the rows are first built.
 */
package com.selrelin.moaicitysdk;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

class StoreAdapter extends BaseAdapter {

    /** Logger TAG */
    private static final String                 TAG            = StoreAdapter.class.getSimpleName();
    
    private LayoutInflater                      mInflater      = null;
    
    private final List<ExtStoreVO>                  mStoreList     = new ArrayList<ExtStoreVO>();
    
    /**
     * Store code of the selected store; null matches no row, so every button shows unselected.
     */
    private String                              mShowingStore  = null;
    
    /**
     * Orientation and screen size are read once in the constructor; a later rotation does not
     * change them here.
     */
    private final boolean                       mIsPortrait;
    private final int                           mScreenWidth;
    private final int                           mScreenHeight;
    
    private OnStoreShowListener             mStoreShowListener = null;
    
    /**
     * 
     * OnStoreShowListener.
     *
     */
    public interface OnStoreShowListener {
        
        /**
         * callback store to show
         * 
         * @param store
         */
        void onStoreShow(ExtStoreVO store);
    }
    
    public StoreAdapter(Context context) {
        
        mInflater = LayoutInflater.from(context);
        
        mIsPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        
        mScreenWidth = SysUtils.getScreenWidth(context);
        mScreenHeight = SysUtils.getScreenHeight(context);
    }
    
    public void setStoreShowListener(OnStoreShowListener listener) {
        
        mStoreShowListener = listener;
    }
    
    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list have no
     * effect; null leaves the list empty. It does not call notifyDataSetChanged itself.
     */
    public void setStoreList(List<ExtStoreVO> storeList, String showingStore) {
        
        mShowingStore = showingStore;
        
        mStoreList.clear();
        if (storeList != null) {
            
            mStoreList.addAll(storeList);
        }
    }
    
    @Override
    public int getCount() {
        
        return mStoreList.size();
    }
    
    @Override
    public Object getItem(int position) {
        
        return mStoreList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        
        return position;
    }
    
    public String getShowingStore() {

        return mShowingStore;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        if (convertView == null) {
            
            // Sizing happens only on this branch, so recycled rows keep the size computed when
            // they were created.
            convertView = mInflater.inflate(R.layout.store_item, null);
            
            viewHolder = new ViewHolder();
            
            viewHolder.storeButton = (Button) convertView.findViewById(R.id.store_item_store);
            viewHolder.storeButton.setOnClickListener(new StoreCheckedChangeListener());
            
            LayoutParams param = viewHolder.storeButton.getLayoutParams();
            if (mIsPortrait) {

                // Rounds up so the tabs cover the full width, e.g. 1080 px over 7 stores gives
                // ceil(154.29) = 155 px each. The list cannot be empty here because getView is not
                // called when getCount is 0.
                int width = (int) Math.ceil((float) mScreenWidth / mStoreList.size());
                if (param == null) {
                    param = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                }
                else {
                    param.width = width;
                }
                
                LogUtils.d(TAG, "Tab width: %1$s", width);
            }
            else {
                
                // Landscape counterpart: 720 px over 4 stores gives 180 px per tab.
                int height = (int) Math.ceil((float) mScreenHeight / mStoreList.size());
                if (param == null) {
                    param = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                }
                else {
                    param.height = height;
                }
                
                LogUtils.d(TAG, "Tab height: %1$s", height);
            }
            viewHolder.storeButton.setLayoutParams(param);
            
            convertView.setTag(viewHolder);
        }
        else {
            
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExtStoreVO sVo = mStoreList.get(position);
        
        // Store name
        viewHolder.storeButton.setTag(position);
        // A resource id of 0 means the store has no name resource, so the default name is shown
        // instead.
        if (sVo.getStoreNameResId() == 0) {
            
            // Default store name
            viewHolder.storeButton.setText(R.string.store_name_default);
        }
        else {
            
            viewHolder.storeButton.setText(sVo.getStoreNameResId());
        }
        
        // The selected state drives the button's highlighted look, so only the row matching
        // mShowingStore appears chosen.
        boolean isChecked = sVo.getStoreCode().equals(mShowingStore);
        viewHolder.storeButton.setSelected(isChecked);
        
        return convertView;
    }
    
    private class StoreCheckedChangeListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // The position comes from the tag set in getView, so a recycled button maps to the row
            // it currently shows.
            Integer position = (Integer) v.getTag();
            ExtStoreVO sVo = mStoreList.get(position);
            
            // The selection is updated before notifyDataSetChanged so the redraw highlights the
            // new store before the listener runs.
            mShowingStore = sVo.getStoreCode();
            notifyDataSetChanged();
            
            if (mStoreShowListener != null) {
                
                mStoreShowListener.onStoreShow(sVo);
            }
        }
    }
    
    /**
     * Cached in the row's tag so rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        
        Button storeButton;
    }
}
