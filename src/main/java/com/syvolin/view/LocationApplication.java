/*
 * Stores the application context in a static field when the process starts, before any activity is
 * created.
 */
package com.syvolin.view;

import android.app.Application;
import android.content.Context;

/**
 * The app's application: keeps the application context for the location client.
 */
public class LocationApplication extends Application {
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
