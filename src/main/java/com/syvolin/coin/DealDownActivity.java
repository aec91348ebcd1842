package com.syvolin.coin;

import android.view.View;

import com.syvolin.view.BaseActivity;

/**
 * Supplies no content view and loads no data; both hooks do nothing.
 */
public class DealDownActivity extends BaseActivity {

	@Override
	protected View addView() {
		return null;
	}

	@Override
	protected void initData() {
	}

}
