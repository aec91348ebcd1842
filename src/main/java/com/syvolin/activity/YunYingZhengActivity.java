/*
 * Full-screen viewer for one image whose URL arrives in the intent extra yunying. xUtils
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

public class YunYingZhengActivity extends Activity {
	private ImageView yunying_back, yunying_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_yunying);

		yunying_back = (ImageView) findViewById(R.id.yunying_back);
		// The layout id used here is yunxing_image, not yunying_image, so a rename must change
		// both.
		yunying_image = (ImageView) findViewById(R.id.yunxing_image);

		// 获取Url 显示图片
		String imageurl = getIntent().getStringExtra("yunying");
		BitmapUtils bm = new BitmapUtils(getApplicationContext());
		bm.display(yunying_image, imageurl);

		yunying_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
