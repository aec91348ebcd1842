/*
 * Shows the detail of one message that the list screen passes in its Intent. addView injects the
 * three annotated TextViews through ViewUtils.inject, so it must run before initData sets their
 * texts. The extra is read as a Serializable under the key "msg".
 */
package com.syvolin.viewpager;

import android.view.View;
import android.widget.TextView;

import com.syvolin.domain.MessageResult;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MessageXiangqingActivity extends BaseActivity {
	
	@ViewInject(R.id.mymessage_title)
	private TextView  mymessage_title;//消息标题
	
	@ViewInject(R.id.mymessage_creat)
	private TextView  mymessage_creat;//消息时间
	
	@ViewInject(R.id.mymessage_content)
	private TextView  mymessage_content;//消息内容
	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_xiaoxixiangqing, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("消息详情");
		// The cast expects the MessageResult.Msg object that MyMessage puts into the Bundle.
		MessageResult.Msg msg = (MessageResult.Msg) getIntent().getSerializableExtra("msg");
		mymessage_title.setText(msg.title);
		mymessage_creat.setText(msg.creat);
		mymessage_content.setText(msg.message);
	}
	
	

}
