/*
 * Keeps one courier uid string in a private SharedPreferences file named by ADDRESS, which is also
 * the key; savaUid overwrites the value and getUid reads it back.
 */
package com;

import android.app.Activity;
import android.content.SharedPreferences;

public class SavaCourierId {
	public static final String ADDRESS = "courier";
	private Activity mActivity;

	public SavaCourierId(Activity context) {
		mActivity = context;
	}

	public void savaUid(String uidString) {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				ADDRESS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(ADDRESS, uidString);
		editor.commit();
	}

	public String getUid() {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				ADDRESS, Activity.MODE_PRIVATE);
		// Returns an empty string when no uid has been stored.
		return mSharedPreferences.getString(ADDRESS, "");
	}
}
