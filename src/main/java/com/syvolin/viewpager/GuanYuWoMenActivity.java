/*
 * Shows the static about-us layout, setting its title in initData.
 */
package com.syvolin.viewpager;

import android.view.View;

import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

public class GuanYuWoMenActivity extends BaseActivity {

	protected View addView() {
		return View.inflate(getApplicationContext() ,R.layout.activity_guanyuwomen , null);
	}
	protected void initData() {
		setTitle("关于我们");
	}

}
