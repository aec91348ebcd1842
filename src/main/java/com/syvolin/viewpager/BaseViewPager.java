/*
 * Holds a page's activity and view. mActivity is set first so AddLayout can inflate with it.
 * AddLayout runs inside this constructor, before any subclass field initializers.
 */
package com.syvolin.viewpager;

import android.app.Activity;
import android.view.View;

/**
 * A page of a ViewPager: its view is made once by AddLayout(), its data loaded by initData().
 */
public abstract class BaseViewPager {
	public Activity mActivity;
	public View mView;

	public BaseViewPager(Activity activity) {
		mActivity = activity;
		mView = AddLayout();
	}

	public abstract View AddLayout();

	public abstract void initData();

	public abstract void initLocation();
}
