package com.selrelin.raraku;

import java.util.Comparator;

/**
 * Subclasses order only the first validSize items; later slots are left as they are.
 */
public abstract class Sorter<Type>{
	/**
	 * 排序
	 * @param items
	 * @param validSize
	 * @param comparator
	 */
	protected abstract void sort(Type[] items, int validSize, Comparator<Type> comparator);
}
