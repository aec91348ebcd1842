/*
 * Tops up the courier's balance in three steps that must run in order. First it posts the uid and
 * amount to get a payment order string. Then it hands that string to the Alipay SDK on a worker
 * thread. Only when the SDK reports status 9000 does it post uid, amount and the order string to
 * confirm. A confirmed top-up sets RESULT_OK and closes the screen; every failure shows a message
 * and keeps the screen open.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.alipay.sdk.app.PayTask;
import com.syvolin.domain.QiangResult;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 充值：余额由 CoinManageActivity 以 "money" 传入。
 * 先向服务器取支付订单，再用支付宝支付，支付成功后通知服务器入账。
 */
public class ChongZhiActivity extends BaseActivity {

	private TextView chongzhi_banlance;
	private EditText chongzhi_money;
	private Button chongzhi_queding;
	private String banlance;

	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_chongzhi, null);
		chongzhi_banlance = (TextView) view.findViewById(R.id.chongzhi_banlance);
		chongzhi_money = (EditText) view.findViewById(R.id.chongzhi_money);
		// Number keyboard with a decimal point, so amounts like 12.5 can be typed; the text is
		// sent exactly as typed.
		chongzhi_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		chongzhi_queding = (Button) view.findViewById(R.id.chongzhi_queding);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("充值");
		Intent intent = getIntent();
		banlance = intent.getStringExtra("money");
		// Shows the balance passed in with a currency suffix, e.g. "20" becomes "20元".
		chongzhi_banlance.setText(banlance + "元");
		chongzhi_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickChongZhi();
			}
		});
	}

	protected void clickChongZhi() {
		// Only an empty field is rejected here.
		if (chongzhi_money.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
		} else {
			getOrder(chongzhi_money.getText().toString());
		}
	}

	/** 向服务器获取支付订单 */
	private void getOrder(final String money) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", new SavaCourierId(this).getUid());
		params.addBodyParameter("money", money);
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.recharge, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				QiangResult result = gson.fromJson(responseInfo.result, QiangResult.class);
				// A non-empty error stops the flow. Otherwise info holds the order string for the
				// SDK.
				if (!result.error.equals("")) {
					Toast.makeText(getApplicationContext(), result.error, Toast.LENGTH_SHORT).show();
				} else {
					// money is carried along because the confirm request must send the same
					// amount.
					pay(result.info, money);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络不好，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 支付宝支付，不能在主线程调用 */
	private void pay(final String orderInfo, final String money) {
		// Captured because inside the Runnable, this refers to the Runnable.
		final Activity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// payV2 blocks until the payment UI finishes, which is why it runs off the main
				// thread. The true flag shows the SDK's loading indicator.
				final Map<String, String> result = payTask.payV2(orderInfo, true);
				// Moves back to the UI thread, because the toast and the next request touch the
				// activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only status 9000 counts as paid. Any other status, including a user
						// cancel, shows the failure message.
						if ("9000".equals(result.get("resultStatus"))) {
							rechargeSuccess(orderInfo, money);
						} else {
							Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/** 支付成功，通知服务器入账 */
	private void rechargeSuccess(String oid, String money) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", new SavaCourierId(this).getUid());
		params.addBodyParameter("money", money);
		// The order string from the first step is sent back as oid together with the same amount.
		params.addBodyParameter("oid", oid);
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.recharge_success, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				QiangResult result = gson.fromJson(responseInfo.result, QiangResult.class);
				if (!result.error.equals("")) {
					Toast.makeText(getApplicationContext(), result.error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller that the top-up was confirmed.
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络不好，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
