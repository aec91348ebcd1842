/*
 * Full-screen viewer for one image whose URL arrives in the intent extra shouchi. xUtils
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

public class ShouCiShenFenZhengActivity extends Activity {
	private ImageView shouchi_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, or Android throws.
		setContentView(R.layout.actiivty_shouci);
		ImageView image_shouchi = (ImageView) findViewById(R.id.image_shouchi);
		shouchi_back = (ImageView) findViewById(R.id.shouchi_back);

		// This key must match the extra name used by the screen that starts this activity.
		String imageurl = getIntent().getStringExtra("shouchi");
		BitmapUtils bm = new BitmapUtils(getApplicationContext());
		bm.display(image_shouchi, imageurl);

		shouchi_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
