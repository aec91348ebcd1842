package com.syvolin.viewpager;

import android.view.View;

import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

/**
 * Static "about us" screen that only inflates a layout and sets the title.
 */
public class GuanYuWoMenActivity extends BaseActivity {

	protected View addView() {
		View view = View.inflate(getApplicationContext() ,R.layout.activity_guanyuwomen , null);
		
		return view;
	}
	protected void initData() {
		setTitle("关于我们");
	}

}
