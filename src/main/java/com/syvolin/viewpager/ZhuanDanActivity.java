/*
 * Lets a courier hand an order over to another courier found by mobile number. The query button
 * rejects the courier's own stored phone, then clickChaXun posts the number and shows either the
 * result panel or the empty panel. The parsed reply is kept in zhuandan and mob for the later
 * confirm and call actions. Confirming posts the "oid" extra together with the found user's id; on
 * success it removes the "item" extra from the shared GalvaTix data, refreshes its adapter and
 * closes.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierIdPhone;
import com.syvolin.dingdan.GalvaTix;
import com.syvolin.domain.SyvoLinError;
import com.syvolin.domain.ZhuanDanResult;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ZhuanDanActivity extends Activity {

	private RelativeLayout wujieguo_rl;
	private RelativeLayout youjieguo_rl;
	private EditText et_psyzhanghao;
	private Button btn_chaxun;
	/**
	 * Latest query reply. clickSureZhuandan reads zhuandan.user.id, and its button listener is
	 * attached only in the branch where that id exists.
	 */
	private ZhuanDanResult zhuandan;
	/**
	 * Mobile number of the found courier, dialed by clickBoDa.
	 */
	private String mob;
	private ImageView image_querenzhuandan;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuandan);
		initView();
		initData();
	}

	private void initData() {
		btn_chaxun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SavaCourierIdPhone id=new SavaCourierIdPhone(ZhuanDanActivity.this);
				String phone=id.getPhone();
				String zdphone=et_psyzhanghao.getText().toString().trim();
				// Compares the stored phone with the trimmed input; if they are equal, a toast is
				// shown and no query is sent.
				if(phone.equals(zdphone)){
					Toast.makeText(getApplicationContext(), "快递员不能转单给自己", Toast.LENGTH_SHORT).show();
				}else{
					clickChaXun();
				}
				
			}
		});

	}

	protected void clickChaXun() {
		String mobile = et_psyzhanghao.getText().toString().trim();
		String url = SyvoLinURL.URL_FIND;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				String result = responseInfo.result;
				System.out.println(result);
				zhuandan = gson.fromJson(result, ZhuanDanResult.class);
				// mob is set whenever user exists, even when the id check below then counts the
				// reply as "no result".
				if (zhuandan.user != null) {
					mob=zhuandan.user.cmobile;
				}
				// A missing user or a user without an id both show the empty panel.
				if (zhuandan.user == null || zhuandan.user.id == null) {
					//没有结果
					youjieguo_rl.setVisibility(View.GONE);
					wujieguo_rl.setVisibility(View.VISIBLE);
				} else {
					youjieguo_rl.setVisibility(View.VISIBLE);
					wujieguo_rl.setVisibility(View.GONE);
					// These views are looked up inside youjieguo_rl, so they belong to the result
					// panel.
					TextView siji_message = (TextView) youjieguo_rl
							.findViewById(R.id.siji_message);
					TextView zhuandan_star = (TextView) youjieguo_rl
							.findViewById(R.id.zhuandan_star);
					TextView zhuanfu_service_total = (TextView) youjieguo_rl
							.findViewById(R.id.zhuanfu_service_total);
					TextView zhuandan_mobile = (TextView) youjieguo_rl
							.findViewById(R.id.zhuandan_mobile);
					ImageView image_querenzhuandan = (ImageView) youjieguo_rl
							.findViewById(R.id.image_querenzhuandan);
					ImageView zhuandan_boda = (ImageView) youjieguo_rl
							.findViewById(R.id.zhuandan_boda);
					ImageView zhuandan_head = (ImageView) youjieguo_rl
							.findViewById(R.id.zhuandan_head);
					siji_message.setText(zhuandan.user.creal + "-"
							+ zhuandan.user.ccar);
					zhuandan_star.setText(zhuandan.user.cstar);
					zhuanfu_service_total.setText("以服务:" + zhuandan.user.ctotal
							+ "次");
					zhuandan_mobile.setText("电话:" + zhuandan.user.cmobile);
					BitmapUtils bitmapUtils = new BitmapUtils(
							getApplicationContext());
					bitmapUtils.display(zhuandan_head, zhuandan.user.head);
					// Each new query attaches new listeners that replace the earlier ones, so
					// confirm always uses the latest zhuandan.
					image_querenzhuandan
							.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									clickSureZhuandan();
								}
							});
					zhuandan_boda.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											clickBoDa();
										}
									});
					
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ZhuanDanActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		});

	}

	private void clickBoDa() {
		// ACTION_CALL starts the call at once rather than opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mob));  
		startActivity(intent);  
		
	}

	private void clickSureZhuandan() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认转单").setMessage("您确定要转让该订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpUtils http = new HttpUtils();
				String url = SyvoLinURL.ZHUANDAN;
				// Falls back to -1 when the caller passed no "item" extra.
				final int item = getIntent().getIntExtra("item", -1);
				System.out.println("item" + item);
				String oid = getIntent().getStringExtra("oid");
				RequestParams params = new RequestParams();
				params.addBodyParameter("oid", oid);
				params.addBodyParameter("uid", zhuandan.user.id);
				System.out.println(oid + ".." + zhuandan.user.id);
				http.send(HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(getApplicationContext(), "转单失败", Toast.LENGTH_SHORT)
										.show();

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								SyvoLinError syvoLinError = gson.fromJson(
										responseInfo.result, SyvoLinError.class);
								// An empty error string means the transfer was accepted.
								if (syvoLinError.error.equals("")) {
									Toast.makeText(getApplicationContext(),
											"您的单子已经转过去了，等待对方快递员确认。",
											Toast.LENGTH_SHORT).show();
									youjieguo_rl.setVisibility(View.GONE);
									GalvaTix instance = GalvaTix
											.getInstance(ZhuanDanActivity.this);
									// Changes the list shared through GalvaTix, so the calling
									// screen's adapter drops the transferred order before this
									// screen closes.
									instance.data.remove(item);
									instance.jiaDanAdapter
											.notifyDataSetChanged();
									finish();
								} else {
									Toast.makeText(getApplicationContext(),
											syvoLinError.error,
											Toast.LENGTH_SHORT).show();
								}

							}
						});
				// The dialog closes right after the request is sent, before any reply arrives.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Must run before initData, which sets a listener on btn_chaxun.
	 */
	private void initView() {
		btn_chaxun = (Button) findViewById(R.id.btn_chaxun);
		et_psyzhanghao = (EditText) findViewById(R.id.et_psyzhanghao);
		wujieguo_rl = (RelativeLayout) findViewById(R.id.wujieguo_rl);
		youjieguo_rl = (RelativeLayout) findViewById(R.id.youjieguo_rl);
		image_querenzhuandan = (ImageView) findViewById(R.id.image_querenzhuandan);
		
	}

}
