/*
 * Writes a boolean into the private "config" preferences file. apply writes to disk in the
 * background, so the caller is not blocked.
 */
package com.syvolin.utlis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class PrefUtils {
	private static final String PREF_NAME = "config";

	public static void setBoolean(Context ctx, String key, boolean value) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).apply();
	}
}
