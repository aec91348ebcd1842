/*
 * Steps through a three-image guide: the layout supplies the first image, each tap on it swaps in
 * the next background, and the tap after the last image closes the activity.
 */
package com.syvolin.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.syvolin.view.R;

public class NewGuideActivity extends Activity {
	private ImageView image_guide;
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newsguide);
		
		image_guide = (ImageView) findViewById(R.id.newsguide_image);
		
		image_guide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// page holds the number of the image on screen. Trace: page 1 shows guide002 and
				// becomes 2, page 2 shows guide003 and becomes 3, page 3 finishes and becomes 4.
				if(page == 1){
					image_guide.setBackgroundResource(R.drawable.guide002);
				}else if(page == 2){
					image_guide.setBackgroundResource(R.drawable.guide003);
				}else if(page == 3){
					finish();
				}
				page++;
			}
		});
	}
}
