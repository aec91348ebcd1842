/*
 * Full-screen viewer for one image whose URL arrives in the intent extra banshen. xUtils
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

public class BanShenZhengActivity extends Activity {
	private ImageView banshen_back, banshen_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_banshen);

		banshen_image = (ImageView) findViewById(R.id.banshen_image);
		banshen_back = (ImageView) findViewById(R.id.banshen_back);

		// 返回按钮
		banshen_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This key must match the extra name used by the screen that starts this activity.
		String imageurl = getIntent().getStringExtra("banshen");
		BitmapUtils bm = new BitmapUtils(getApplicationContext());
		bm.display(banshen_image, imageurl);
	}
}
