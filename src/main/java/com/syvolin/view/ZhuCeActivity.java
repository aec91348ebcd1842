/*
 * Runs a courier sign-up screen. The user enters a phone number, requests an SMS verification
 * code, types the code and a password twice, and accepts the terms. getSecurityCode posts the
 * number to the server, keeps the returned code in scode, and starts a 60-second button countdown
 * driven by mHandler messages. zhuCe checks the inputs against scode; if all pass, it shows a
 * full-screen popup and calls zhucuyonghu to post the registration. On a success status the
 * credentials are saved to shared preferences and PerFectData opens with the returned user id.
 */
package com.syvolin.view;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.syvolin.domain.Result;
import com.syvolin.domain.ZhuCeObject;
import com.syvolin.domain.ZhuCeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ZhuCeActivity extends BaseActivity {
	private Button btn_zhuce;
	private EditText ed_photo_zhuce;
	private EditText ed_yanzhengma_zhuce;
	private EditText pass_zhuce;
	private EditText pass_zhuce_again;
	private Button btn_huoqu_zhuce;
	/**
	 * Holds the registration payload. Only mobile and passwd are set in this class; every other
	 * field is sent with whatever value ZhuCeObject already holds.
	 */
	private ZhuCeObject zhuCe = new ZhuCeObject();

	/**
	 * Holds the code returned by the server. It stays null until a code request succeeds, which is
	 * how zhuCe knows a code was fetched first.
	 */
	private String scode;
	/**
	 * Created in PopupZhuCe just before the registration request, and dismissed from both of that
	 * request's callbacks.
	 */
	private PopupWindow popup_zhuce;

	private View zhuce_xieyi;
	private CheckBox cb_zhuce_tongyi;

	// 验证码倒计时秒数
	private int huoqutime = 60;

	/**
	 * Inflates the registration layout and caches its widgets in fields. initData dereferences
	 * these fields, so they must be set before it runs.
	 */
	@Override
	protected View addView() {
		// 填充布局
		View view = View.inflate(getApplicationContext(), R.layout.activity_zhuce, null);
		btn_zhuce = (Button) view.findViewById(R.id.btn_zhuce);
		ed_photo_zhuce = (EditText) view.findViewById(R.id.ed_photo_zhuce);
		ed_yanzhengma_zhuce = (EditText) view.findViewById(R.id.ed_yanzhengma_zhuce);
		pass_zhuce = (EditText) view.findViewById(R.id.pass_zhuce);
		pass_zhuce_again = (EditText) view.findViewById(R.id.pass_zhuce_again);
		btn_huoqu_zhuce = (Button) view.findViewById(R.id.btn_huoqu_zhuce);

		zhuce_xieyi = view.findViewById(R.id.zhuce_xieyi);
		cb_zhuce_tongyi = (CheckBox) view.findViewById(R.id.cb_zhuce_tongyi);

		return view;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				// At zero the button becomes clickable again, and the counter returns to 60 for
				// the next request.
				if (huoqutime == 0) {
					btn_huoqu_zhuce.setClickable(true);
					btn_huoqu_zhuce.setBackgroundResource(R.drawable.bj_huoquyanzheng2);
					btn_huoqu_zhuce.setText("获取验证码");
					huoqutime = 60;
				} else {
					btn_huoqu_zhuce.setBackgroundColor(Color.parseColor("#969696"));
					// Blocking clicks during the countdown keeps another tap from starting a
					// second, parallel chain of ticks.
					btn_huoqu_zhuce.setClickable(false);
					btn_huoqu_zhuce.setText(String.valueOf(huoqutime--) + "秒..");
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clearing pending ticks stops the chain from touching the button after the activity is
		// destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void initData() {

		setTitle("快递员注册");

		// 注册按钮
		btn_zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zhuCe();
			}
		});
		// 获取验证码
		btn_huoqu_zhuce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getSecurityCode();
			}
		});

		zhuce_xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), XieYiActivity.class);
				startActivity(intent);

			}
		});

	}

	// 做注册逻辑判断
	protected void zhuCe() {

		String code = ed_yanzhengma_zhuce.getText().toString();
		String password = pass_zhuce.getText().toString();
		String password_again = pass_zhuce_again.getText().toString();

		if (ed_photo_zhuce.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请先输入手机号", Toast.LENGTH_SHORT).show();
		} else if (ed_photo_zhuce.getText().toString().length() != 11) {
			Toast.makeText(getApplicationContext(), "请正确的手机格式", Toast.LENGTH_SHORT).show();
		} else if (scode == null) {
			Toast.makeText(getApplicationContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
		} else if (!scode.equals(code)) {

			Toast.makeText(getApplicationContext(), "验证码输入不正确", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 16) {
 
			Toast.makeText(getApplicationContext(), "密码格式输入不正确,请输入6~16位密码", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(password_again)) {

			Toast.makeText(getApplicationContext(), "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else if (!cb_zhuce_tongyi.isChecked()) {
			Toast.makeText(getApplicationContext(), "请选中《飞喵网注册及使用条款协议》", Toast.LENGTH_SHORT).show();
		} else {
			
			zhuCe.mobile = ed_photo_zhuce.getText().toString().trim();
			zhuCe.passwd = password;
			
			// The popup is shown before the request starts, so both callbacks have a window to
			// dismiss.
			PopupZhuCe();
			zhucuyonghu();
		}

	}
	// 注册用户
	private void zhucuyonghu() {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("mobile", zhuCe.mobile);// 手机号
		params.addBodyParameter("caddress", zhuCe.caddress);// 地址
		params.addBodyParameter("ccar", zhuCe.ccar);// 配送能力

		params.addBodyParameter("cend", zhuCe.cend);// 配送最晚时分
		params.addBodyParameter("chome", zhuCe.chome);// 归属地
		params.addBodyParameter("cicodeorm", zhuCe.cicodeorm);// 邀请码
		params.addBodyParameter("cidcard", zhuCe.cidcard);// 身份证
		params.addBodyParameter("cjob", zhuCe.cjob);// 1空闲 2-忙

		params.addBodyParameter("cload", zhuCe.cload);// 配送强度
		params.addBodyParameter("creal", zhuCe.creal);// 真实姓名
		params.addBodyParameter("cregion", zhuCe.cregion);// 配送片区
		params.addBodyParameter("cstart", zhuCe.cstart);// 配送最早时分
		params.addBodyParameter("ctech", zhuCe.ctech);// 技术/运营

		params.addBodyParameter("curgent", zhuCe.curgent);// 配送急件
		params.addBodyParameter("cvol", zhuCe.cvol);// 配送容量
		params.addBodyParameter("mobile", zhuCe.mobile);
		params.addBodyParameter("passwd", zhuCe.passwd);
		params.addBodyParameter("scode", ed_yanzhengma_zhuce.getText().toString());
		// 照片
		params.addBodyParameter("cidcardpic", zhuCe.cidcardpic);
		params.addBodyParameter("cidcardpichand", zhuCe.cidcardpichand);
		params.addBodyParameter("cdcardpic", zhuCe.cdcardpic);
		params.addBodyParameter("cdicardpic", zhuCe.cdicardpic);
		params.addBodyParameter("coicardpic", zhuCe.coicardpic);
		params.addBodyParameter("chalfworkpic", zhuCe.chalfworkpic);
		

		http.send(HttpMethod.POST, SyvoLinURL.URL_FOR_ZHUCE, params,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					System.out.println(responseInfo.result);
					ZhuCeResult result = gson.fromJson(responseInfo.result, ZhuCeResult.class);
					// A non-empty error from the server is shown and the popup is closed.
					// Otherwise the user's status decides whether to go on.
					if (!result.error.equals("")) {
						Toast.makeText(getApplicationContext(), result.error, Toast.LENGTH_SHORT).show();
						popup_zhuce.dismiss();
					} else {
						// Only status "1" saves the credentials and opens PerFectData with the
						// server's user id. finish removes this screen from the back stack, and
						// any other status just closes the popup.
						if (result.user.status.equals("1")) {
							Toast.makeText(getApplicationContext(), "注册成功，请先完善资料", Toast.LENGTH_SHORT).show();
							SaveData(zhuCe.mobile,zhuCe.passwd);
							Intent intent = new Intent(getApplicationContext(), PerFectData.class);
							intent.putExtra("id", result.user.id);		
							startActivity(intent);
							finish();
						}
						popup_zhuce.dismiss();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					popup_zhuce.dismiss();
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
				}
			});

	}

	// 获取验证码接口
	protected void getSecurityCode() {
		String name = ed_photo_zhuce.getText().toString().trim();

		if (name.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (name.length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
		} else {
			// 调用验证码倒计时
			mHandler.sendEmptyMessage(1);

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();

			params.addBodyParameter("mobile", ed_photo_zhuce.getText().toString().trim());// 手机号

			http.send(HttpMethod.POST, SyvoLinURL.URL_FOR_HUOQU, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Gson gson = new Gson();
						Result result = gson.fromJson(responseInfo.result, Result.class);
						// This stored code is what zhuCe later compares with the user's entry.
						scode = result.scode;

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
					}
				});
		}
	}

	/**
	 * 保存快递员信息
	 */
	protected void savaPersonData() {

		// Writes every ZhuCeObject field to the "persondata" preferences. commit writes
		// synchronously, and here it does so on the new thread rather than the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences preference = getSharedPreferences("persondata", Context.MODE_PRIVATE);
				Editor edit = preference.edit();
				
				edit.putString("mobile", zhuCe.mobile);
				
				edit.putString("caddress", zhuCe.caddress);// 地址
				edit.putString("ccar", zhuCe.ccar);// 配送能力
				edit.putString("cend", zhuCe.cend);// 配送最晚时分
				edit.putString("chome", zhuCe.chome);// 归属地
				edit.putString("cicodeorm", zhuCe.cicodeorm);// 邀请码
				edit.putString("cidcard", zhuCe.cidcard);// 身份证
				edit.putString("cjob", zhuCe.cjob);// 1空闲 2-忙
				edit.putString("cload", zhuCe.cload);// 配送强度
				edit.putString("creal", zhuCe.creal);// 真实姓名
				edit.putString("cregion", zhuCe.cregion);// 配送片区
				edit.putString("cstart", zhuCe.cstart);// 配送最早时分
				edit.putString("ctech", zhuCe.ctech);// 技术/运营 
				edit.putString("curgent", zhuCe.curgent);// 配送急件
				edit.putString("cvol", zhuCe.cvol);// 配送容量 
				edit.putString("passwd", zhuCe.passwd);
				// 照片
				edit.putString("cidcardpic", zhuCe.cidcardpic);
				edit.putString("cidcardpichand", zhuCe.cidcardpichand);
				edit.putString("cdcardpic", zhuCe.cdcardpic);
				edit.putString("cdicardpic", zhuCe.cdicardpic);
				edit.putString("coicardpic", zhuCe.coicardpic);
				edit.putString("chalfworkpic", zhuCe.chalfworkpic);

				edit.commit();
			}
		}).start();
	}
	// 显示弹窗
		private void PopupZhuCe() {

			// The popup fills the screen and is focusable (the last constructor argument is true),
			// so it sits over the form while the request runs.
			View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_zhuce, null);
			popup_zhuce = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

			popup_zhuce.showAtLocation(view, Gravity.CENTER, 0, 0);

		}
		private void SaveData(String name, String pass) {
			// Writes into the "person" preferences. The phone entry's key is the name argument
			// itself, and both stored values are read from the text fields rather than from the
			// arguments.
			SharedPreferences preference = getSharedPreferences("person", Context.MODE_PRIVATE);
			Editor edit = preference.edit();

			edit.putString(name, ed_photo_zhuce.getText().toString());
			edit.putString("password", pass_zhuce.getText().toString());

			edit.commit();

		}
}
