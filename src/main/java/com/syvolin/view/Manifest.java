/*
 * Holds the custom JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.syvolin.view;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.syvolin.view.permission.JPUSH_MESSAGE";
	}
}
