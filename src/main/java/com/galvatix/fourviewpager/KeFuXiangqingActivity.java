/*
 * Detail screen for one order passed in the Intent under "airlineresult". addData fills the text
 * views and a list of the order's products, the go-here icon opens AMap navigation to the order's
 * coordinates, and the grab icon posts the order id. On a successful grab it removes that order
 * from KeFuDingDanViewPager's shared list and finishes. initData uses the views addView looks up,
 * so addView has to run first.
 */
package com.galvatix.fourviewpager;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DataAddress;
import com.SavaCourierId;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.syvolin.domain.AirLinesResult;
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

public class KeFuXiangqingActivity extends BaseActivity {

	private ListView kefu_dingdan_xiangqing_listview;
	private TextView airling_details_from;  
	private TextView airling_details_to;  
	private TextView airling_details_creat;
	private TextView airling_details_fromuser;
	private TextView airling_details_frommob;
	private TextView airling_details_fare;
	private TextView airling_details_numb;
	private TextView airling_details_touser;
	private TextView airling_details_tomob;
	private TextView airling_details_dis;
	/**
	 * The order read from the Intent; the display, the navigation target and the grab request all
	 * read it.
	 */
	private AirLinesResult.AirLineItem  result;
	/**
	 * Falls back to -1 when the Intent has no "indentid" extra.
	 */
	private int listPosition;
	private ImageView airline_gohere;//去这里
	private ImageView airline_detailes_qiang; //抢单
	private TextView airling_xiangqing_currentaddr;
	
