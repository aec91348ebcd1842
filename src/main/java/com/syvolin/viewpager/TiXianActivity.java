/*
 * Withdrawal form that takes an amount, an account and a nickname, and checks the amount against
 * the balance passed in the intent. A valid form is posted to the server. On success, the
 * whole-number part of the amount is added to a running total in the "money" preferences, and the
 * screen closes. On a server error, the message is shown and the form stays open.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.domain.ShangChuanPic;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class TiXianActivity extends BaseActivity
{

	private Button tixian_queding;
	private EditText deposit_nickname;
	private EditText deposit_alipay;
	private EditText deposit_coin;
	private TextView current_banlance;
	/**
	 * Balance as the string received from the intent; it is both displayed and parsed with
	 * Double.parseDouble when the form is submitted.
	 */
	private String banlance;
	private String name;
	private SharedPreferences share;
	/**
	 * Running withdrawal total after the latest success, as written to preferences.
	 */
	private int currMoney;

	@Override
	protected View addView()
	{
		View view = View.inflate(getApplicationContext(),
				R.layout.activity_tixian, null);
		tixian_queding = (Button) view.findViewById(R.id.tixian_queding);
		deposit_nickname = (EditText) view.findViewById(R.id.deposit_nickname);
		deposit_alipay = (EditText) view.findViewById(R.id.deposit_alipay);
		deposit_coin = (EditText) view.findViewById(R.id.deposit_coin);
		// Limits the keyboard to digits and a decimal point, which is why the only non-numeric
		// input clickDeposit checks for is a lone ".".
		deposit_coin.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		current_banlance = (TextView) view.findViewById(R.id.current_banlance);
		return view;
	}

	@Override
	protected void initData()
	{
		setTitle("提现");
		Intent intent = getIntent();
		banlance = intent.getStringExtra("banlance");
		name = intent.getStringExtra("name");
		current_banlance.setText(banlance + "元");
		tixian_queding.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				clickDeposit();
			}
		});
		// The same preferences file and key are read and written in onSuccess to accumulate
		// withdrawn amounts.
		share = getSharedPreferences("money", MODE_PRIVATE);
	}

	/**
	 * Fields are checked in the order amount, account, nickname, and only the first empty one is
	 * reported; an amount of a lone decimal point counts as empty. An amount equal to the balance
	 * is accepted.
	 */
	protected void clickDeposit()
	{
		if (deposit_coin.getText().toString().equals("")
				|| deposit_coin.getText().toString().equals("."))
		{
			Toast.makeText(getApplicationContext(), "请输入提现金额",
					Toast.LENGTH_SHORT).show();
		} else if (deposit_alipay.getText().toString().equals(""))
		{
			Toast.makeText(getApplicationContext(), "请输入支付宝账号",
					Toast.LENGTH_SHORT).show();
		} else if (deposit_nickname.getText().toString().equals(""))
		{
			Toast.makeText(getApplicationContext(), "请输入支付宝昵称",
					Toast.LENGTH_SHORT).show();
		} else
		{
			double curr_banlance = Double.parseDouble(banlance);
			// A trailing point still parses, so "5." becomes 5.0 and is compared with the balance
			// as 5.
			double deposit = Double.parseDouble(deposit_coin.getText()
					.toString());
			if (curr_banlance < deposit)
			{
				Toast.makeText(getApplicationContext(), "提现金额大于当前余额",
						Toast.LENGTH_SHORT).show();
			} else
			{
				getDataForNet();// 提现
			}
		}

	}

	private void getDataForNet()
	{
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String uid = new SavaCourierId(this).getUid();
		final String money = deposit_coin.getText().toString();
		// Truncates toward zero: "12.9" gives 12, so the stored total counts whole units only,
		// while the server receives the original string.
		final int intMoney = (int) Double.parseDouble(money);
		String account = deposit_alipay.getText().toString();
		String nikename = deposit_nickname.getText().toString();

		params.addBodyParameter("uid", uid);
		params.addBodyParameter("price", money);
		params.addBodyParameter("alipay", account);
		params.addBodyParameter("aliname", nikename);
		System.out.println(money + ".." + account + ".." + nikename);
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.TIXIAN, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						Toast.makeText(getApplicationContext(), "网络不好，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						Gson gson = new Gson();
						ShangChuanPic shangChuanPic = gson.fromJson(responseInfo.result,
								ShangChuanPic.class);
						if (shangChuanPic.error.equals(""))
						{
							// 累计提现金额并保存
							SharedPreferences.Editor edit = share.edit();
							// Read, add and write: with a stored 30 and intMoney 12, the key
							// becomes 42; a missing key starts from 0.
							currMoney = share.getInt("money", 0)+intMoney;
							edit.putInt("money", currMoney);
							// commit writes synchronously, so the total is saved before finish
							// closes the screen.
							edit.commit();
							Toast.makeText(getApplicationContext(), "提现成功，等待审核，审核通过会转到您的支付宝。",
									Toast.LENGTH_SHORT).show();
							finish();
						} else
						{
							Toast.makeText(getApplicationContext(),
									shangChuanPic.error, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
