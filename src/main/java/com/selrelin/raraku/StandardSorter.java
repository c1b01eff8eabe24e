/*
 * Sorts only the first validSize items in place with Arrays.sort and the given comparator.
 */
package com.selrelin.raraku;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 标准的排序器
 * @param <T>
 */
public class StandardSorter<T> extends Sorter<T>{

	@Override
	protected void sort(T[] items, int validSize, Comparator<T> comparator) {
		Arrays.sort(items, 0, validSize, comparator);
	}
	
}
