package com.syvolin.view;

import android.view.View;

public class XieYiActivity extends BaseActivity {
	@Override
	protected View addView() {
		View view = View.inflate(this, R.layout.activity_xieyi, null);
		return view;
	}

	@Override
	protected void initData() {
		this.setTitle("用户协议");
	}
}
