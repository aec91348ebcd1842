/*
 * Screen that supplies activity_xieyi through BaseActivity's addView hook and sets its title in
 * initData.
 */
package com.syvolin.view;

import android.view.View;

public class XieYiActivity extends BaseActivity {
	@Override
	protected View addView() {
		return View.inflate(this, R.layout.activity_xieyi, null);
	}

	@Override
	protected void initData() {
		this.setTitle("用户协议");
	}
}
