/*
 * Stores one address string in a private SharedPreferences file, using ADDRESS as both the file
 * name and the key, so the value survives app restarts.
 */
package com;

import android.app.Activity;
import android.content.SharedPreferences;

public class DataAddress {
	public static final String ADDRESS = "currentaddress";
	private Activity mActivity;

	public DataAddress(Activity context) {
		mActivity = context;
	}

	public void savaAddress(String address) {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				ADDRESS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(ADDRESS, address);
		editor.commit();
	}

	public String getAddress() {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				ADDRESS, Activity.MODE_PRIVATE);
		// Yields an empty string until savaAddress has run.
		return mSharedPreferences.getString(ADDRESS, "");
	}
}
