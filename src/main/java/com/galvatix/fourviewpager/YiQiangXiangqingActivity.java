/*
 * Shows the details of one order passed in through the starting Intent and lets the user refresh
 * the current address, navigate to the destination, call the sender or recipient, and request
 * immediate delivery. addView inflates the layout and binds its views, some by findViewById and
 * three by xUtils injection; initData fills them through addDate and then installs the list
 * adapter and click handlers. The order object result and the list index item are set in addDate
 * and read by every handler afterwards. A successful delivery request writes status "3" into
 * GalvaTix's shared list at item, refreshes its adapter and closes this screen.
 */
package com.galvatix.fourviewpager;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.DataAddress;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.dingdan.GalvaTix;
import com.syvolin.domain.ScoietyIntentResult;
import com.syvolin.object.ScListView;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class YiQiangXiangqingActivity extends BaseActivity {
	/**
	 * The three annotated fields stay null until ViewUtils.inject in addView fills them.
	 */
	@ViewInject(R.id.btn_tomob)
	private Button btn_tomob;
	@ViewInject(R.id.btn_frommob)
	private Button btn_frommob;
	@ViewInject(R.id.buyergivemessage)
	private TextView buyergivemessage;
	private TextView finishdatails_frommob;
	private TextView finishdatails_tomob;
	private TextView finishdatails_fromuser;
	private TextView finishdatails_touser;
	private ImageView instance_peisong;
	private TextView finishdatails_from;
	private TextView finishdatails_to;
	private TextView finishdatails_dis;
	private TextView finishdatails_creat;
	private TextView finishdatails_fare;
	private TextView finishdatails_num;
	private ScoietyIntentResult.Scoiety result;
	private ScListView yiqiang_dingdan_xiangqing_listview;
	private ImageView finishdetails_shuaxin;
	private TextView finish_detail_currAddress;
	private ImageView galvatix_gohere;
	private int item;
	/**
	 * Replaces the current-address text with msg.obj.toString(), so any message sent here must
	 * carry a non-null obj.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish_detail_currAddress.setText(msg.obj.toString());
		}
	};
	@Override
	protected View addView() {
		// Inflated with the application context and no parent, so the returned view carries no
		// layout params from a container.
		View view = View.inflate(getApplicationContext(), R.layout.activity_yiqiangxiangqing, null);
		yiqiang_dingdan_xiangqing_listview = (ScListView) view.findViewById(R.id.yiqiang_dingdan_xiangqing_listview);
		finishdetails_shuaxin = (ImageView) view.findViewById(R.id.finishdetails_shuaxin);
		galvatix_gohere = (ImageView) view.findViewById(R.id.galvatix_gohere);
		instance_peisong = (ImageView) view.findViewById(R.id.instance_peisong);
		finish_detail_currAddress = (TextView) view.findViewById(R.id.finish_detail_currAddress);
		finishdatails_dis = (TextView) view.findViewById(R.id.finishdatails_dis);
		finishdatails_from = (TextView) view.findViewById(R.id.finishdetails_from);
		finishdatails_to = (TextView) view.findViewById(R.id.finishdetails_to);
		finishdatails_creat = (TextView) view.findViewById(R.id.finishdetails_creat);
		finishdatails_fromuser = (TextView) view.findViewById(R.id.finishdetails_fromuser);
		finishdatails_frommob = (TextView) view.findViewById(R.id.finishdetails_frommob);
		finishdatails_fare = (TextView) view.findViewById(R.id.finishdetails_fare);
		finishdatails_num = (TextView) view.findViewById(R.id.finishdetails_num);
		finishdatails_touser = (TextView) view.findViewById(R.id.finishdetails_touser);
		finishdatails_tomob = (TextView) view.findViewById(R.id.finishdetails_tomob);
		// Injection runs after the manual lookups and is the only place btn_tomob, btn_frommob and
		// buyergivemessage get their values.
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	protected void initData() {
		this.setTitle("已抢订单详情");
		// Runs before the adapter and listeners are installed, so result and item are already set
		// when any of them reads those fields.
		addDate();
		yiqiang_dingdan_xiangqing_listview.setAdapter(new BaseAdapter() {	
			@SuppressLint("ViewHolder")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is never reused.
				View view = View.inflate(getApplicationContext(), R.layout.item_shehui_xiangqing, null);
				TextView wancheng_detail_name = (TextView) view.findViewById(R.id.wancheng_detail_name);
				TextView wancheng_detail_numb = (TextView) view.findViewById(R.id.wancheng_detail_number);
				wancheng_detail_name.setText(result.prod.get(position).name);
				wancheng_detail_numb.setText(result.prod.get(position).numb);
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return  result.prod.get(position);
			}
			
			@Override
			public int getCount() {
				// One row per product, so an empty prod list shows an empty list.
				return result.prod.size();
			}
		});
		// 为刷新位置的按钮添加监听器 
		finishdetails_shuaxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the refresh icon's animation with a linear interpolator; nothing in this
				// handler stops it when the location arrives.
				Animation anim = AnimationUtils.loadAnimation(YiQiangXiangqingActivity.this, R.anim.anim_scoiety_shuaxin);
				anim.setInterpolator(new LinearInterpolator());
				finishdetails_shuaxin.startAnimation(anim);
				//地址服务
				AddressUtil addressUtil = AddressUtil.getInstance(YiQiangXiangqingActivity.this);
				// The callback ignores lat and lng and only overwrites the address text that
				// addDate first set from DataAddress.
				addressUtil.start(new OnLocationCallBack() {
					@Override
					public void onCallBack(double lat, double lng, String address) {
						finish_detail_currAddress.setText(address);
					}
				});
			}
		});
		
		galvatix_gohere.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				//启动导航服务
				double lat = Double.parseDouble(result.eli);
				double lng = Double.parseDouble(result.elo);
				NaviPara navi = new NaviPara();
				navi.setTargetPoint(new LatLng(lat,lng));
				// If openAMapNavi throws AMapException, the catch calls getLatestAMapApp instead
				// of navigating.
				try {
					AMapUtils.openAMapNavi(navi, getApplicationContext());
				} catch (AMapException e) {
					AMapUtils.getLatestAMapApp(getApplicationContext());
				}
			}
		});
		
		instance_peisong.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The delivery request is sent only from the positive button. The negative button
				// just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(YiQiangXiangqingActivity.this);
				builder.setTitle("配送订单").setMessage("您是否确定立即配送该订单？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clickInstanceSend();
						dialog.dismiss();
					}
				} );
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();//隐藏dialog
					}
				});
				builder.create().show();//启动
			}
		});
		
		btn_frommob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+result.frommob));
				startActivity(intent);
			}
		});
		btn_tomob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+result.tomob));
				startActivity(intent);
			}
		});
		
	}
	
	private void clickInstanceSend() {
		// Status "3" is treated as already being delivered, so the POST is sent only for any other
		// status. Otherwise only a toast is shown.
		if (!result.status.equals("3")) {
			HttpUtils http =new HttpUtils();
			RequestParams params = new RequestParams();
			// The order is identified to the server by its id and flg as form body parameters.
			params.addBodyParameter("oid", result.id);
			params.addBodyParameter("flg", result.flg);
			http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_INSTANDSEND, params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure only a toast appears: the status, the shared list and this screen
					// are left unchanged.
					Toast.makeText(getApplicationContext(), "点击立即配送失败，稍后再试。", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Toast.makeText(getApplicationContext(), "立即配送成功，用户正等待您的到达", Toast.LENGTH_SHORT).show();
					// GalvaTix is obtained with this activity's parent activity rather than the
					// activity itself.
					GalvaTix instance = GalvaTix.getInstance(getParent());
					// Marks the same order as "3" in GalvaTix's shared list and refreshes its
					// adapter, so the list shows the new state before this screen closes.
					instance.data.get(item).status = "3";
					instance.jiaDanAdapter.notifyDataSetChanged();
					// The screen closes only after the shared list has been updated, so the list
					// already shows the new state when it appears.
					finish();
				}
			});
			
		}else {
			Toast.makeText(getApplicationContext(), "该订单已经正在配送", Toast.LENGTH_SHORT).show();
		}
	}

	
	private void addDate() {
		Intent intent = getIntent();
		// The order arrives as a Serializable under the key "date". If it is absent, result is
		// null and the setText calls below fail.
		result = (ScoietyIntentResult.Scoiety) intent.getSerializableExtra("date");
		// The sender's itemIndex is one higher than the position in GalvaTix's list, so 3 becomes
		// item 2. A missing extra gives -2, which clickInstanceSend then uses as a list index.
		item = intent.getIntExtra("itemIndex",-1)-1;
		// The address starts from the value DataAddress returns and is replaced when the refresh
		// icon's location callback fires.
		finish_detail_currAddress.setText(new DataAddress(this).getAddress());
		finishdatails_dis.setText("距离你:"+result.dis+"Km");
		finishdatails_from.setText(result.from);
		finishdatails_to.setText(result.to);
		finishdatails_creat.setText(result.creat);
		finishdatails_fromuser.setText("发货人:"+result.fromuser);
		finishdatails_frommob.setText(result.frommob);
		finishdatails_fare.setText(result.fare+"元");
		finishdatails_num.setText("数量:"+result.numb+"件");
		finishdatails_touser.setText("收件人:"+result.touser);
		finishdatails_tomob.setText(result.tomob);
		buyergivemessage.setText(result.talk);
		// The delivery icon is hidden for orders already at status "3". INVISIBLE keeps its layout
		// space, so the surrounding views do not shift.
		if (result.status.equals("3")) {
			instance_peisong.setVisibility(View.INVISIBLE);
		}else {
			instance_peisong.setVisibility(View.VISIBLE);
		}
		
	}

}
