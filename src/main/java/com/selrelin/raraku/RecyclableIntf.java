package com.selrelin.raraku;

/**
 * 回收
 * 
 */
public interface RecyclableIntf {

	/**
	 * 已经回收
	 */
	public void recycled();

	/**
	 * 等待回收
	 * 
	 * @return
	 */
	public boolean isWaitRecycle();

}
