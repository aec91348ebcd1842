/*
 * Full-screen viewer for one image whose URL arrives in the intent extra jiashi. xUtils
 * BitmapUtils loads the image asynchronously, and the back image finishes the activity.
 */
package com.syvolin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.syvolin.view.R;
import com.lidroid.xutils.BitmapUtils;

public class JiaShiZhengActivity extends Activity {

	private ImageView jiashizheng_back, image_jiashizheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_jiashi);

		jiashizheng_back = (ImageView) findViewById(R.id.jiashizheng_back);
		image_jiashizheng = (ImageView) findViewById(R.id.image_jiashizheng);

		jiashizheng_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This key must match the extra name used by the screen that starts this activity.
		String imageurl = getIntent().getStringExtra("jiashi");
		BitmapUtils bit = new BitmapUtils(getApplicationContext());
		bit.display(image_jiashizheng, imageurl);
	}
}
