/*
 * Resets a forgotten password in two steps that share the `result` field. The request button
 * checks for an 11-character phone number, starts a 60-second countdown on the button through
 * `mHandler`, and posts the number to `URL_FOR_HUOQU`; the parsed `Result` replaces `result`, and
 * its `scode` is what the typed code must match. The submit button compares the typed code with
 * `result.scode`, checks the new password length, then posts mobile, passwd and scode to
 * `LOSPASSWORD`. On success the credentials are written to the "flag" preferences and the screen
 * closes. Views are bound in `addView` before `initData` attaches the listeners.
 */
package com.syvolin.view;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvolin.domain.Result;
import com.syvolin.domain.ZhuCeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ForgetPassword extends BaseActivity{
	private EditText ed_shoujihao_forget;
	private EditText ed_yanzhengma_forget;
	private EditText pass_forget;
	private Button btn_huoqu_forget;
	private Button btn_tijiao;
	private String name;
	private String pass;
	/**
	 * Starts as an empty `Result` so `tijiao` can read `scode` before any code was requested;
	 * `forgetHuoqu` replaces the whole object with the parsed reply.
	 */
	private Result result=new Result();
	
	@Override
	protected View addView() {
		View view=View.inflate(getApplicationContext(), R.layout.activity_forgetpassword, null);
		ed_shoujihao_forget = (EditText) view.findViewById(R.id.ed_shoujihao_forget);
		ed_yanzhengma_forget = (EditText) view.findViewById(R.id.ed_yanzhengma_forget);
		pass_forget = (EditText) view.findViewById(R.id.pass_forget);
		btn_huoqu_forget = (Button) view.findViewById(R.id.btn_huoqu_forget);
		btn_tijiao = (Button) view.findViewById(R.id.btn_tijiao);
		
		return view;
	}

	@Override
	protected void initData() {
		
		setTitle("忘记密码");
		btn_huoqu_forget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing `scode` means a code from an earlier request stops matching at once; if
				// the new request fails, `scode` stays null and no typed code is accepted.
				result.scode=null;
				forgetHuoqu();
			}
		});
		btn_tijiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tijiao();
			}
		});
	}
	protected void tijiao() {
		name=ed_shoujihao_forget.getText().toString().trim();
		pass=pass_forget.getText().toString().trim();
		// `String.equals` returns false for a null `scode`, so submission is refused until a code
		// reply has arrived.
		if (!ed_yanzhengma_forget.getText().toString().trim().equals(result.scode)) {
			Toast.makeText(getApplicationContext(), "验证码输入不正确", Toast.LENGTH_SHORT).show();	
		}else if(pass.length()==0){
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(pass.length()<6||pass.length()>16){
			Toast.makeText(getApplicationContext(), "请输入正确的密码格式（6~16位）", Toast.LENGTH_SHORT).show();
		}else{
			HttpUtils http=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", name);
			params.addBodyParameter("passwd", pass);
			params.addBodyParameter("scode", ed_yanzhengma_forget.getText().toString().trim());
			http.send(HttpMethod.POST, SyvoLinURL.LOSPASSWORD, params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					Gson gson=new Gson();
					ZhuCeResult zhuCeResult=gson.fromJson(responseInfo.result, ZhuCeResult.class);
					// An empty error field means the server accepted the reset; any other text is
					// shown to the user unchanged.
					if(zhuCeResult.error.equals("")){
						Toast.makeText(getApplicationContext(), "恭喜您，修改密码成功", Toast.LENGTH_SHORT).show();
						SaveData(name,pass);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), zhuCeResult.error, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
				}
			});
				
			}
	}
	protected void forgetHuoqu() {
		name=ed_shoujihao_forget.getText().toString().trim();
		if(name.length()==0){
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		}else if(name.length()!=11){
			Toast.makeText(getApplicationContext(), "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
		}else {
			// The countdown starts before the request is sent, so the button stays disabled for
			// the full period even if the request fails.
			mHandler.sendEmptyMessage(1);
			HttpUtils http=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", name);
			http.send(HttpMethod.POST, SyvoLinURL.URL_FOR_HUOQU, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson=new Gson();
					result=gson.fromJson(responseInfo.result, Result.class);
					System.out.println("验证码获取成功");
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
					
				}
			});
		}
	}
	/**
	 * Seconds left on the countdown; set back to 60 when it reaches 0 so the next request starts a
	 * fresh period.
	 */
	private int huoqutime=60;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick shows the current value and then decrements it: the first message
				// shows 60, the sixtieth shows 1, and the sixty-first finds 0 and restores the
				// button, about 60 seconds later.
				if(huoqutime==0){
					btn_huoqu_forget.setClickable(true);
					btn_huoqu_forget.setBackgroundResource(R.drawable.bj_huoquyanzheng2);
					btn_huoqu_forget.setText("获取验证码");
					huoqutime=60;
				}else{
					btn_huoqu_forget.setBackgroundColor(Color.parseColor("#969696"));
					btn_huoqu_forget.setClickable(false);
					btn_huoqu_forget.setText(huoqutime--+"秒..");
					// Each message schedules the next one, so the countdown runs until the 0
					// branch stops re-posting.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			}
		};
	};
	/**
	 * Writes the username and password keys that `LogonActivity` reads from the same "flag" file;
	 * it never sets the "flag" key, so the login screen prefills these values only if remember was
	 * already chosen there.
	 */
	private void SaveData(String name,String pass) {
		SharedPreferences preference=this.getSharedPreferences("flag", MODE_PRIVATE);
		SharedPreferences.Editor edit=preference.edit();
		edit.putString("username", ed_shoujihao_forget.getText().toString().trim());
		edit.putString("password", pass_forget.getText().toString().trim());
		edit.commit();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed tick so the handler does not touch the button after the
		// activity is destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}
}