	@Override
	protected View addView() {
		
		View view = View.inflate(getApplicationContext(), R.layout.activity_kefuxiangqing, null);
		kefu_dingdan_xiangqing_listview = (ListView) view.findViewById(R.id.kefu_dingdan_xiangqing_listview);
		airling_xiangqing_currentaddr = (TextView) view.findViewById(R.id.airling_xiangqing_currentaddr);
		airling_details_dis = (TextView) view.findViewById(R.id.airline_details_dis);
		airling_details_from = (TextView) view.findViewById(R.id.airline_details_from);
		airling_details_to = (TextView) view.findViewById(R.id.airline_details_to);
		airling_details_creat = (TextView) view.findViewById(R.id.airline_details_creat);
		airling_details_fromuser = (TextView) view.findViewById(R.id.airline_details_fromuser);//发件人 name
		airling_details_touser = (TextView) view.findViewById(R.id.airline_details_touser);//收件人 name
		airling_details_tomob = (TextView) view.findViewById(R.id.airline_details_tomob);
		airling_details_frommob = (TextView) view.findViewById(R.id.airline_details_frommob);
		airling_details_fare = (TextView) view.findViewById(R.id.airline_details_fare);
		airling_details_numb = (TextView) view.findViewById(R.id.airline_details_numb);
		
		airline_gohere = (ImageView) view.findViewById(R.id.airline_gohere);
		airline_detailes_qiang = (ImageView) view.findViewById(R.id.airline_detailes_qiang);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("客服订单详情");
		
		
		// Runs before the listeners are attached, so result is set before either click handler can
		// read it.
		addData();
		
	airline_gohere.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickGoHere();
				
			}
		});
	 
	airline_detailes_qiang.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickQiangAirlineDetails();
			
		}
	});
	}
	/**
	 * Sends the same uid, oid and type fields as the grab icon on the list rows, with result.id as
	 * oid.
	 */
	private void clickQiangAirlineDetails() {
		
		
		HttpUtils http = new HttpUtils();
		
		RequestParams params = new RequestParams();
		String uid = new SavaCourierId(KeFuXiangqingActivity.this).getUid();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("oid", result.id);
		params.addBodyParameter("type", "1");
		
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.QIANG_SCOIETY, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				QiangResult  qiangResult = gson.fromJson(responseInfo.result, QiangResult.class);
				// Same reply rules as the list page: a non-empty error first, then info "1" for a
				// grab and "0" for a refusal.
				if(!qiangResult.error.equals(""))
					Toast.makeText(getApplicationContext(), qiangResult.error, Toast.LENGTH_SHORT).show();
				else if (qiangResult.info.equals("1")) {
					Toast.makeText(getApplicationContext(), "抢单成功，可在我的订单里查看。", Toast.LENGTH_SHORT).show();
					// getInstance ignores the Activity passed whenever the existing pager's
					// Activity is still alive, and in that case returns the list page that opened
					// this screen.
					KeFuDingDanViewPager instance = KeFuDingDanViewPager.getInstance(KeFuXiangqingActivity.this.getParent());
					// Drops the grabbed order from the shared list page, found by its id since the
					// list may have changed while this screen was open, then finishes.
					for (int i = instance.data.size() - 1; i >= 0; i--)
						if (instance.data.get(i).id.equals(result.id))
							instance.data.remove(i);
					 // Notifies after all removals so the list redraws without the order before
					 // this screen closes.
					 instance.airlineAdapter.notifyDataSetChanged();
					 finish();
					 
				
				} else if (qiangResult.info.equals("0")) {
					Toast.makeText(getApplicationContext(), "抢单失败，请重新抢单。", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(error.getExceptionCode());
				Toast.makeText(getApplicationContext(), "网络强求失败，请检查网络。", Toast.LENGTH_SHORT).show();
			}
		});

	}

	protected void clickGoHere() {
		

	      // eli and elo hold the target's latitude and longitude as text and must parse as
	      // numbers, e.g. "31.23" and "121.47".
	      double lat = Double.parseDouble( result.eli);
	      double lng = Double.parseDouble( result.elo);

				   NaviPara navi = new NaviPara();
				   navi.setTargetPoint(new LatLng(lat,lng));
				   
				   // If openAMapNavi throws AMapException, the catch calls
				   // AMapUtils.getLatestAMapApp instead of starting navigation.
				   try {
				   		AMapUtils.openAMapNavi(navi, getApplicationContext());
					
				   } catch (AMapException e) {

					   AMapUtils.getLatestAMapApp(getApplicationContext());
				   }
		
		
		
	}

	private void addData() {
		
		Intent intent = getIntent();
		result = (AirLinesResult.AirLineItem) intent.getSerializableExtra("airlineresult");
		listPosition = intent.getIntExtra("indentid", -1);
		// The address shown comes from what DataAddress has stored, not from a new location fix.
		airling_xiangqing_currentaddr.setText(new DataAddress(this).getAddress());
		airling_details_dis.setText("距离您:"+result.dis + "Km");
		airling_details_from.setText(result.from);
		airling_details_to.setText(result.to);
		airling_details_creat.setText("下单时间: "+result.creat);
		airling_details_fromuser.setText("发货人"+result.fromuser);
		airling_details_frommob.setText(result.frommob);
		airling_details_fare.setText(result.fare + "元");
		airling_details_numb.setText("数量:"+result.numb+"件");
		airling_details_touser.setText("收货人:"+result.touser);
		airling_details_tomob.setText(result.tomob);
		
		// Product rows come from result.prod: getCount is its size and getView inflates a fresh
		// row on every call without reusing convertView, which is why the ViewHolder lint warning
		// is suppressed.
		kefu_dingdan_xiangqing_listview.setAdapter(new BaseAdapter() {
			
			@Override
			@SuppressLint("ViewHolder")
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(getApplicationContext(), R.layout.item_shehui_xiangqing, null);
				TextView airline_detail_name = (TextView) view.findViewById(R.id.wancheng_detail_name);
				
				TextView airline_detail_number  = (TextView) view.findViewById(R.id.wancheng_detail_number);
				airline_detail_name.setText(result.prod.get(position).name);
				airline_detail_number.setText(result.prod.get(position).numb);
							
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				
				return result.prod.get(position);
			}
			
			@Override
			public int getCount() {
				return result.prod.size();
			}
		});
		
	}

	
	
	
}
