/*
 * Collects what one connection step produces: whether a connection, a completion and a
 * sub-completion happened, the touched-cell sub-result, the collected gem attributes, a debris gem
 * flying into a cell, and two connect counts. Package code fills it through the setters and
 * callers read it through the public getters. reset returns every field to its empty state, so one
 * instance is reused for each step.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;
import java.util.Collection;

public class ConnectResult {
	private static final String TAG = ConnectResult.class.getSimpleName();

	private boolean mIsConnected = false;
	private boolean mIsComplete = false;
	private boolean mIsSubComplete = false;
	private BaseDebrisGem mSubCompleteDebrisGem = null;
	private final TouchConnectSubResult mTouchResult;
	private final ArrayList<GemAttribute> mCollectAttrs;
	private BaseDebrisGem mFlyInGem;
	private BoardCell mFlyInCell;
	private int mSpecialGemConnectCount =0;
	private int mElementGemConnectCount =0;
	
	ConnectResult(int xCount, int yCount) {
		mTouchResult = new TouchConnectSubResult(xCount, yCount);
		// Initial capacity matches the number of gem attributes in Setting, though more can still
		// be added.
		mCollectAttrs = new ArrayList<GemAttribute>(Setting.GEM_ATTRS.length);

		LogUtils.d(TAG, "ConnectResult: [%1$s,%2$s]", xCount, yCount);
		// Starts from the same empty state that reuse later gets from reset.
		reset();
	}

	void setDebrisGemFlyIn(BaseDebrisGem debrisGem,BoardCell toCell){
		mFlyInGem = debrisGem;
		mFlyInCell = toCell;
	}
	
	public TouchConnectSubResult getTouchResult() {
		return mTouchResult;
	}

	/**
	 * 相連が発生したか
	 */
	public boolean isConnected() {
		return mIsConnected;
	}

	public boolean isComplete() {
		return mIsComplete;
	}

	public boolean isSubComplete() {
		return mIsSubComplete;
	}

	public BaseDebrisGem getSubCompleteDebrisGem() {
		return mSubCompleteDebrisGem;
	}

	public BaseDebrisGem getFlyInDebrisGem(){
		return mFlyInGem;
	}
	
	public BoardCell getFlyInCell(){
		return mFlyInCell;
	}
	
	/**
	 * Returns the live list, so its contents change on the next setCollectGemAttributes or reset.
	 */
	public ArrayList<GemAttribute> getCollectGemAttrs() {
		return mCollectAttrs;
	}

	/**
	 * Replaces the contents rather than appending; duplicates in the given collection are kept.
	 */
	void setCollectGemAttributes(Collection<GemAttribute> attributes) {
		mCollectAttrs.clear();
		mCollectAttrs.addAll(attributes);
	}

	void setIsConnected() {
		mIsConnected = true;
	}

	void setIsComplete() {
		mIsComplete = true;
	}

	/**
	 * The debris gem is stored together with the flag, and reset clears both.
	 */
	void setIsSubComplete(BaseDebrisGem subCompleteDebrisGem) {
		mIsSubComplete = true;
		mSubCompleteDebrisGem = subCompleteDebrisGem;
	}
	
	public int getSpecialGemConnectCount(){
		return mSpecialGemConnectCount;
	}
	
	void setSpecialGemConnectCount(int gemCount){
		mSpecialGemConnectCount=gemCount;
	}
	/**
	 * @return 取得した属性の宝石数
	 */
	public int getElementGemConnectCount() {
		return mElementGemConnectCount;
	}
	
	void setElementGemConnectCount(int elementGemCount){
		mElementGemConnectCount = elementGemCount;
	}

	void reset() {
		mIsConnected = false;
		mIsComplete = false;
		mIsSubComplete = false;
		mSubCompleteDebrisGem = null;
		mTouchResult.reset();
		mCollectAttrs.clear();
		mFlyInGem = null;
		mFlyInCell = null;
		mSpecialGemConnectCount = 0;
		mElementGemConnectCount = 0;
	}
}
