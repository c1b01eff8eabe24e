package com.selrelin.raraku;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission name for cloud-to-device messages, scoped to this app's package.
		 */
		public static final String C2D_MESSAGE="com.selrelin.raraku.permission.C2D_MESSAGE";
	}
}
