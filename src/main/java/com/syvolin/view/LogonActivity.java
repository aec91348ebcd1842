/*
 * Signs a courier in. `initData` blanks the fields when the activity is started with
 * from="exitlogon". Otherwise, when the "flag" preference holds "true", it prefills the saved
 * phone and password and ticks the remember box. It also links to `ZhuCeActivity` and
 * `ForgetPassword`. `logon` validates the input, records the remember choice through `SaveData`,
 * and `getData` shows a full-screen popup while posting mobile, passwd and v to `URL_LOGON`. The
 * `ZhuCeResult` reply branches three ways: a non-empty error is shown; user status "1" opens
 * `PerFectData`; any other status registers a push alias, saves the id, phone and login state, and
 * starts `MainActivity` with the result. Every branch closes the popup.
 */
package com.syvolin.view;

import com.SyvoLinURL;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.SavaCourierId;
import com.SavaCourierIdPhone;
import com.syvolin.domain.ZhuCeResult;
import com.syvolin.utlis.PrefUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashSet;
import java.util.Set;

public class LogonActivity extends BaseActivity {
	
	private Button btn_logon;
	private TextView textView_zhuce;	//注册
	private TextView tv_forgetpass;	//忘记密码
	private EditText logon_password;
	private EditText logon_name;
	private CheckBox cb_jizhumima; 	//记住密码
	private PopupWindow popup_logon;
	
	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_logon, null);
		btn_logon = (Button) view.findViewById(R.id.btn_logon);
		textView_zhuce = (TextView) view.findViewById(R.id.textView_zhuce);
		tv_forgetpass = (TextView) view.findViewById(R.id.tv_forgetpass);
		logon_password = (EditText) view.findViewById(R.id.logon_password);
		logon_name = (EditText) view.findViewById(R.id.logon_name);
		cb_jizhumima = (CheckBox) view.findViewById(R.id.cb_jizhumima);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("快递员登录");
		 
		Intent intent=getIntent();
		String from=intent.getStringExtra("from");
		
		// Leaving through exit-login skips the saved credentials even when remember was checked.
		if("exitlogon".equals(from)){
			logon_name.setText("");
			logon_password.setText("");
		}else{
			SharedPreferences preference=getSharedPreferences("flag", MODE_PRIVATE);
			String name=preference.getString("username", "");
			String password=preference.getString("password", "");
			String flag=preference.getString("flag", "");
			// Only the exact string "true" written by `SaveData` enables prefill; a missing key
			// yields the "" default and leaves the fields empty.
			if(flag.equals("true")){
				logon_password.setText(password);
				logon_name.setText(name);
				cb_jizhumima.setChecked(true);
			}
		}
		btn_logon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logon();
			}
		});
		
		textView_zhuce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),ZhuCeActivity.class);
				startActivity(intent);
			}
		});
		
		tv_forgetpass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),ForgetPassword.class);
				startActivity(intent);
			}
		});
	}
	//登录方法
	private void logon(){
		String logonname=logon_name.getText().toString().trim();
		String logonpass=logon_password.getText().toString().trim();
		if(logonname.equals("")){
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		}else if(logonname.length()!=11){
			Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if(logonpass.equals("")){
			Toast.makeText(getApplicationContext(), "请输入输入密码", Toast.LENGTH_SHORT).show();
		}else{
			// The remember choice is stored before the request, so it is kept even when the login
			// then fails.
			SaveData("flag");
			getData(logonname,logonpass);
		}
	}
	
	private void getData(String logonname, String logonpass) {
		// A new popup is created for every request, and `popup_logon` always points to the latest
		// one, which the callbacks later dismiss.
		PopupLogon();
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("mobile", logonname);
		params.addBodyParameter("passwd", logonpass);
		params.addBodyParameter("v", "1");
		
		http.send(HttpMethod.POST, SyvoLinURL.URL_LOGON, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				ZhuCeResult result=gson.fromJson(responseInfo.result, ZhuCeResult.class);
				// A non-empty error means the login was rejected; the popup is closed so the user
				// can retry from the same screen.
				if(!result.error.equals("")){
					Toast.makeText(getApplicationContext(), result.error, Toast.LENGTH_SHORT).show();
					System.out.println(result.error);
					popup_logon.dismiss();
				}else{
					// Status "1" opens `PerFectData` with the user id but does not call `finish`,
					// so the login screen is still there when the user comes back.
					if(result.user.status.equals("1")){
						Toast.makeText(getApplicationContext(), "资料未完善，请先完善资料！", Toast.LENGTH_SHORT).show();
						Intent  intent=new Intent(getApplicationContext(),PerFectData.class);
						intent.putExtra("id", result.user.id);
						startActivity(intent);
						popup_logon.dismiss();
					}else{
						System.out.println(result.user.id);
						
						HashSet<String> tagSet = new HashSet<String>();
				        tagSet.add("ANDROID");
				        
				        // The alias is "ZCLMC" followed by the user id, so id 42 becomes
				        // "ZCLMC42"; the callback does nothing with the returned code.
				        JPushInterface.setAlias(getApplicationContext(), "ZCLMC"+result.user.id, new TagAliasCallback(){

							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {
								
								
							}
				        	
				        });
						Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
						
						Intent intent=new Intent(getApplicationContext(),MainActivity.class);
						SavaCourierId courierId=new SavaCourierId(LogonActivity.this);
						//保存快递员id
						courierId.savaUid(result.user.id);
						
						Bundle bundle=new Bundle();
						// The whole `ZhuCeResult` travels to `MainActivity` as a Serializable
						// extra under the key "result".
						bundle.putSerializable("result", result);
						intent.putExtras(bundle);
						startActivity(intent);
						
						//保存手机号
						SavaCourierIdPhone courierPhone=new SavaCourierIdPhone(LogonActivity.this);
						// The phone is read again from the field rather than from `logonname`;
						// both hold the same trimmed text unless the field was edited during the
						// request.
						courierPhone.savaPhone(logon_name.getText().toString().trim());
						//保存登录后的状态
						PrefUtils.setBoolean(getApplicationContext(), "islogin", true);
						
						//关闭登录界面
						finish();
						
						// `finish` only schedules the activity's destruction, so the popup can
						// still be dismissed afterwards.
						popup_logon.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
				System.out.println("error.getExceptionCode()="+error.getExceptionCode());
				popup_logon.dismiss();
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写系统方法拦截返回键
		// The null check covers a back press before any login attempt; the key is always passed on
		// to `super`, so default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && popup_logon!=null) {
			popup_logon.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//弹出一个对话框
	private void PopupLogon() {
		View view=LayoutInflater.from(this).inflate(R.layout.popupwindow_login, null);
		RelativeLayout pop_logon=(RelativeLayout) view.findViewById(R.id.pop_logon);
		// Full-screen and focusable, so the popup covers the form and blocks further taps while
		// the request runs.
		popup_logon=new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		popup_logon.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Tapping the overlay closes only the popup; the request keeps running, and its callbacks
		// still call `dismiss` on it.
		pop_logon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup_logon.dismiss();
			}
		});
	}
	/**
	 * `flag` is the key name; `logon` passes "flag", the same key `initData` reads. Both branches
	 * store username and password, and only the stored flag value differs.
	 */
	private void SaveData(String flag) {
		SharedPreferences preference=getSharedPreferences("flag",MODE_PRIVATE);
		SharedPreferences.Editor edit=preference.edit();
		if(cb_jizhumima.isChecked()){
			edit.putString(flag, "true");
			edit.putString("username", logon_name.getText().toString().trim());
			edit.putString("password", logon_password.getText().toString().trim());
		}else{
			edit.putString(flag, "false");
			edit.putString("username", logon_name.getText().toString().trim());
			edit.putString("password", logon_password.toString().trim());
		}
		
		edit.commit();
	}
}
