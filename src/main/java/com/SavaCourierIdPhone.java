/*
 * Keeps one courier phone string in a private SharedPreferences file named by ADDRESS, which is
 * also the key; savaPhone overwrites the value and getPhone reads it back.
 */
package com;

import android.app.Activity;
import android.content.SharedPreferences;

public class SavaCourierIdPhone {
	public static final String ADDRESS = "courierphone";
	private Activity mActivity;

	public SavaCourierIdPhone(Activity context) {
		mActivity = context;
	}

	public void savaPhone(String phone) {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				ADDRESS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(ADDRESS, phone);
		editor.commit();
	}

	public String getPhone() {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				ADDRESS, Activity.MODE_PRIVATE);
		// Returns an empty string when no phone has been stored yet.
		return mSharedPreferences.getString(ADDRESS, "");
	}
}
