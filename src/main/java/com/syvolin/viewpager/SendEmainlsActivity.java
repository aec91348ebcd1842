/*
 * Collects a subject and body, checks that neither is empty, and hands them to an email app
 * through a chooser addressed to a fixed recipient. addView looks up the input fields that the
 * listener set in initData reads.
 */
package com.syvolin.viewpager;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

/**
 *	发送邮件界面*/
public class SendEmainlsActivity extends BaseActivity {
	private EditText sendemails_title;// 主题
	private EditText message_content;// 内容
	private Button btn_sendemail;// 发送
	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_sendemails, null);
		
		sendemails_title = (EditText) view.findViewById(R.id.sendemails_title);
		message_content = (EditText) view.findViewById(R.id.message_content);
		btn_sendemail = (Button) view.findViewById(R.id.btn_sendemail);
		
		return view;
	}

	@Override
	protected void initData() {
		btn_sendemail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check is on the raw text, so input made only of spaces passes.
				if(sendemails_title.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入主题", Toast.LENGTH_SHORT).show();
				}else if(message_content.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入邮件内容", Toast.LENGTH_SHORT).show();
				}else{
					Intent i = new Intent(Intent.ACTION_SEND); 
				    // The message/rfc822 type limits the chooser to apps that handle email.
				    i.setType("message/rfc822") ; 
				    i.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
				    // 主题 
				    i.putExtra(Intent.EXTRA_SUBJECT, sendemails_title.getText().toString()); 
				    // 正文 
				    i.putExtra(Intent.EXTRA_TEXT, message_content.getText().toString()); 
				    // The chooser is always shown, even when only one app matches. The activity
				    // finishes right after the hand-off without waiting for the mail app, so
				    // returning from it does not land back on this form.
				    startActivity(Intent.createChooser(i, "Select email application.")); 
				    Toast.makeText(getApplicationContext(), "邮件发送成功", Toast.LENGTH_SHORT).show();
				    finish();
				}
			}
		});
	}

}
