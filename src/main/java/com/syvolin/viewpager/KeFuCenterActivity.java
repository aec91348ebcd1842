/*
 * Customer service screen with four buttons that all share one click handler. The handler
 * dispatches on view id: it launches an installed app by package name, opens a chat URI scheme,
 * places a phone call, or opens SendEmainlsActivity. addView binds the buttons, and initData then
 * attaches the listener.
 */
package com.syvolin.viewpager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

/**
 * 客服中心
 * 
 */
public class KeFuCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_call;
	private Button btn_chat;
	private Button btn_attention;
	private Button btn_writemails;

	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(),
				R.layout.activity_kefuzhongxin, null);
		btn_writemails = (Button) view.findViewById(R.id.btn_writemails);
		btn_call = (Button) view.findViewById(R.id.btn_call);
		btn_chat = (Button) view.findViewById(R.id.btn_chat);
		btn_attention = (Button) view.findViewById(R.id.btn_attention);
		return view;
	}

	@Override
	protected void initData() {
		
		setTitle("客服中心");

		btn_writemails.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
		btn_attention.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any view id not listed here is ignored.
		switch (v.getId()) {
		case R.id.btn_writemails:
			clickWriteMails();
			break;
		case R.id.btn_call:
			clickCall();
			break;
		case R.id.btn_chat:
			clickChat();
			break;
		case R.id.btn_attention:
			clickAttention();
			break;
		}
	}

	// 点击关注微信公众号
	private void clickAttention() {
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// activity.
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				"com.tencent.mm");
		// 未安装微信时没有启动意图
		if (intent != null) {
			startActivity(intent);
		}
	}

	// 点击聊天
	private void clickChat() {
		// 打开QQ
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
		// Needs an app registered for the mqqwpa scheme. Without one, startActivity throws
		// ActivityNotFoundException and the tap does nothing, as for WeChat above.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}

	// 点击拨打电话
	private void clickCall() {
		Intent intent = new Intent();
		// ACTION_CALL starts the call directly, without the dialer's confirmation step, and needs
		// the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + "4000000000"));
		startActivity(intent);
	}

	// 点击写邮件
	private void clickWriteMails() {
		// This is an explicit Intent, so it opens the mail-writing screen inside this app rather
		// than an email client.
		Intent intent = new Intent(this, SendEmainlsActivity.class);
		startActivity(intent);
	}

}
