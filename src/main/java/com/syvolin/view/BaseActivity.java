/*
 * Fixes the screen setup order: the subclass's addView result becomes the content view before
 * initData runs, so initData can use the views addView looked up.
 */
package com.syvolin.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the plain screens: the content view comes from addView(), then initData() fills it.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(addView());
		initData();
	}

	protected abstract View addView();

	protected abstract void initData();
}
