/*
 * Shows the stored front-of-ID-card image for a user and can offer a popup for picking a
 * replacement photo. onCreate reads the UserInfo from the intent extra info before calling
 * setImage, because setImage uses info.user.card0 as the image URL. clickShanChu inflates a
 * full-screen popup whose options start the camera with request code 1 or a JPEG picker with
 * request code 0. Tapping the popup's background or cancel row dismisses it.
 */
package com.syvolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.bean.UserInfo;
import com.syvolin.view.R;
import com.lidroid.xutils.BitmapUtils;

public class ShenFenZhengZhengMianActivity extends Activity {
	private ImageView shenfen_back, image_sfzzm;
	private Button shangchuan, shanchu;
	private UserInfo info;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_sfzzm);

		shenfen_back = (ImageView) findViewById(R.id.shenfen_back);
		shangchuan = (Button) findViewById(R.id.shangchuan);
		shanchu = (Button) findViewById(R.id.shanchu);
		// 获取UserINfo对象
		info = (UserInfo) getIntent().getSerializableExtra("info");
		// setImage dereferences info.user, so the info extra must be present before this call.
		setImage();

		shenfen_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shangchuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShangChuan();
			}
		});

		shanchu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/** 设置图片的URL */
	private void setImage() {
		// The image view is looked up here rather than in onCreate, so setImage is the only place
		// that assigns it.
		image_sfzzm = (ImageView) findViewById(R.id.image_sfzzm);
		System.out.println(info.user.card0);
		BitmapUtils bm = new BitmapUtils(getApplicationContext());
		// card0 is used directly as the URL that BitmapUtils loads into the view.
		bm.display(image_sfzzm, info.user.card0);
	}

	/** 弹出拍照或相册选择窗口 */
	protected void clickShanChu() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_head, null);
		TextView head_camer = (TextView) contentView
				.findViewById(R.id.head_camer);
		TextView head_forxiangce = (TextView) contentView
				.findViewById(R.id.head_forxiangce);
		TextView head_cancel = (TextView) contentView
				.findViewById(R.id.head_cancel);
		RelativeLayout head_rl_pop = (RelativeLayout) contentView
				.findViewById(R.id.head_rl_pop);
		// The true flag makes the popup focusable, so it receives key events such as back while it
		// is shown.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		head_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		head_camer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// resolveActivity returns null when no app can take a picture. The click then does
				// nothing instead of throwing ActivityNotFoundException.
				if (intent.resolveActivity(getPackageManager()) != null) {
					// Request code 1 marks a camera result; the gallery picker below uses 0.
					startActivityForResult(intent, 1);
				}
			}
		});

		head_forxiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// The picker offers only JPEG content.
				intent.setType("image/jpeg");
				startActivityForResult(intent, 0);
			}
		});
	}

	/** 上传照片 */
	protected void clickShangChuan() {

	}
}
