/*
 * Full-screen viewer for one image whose URL arrives in the intent extra xingshi. xUtils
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

public class XingShiZhengActivity extends Activity {

	private ImageView xingshi_back, xingshi_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_xingshi);

		xingshi_back = (ImageView) findViewById(R.id.xingshi_back);
		xingshi_image = (ImageView) findViewById(R.id.xingshi_image);

		// This key must match the extra name used by the screen that starts this activity.
		String imageurl = getIntent().getStringExtra("xingshi");
		BitmapUtils bm = new BitmapUtils(getApplicationContext());
		bm.display(xingshi_image, imageurl);

		xingshi_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
