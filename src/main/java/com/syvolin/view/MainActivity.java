/*
 * Hosts a four-page tabbed screen, posts the device location to the server every ten seconds, and
 * runs the flow for changing the head image. onCreate reads the "result" extra, then initView
 * binds the views and creates the Timer, and initData builds the pages and wires the radio group,
 * the timer and the refresh button. Photos from the camera (request 100) or the gallery (200) are
 * sent to ClipActivity (300). The path that comes back is uploaded with upLoadImage, whose success
 * shows the image in the MyZhongChu page and then calls bindHeadImage. onDestroy cancels the timer
 * that initData scheduled.
 */
package com.syvolin.view;

import com.SyvoLinURL;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.CheckPermissionsActivity;
import com.DataAddress;
import com.SavaCourierId;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.adapter.TabBaseViewPagerAdapter;
import com.syvolin.datautils.ClipActivity;
import com.syvolin.domain.SyvoLinError;
import com.syvolin.domain.ShangChuanPic;
import com.syvolin.domain.ZhuCeResult;
import com.syvolin.utlis.BitmapUtils;
import com.syvolin.utlis.ImageFileUtils;
import com.syvolin.viewpager.BaseViewPager;
import com.syvolin.viewpager.DingDanViewPager;
import com.syvolin.viewpager.HomeViewPager;
import com.syvolin.viewpager.GalvaTixViewPager;
import com.syvolin.viewpager.MyZhongChuViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends CheckPermissionsActivity {
	private ViewPager contentViewPager;
	private List<BaseViewPager> list;
	private RadioButton rb_galvatix;
	private RadioGroup radio_button;
	private RadioButton rb_dingdan;
	/**
	 * Serializable extra from the launching intent under "result"; it is null if the intent has no
	 * such extra, and it is handed out unchanged by getZhuCeResult.
	 */
	private ZhuCeResult result;
	private TextView main_address;
	private ImageView main_address_shuaxin;
	private ProgressBar main_progressbar;
	/**
	 * Created in initView, scheduled in initData, cancelled in onDestroy.
	 */
	private Timer timer;
	private String address;
	private static final long WAITTIME = 2000L;
	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows the toast.
	 */
	private long touchTime = 0;
	/**
	 * Kept as a field because onActivityResult reads its photoSaveName and a successful upload
	 * calls its setHeadImage.
	 */
	private MyZhongChuViewPager myZhongChu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature要在setContentView之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		result = (ZhuCeResult) getIntent().getSerializableExtra("result");
		// initView must run first, since initData uses the views and the Timer that it creates.
		initView();
		initData();
	}

	private void initData() {
		myZhongChu = new MyZhongChuViewPager(this);
		// The order here must match the indices in the radio listener: 0 home, 1 galvatix, 2
		// dingdan, 3 my.
		list = new ArrayList<BaseViewPager>();
		list.add(new HomeViewPager(this));
		list.add(new GalvaTixViewPager(this));
		list.add(new DingDanViewPager(this));
		list.add(myZhongChu);

		contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Runs every time a page is selected, not only the first time, so each page's initData
			// decides whether to reload.
			@Override
			public void onPageSelected(int position) {
				// 在选中的时候,第一次加载数据
				list.get(position).initData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 初始化第一个控件
		list.get(0).initData();
		// Page 0 is loaded by hand just above because setting the adapter does not report the
		// initial page through onPageSelected.
		contentViewPager.setAdapter(new TabBaseViewPagerAdapter(list));
		radio_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only maps a checked button to a page; the page change then reaches
				// onPageSelected, which loads that page.
				switch (checkedId) {
				case R.id.rb_home:
					// 设置主页面
					contentViewPager.setCurrentItem(0);
					break;
				case R.id.rb_galvatix:
					contentViewPager.setCurrentItem(1);
					break;
				case R.id.rb_dingdan:
					contentViewPager.setCurrentItem(2);
					break;
				case R.id.rb_my:
					contentViewPager.setCurrentItem(3);
					break;
				}
			}
		});
		// The task runs on the Timer's own thread, starting at once and repeating every 10000 ms;
		// each tick saves the located address and posts the coordinates, but does not change
		// main_address.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				AddressUtil.getInstance(MainActivity.this).start(
						new OnLocationCallBack() {

							@Override
							public void onCallBack(double latitude,
									double longitude, String address) {
								new DataAddress(MainActivity.this).savaAddress(address);
								upLocation(latitude, longitude);
							}
						});
			}
		}, 0, 10000);

		main_address_shuaxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner replaces the refresh icon until the location callback swaps them
				// back.
				main_progressbar.setVisibility(View.VISIBLE);
				main_address_shuaxin.setVisibility(View.INVISIBLE);
				AddressUtil.getInstance(MainActivity.this).start(
						new OnLocationCallBack() {

							@Override
							public void onCallBack(double latitude,
									double longitude, String address) {
								new DataAddress(MainActivity.this).savaAddress(address);
								// Shows only the first three characters, so a ten-character
								// address appears as its first 3.
								main_address.setText(address.subSequence(0, 3));
								main_progressbar.setVisibility(View.INVISIBLE);
								main_address_shuaxin
										.setVisibility(View.VISIBLE);
							}
						});
			}
		});
	}

	private void initView() {
		contentViewPager = (ViewPager) findViewById(R.id.contentviewpager);
		rb_galvatix = (RadioButton) findViewById(R.id.rb_galvatix);
		radio_button = (RadioGroup) findViewById(R.id.radio_button);
		rb_dingdan = (RadioButton) findViewById(R.id.rb_dingdan);
		main_address_shuaxin = (ImageView) findViewById(R.id.main_address_shuaxin);
		main_address = (TextView) findViewById(R.id.main_address);
		main_progressbar = (ProgressBar) findViewById(R.id.main_progressbar);

		// Made here rather than in initData because initData schedules on it right away.
		timer = new Timer();

	}

	@Override
	protected void onDestroy() {
		// Without this, the fixed-rate task keeps locating and uploading after the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	// 两次返回间隔小于WAITTIME时退出
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 5000 ms shows the toast and stores 5000; a press at 6500 gives 1500
		// < 2000 and finishes; a press at 7500 instead gives 2500 and shows the toast again.
		if ((currentTime - touchTime) >= WAITTIME) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			finish();
		}
	}

	/*
	 * 定时上传位置信息
	 */
	private void upLocation(double latitude, double longitude) {
		// 用xUtils联网请求
		HttpUtils http = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		// Coordinates go as decimal strings built by concatenation.
		params.addBodyParameter("latitude", latitude + "");
		params.addBodyParameter("longitude", longitude + "");
		// The same stored uid is sent as the id and is also used to build the token.
		String uid = new SavaCourierId(this).getUid();
		params.addBodyParameter("id", uid);
		params.addBodyParameter("token", "ZCLMC" + uid);
		params.addBodyParameter("dev", "ANDROID");

		// 联网请求
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.SEND_ADDRESS, params,
				new RequestCallBack<String>() {

					// Both outcomes are ignored, so a failed post is simply retried by the next
					// timer tick.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	public ViewPager getViewPager() {
		return contentViewPager;
	}

	public RadioButton getRadioButtonGalvaTix() {
		return rb_galvatix;
	}

	public RadioButton getRadioButtonDingDan() {
		return rb_dingdan;
	}

	public ZhuCeResult getZhuCeResult() {
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 100 is the camera, 200 is the gallery, and 300 is the crop result; both
		// 100 and 200 lead on to 300.
		switch (requestCode) {
		case 100:
			// 拍照返回
			if (resultCode != RESULT_CANCELED) {
				// 保存图片的目录
				File dir = new File(appHome);
				// Creates the photo directory under appHome if it is missing.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is read from the MyZhongChu page, so the photo is expected at
				// appHome/photoSaveName.
				String photoSaveName = myZhongChu.photoSaveName;
				System.out.println("photoSaveName:" + photoSaveName);
				String path = appHome + "/" + photoSaveName;
				// 跳转到剪切的界面
				Intent intent = new Intent(this, ClipActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 300);
			}
			break;
		case 200:
			// data is null when the picker returns nothing, and then nothing further happens.
			if (data != null) {
				// Turns the returned content Uri into a file path, then passes that path through
				// ImageFileUtils.getImageByPath before cropping.
				String path = BitmapUtils.getInstance().getPath(this,
						data.getData());
				path = ImageFileUtils.getImageByPath(path);
				// 跳转到剪切的界面
				Intent intent = new Intent(this, ClipActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 300);
			}
			break;
		case 300:
			if (data != null) {
				// ClipActivity returns the cropped file's path under the same "path" key it was
				// given.
				String temppath = data.getStringExtra("path");
				// 得到图片的路径，上传头像，然后联网请求绑定头像
				upLoadImage(temppath);
			}
			break;
		}
	}

	/*
	 * 联网请求，上传照片并获取照片路径
	 */
	private void upLoadImage(String temppath) {
		// 用xUtils联网请求
		HttpUtils http = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		File file = new File(temppath);

		try {
			// Sent as the multipart part "upload", with the file's length and name and type
			// image/png.
			params.addBodyParameter("upload", new FileInputStream(file),
					file.length(), file.getName(), "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 联网请求
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_FOR_SHANGCHUANGPIC, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("头像上传失败:" + error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 上传成功返回JSON串
						Gson gson = new Gson();
						// The response JSON gives url, which is appended to SERVER for display,
						// and name, which is passed on to the binding request.
						ShangChuanPic shangChuanPic = gson.fromJson(responseInfo.result,
								ShangChuanPic.class);
						// 1.显示返回的图片
						myZhongChu.setHeadImage(SyvoLinURL.SERVER + shangChuanPic.url);
						// 2.用返回的name，绑定头像
						bindHeadImage(shangChuanPic.name);
					}
				});
	}

	/*
	 * 联网请求，绑定头像
	 */
	private void bindHeadImage(String name) {

		// 用xUtils联网请求
		HttpUtils http = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		// Binds the uploaded image name to the stored uid sent as "id".
		String cid = new SavaCourierId(this).getUid();
		params.addBodyParameter("id", cid);
		params.addBodyParameter("head", name);
		// 联网请求
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.UPLOAD_HEADIMAGE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 绑定成功返回JSON串
						Gson gson = new Gson();
						SyvoLinError syvoLinError = gson.fromJson(responseInfo.result,
								SyvoLinError.class);
						if (syvoLinError.error.equals("")) {
							Toast.makeText(getApplicationContext(), "修改头像成功",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A binding failure is only logged; the image already shown in the page
						// stays as it is.
						System.out.println("头像上传图片绑定失败:");
					}
				});
	}

	/**
	 * External-storage directory where camera photos are expected; onActivityResult creates it if
	 * it is missing.
	 */
	public String appHome = Environment.getExternalStorageDirectory()+"/syvolin";
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		};
	};
}
