package com.selrelin.common.utils;

public class MathUtils {

	/**
	 * The angle in radians of the vector from (x1, y1) to (x2, y2).
	 */
	public static double radian(float x1, float y1, float x2, float y2) {
		return Math.atan2(y2 - y1, x2 - x1);
	}
}
