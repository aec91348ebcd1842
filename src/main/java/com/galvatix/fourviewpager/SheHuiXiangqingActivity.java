/*
 * Shows one open order handed over in the launching Intent and lets the courier claim it or
 * navigate to it. initData first calls addData, which reads the order from the Intent, fills the
 * text views and binds its product list. It then wires three click handlers that all read the
 * shared order field. Refresh asks AddressUtil for a fresh location and routes the address through
 * mhandler. Claim posts to the server and, on success, removes the order from the
 * SheHuiDingDanViewPager list and closes; go-here opens AMap navigation to the order's
 * coordinates.
 */
package com.galvatix.fourviewpager;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.domain.QiangResult;
import com.syvolin.domain.ScoietyIntentResult;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SheHuiXiangqingActivity extends BaseActivity {
	private ListView shehui_dingdan_xiangqing_listview;
	/**
	 * Set once in addData from the "scoietyindent" extra; every click handler and the list adapter
	 * read it, so addData must run before any of them fire.
	 */
	private ScoietyIntentResult.Scoiety order;
	private int listPosition;
	
	private ImageView scoiety_details_shuaxin;
	private TextView scoiety_details_currentaddress;
	private TextView scoiety_details_dis;
	private TextView scoiety_details_from;
	private TextView scoiety_details_to;
	private TextView scoiety_details_creat;
	private TextView scoiety_details_fromuser;
	private TextView scoiety_details_frommob;
	private TextView scoiety_details_fare;
	private TextView scoiety_details_number;
	private TextView scoiety_details_touser;
	private TextView scoiety_details_tomob;
	private ImageView qiang_xiangqing_scoiety;
	private ImageView scoiety_gohere;
	
	/**
	 * Created together with the activity, so its messages are handled on the thread that built it;
	 * the refresh callback posts the new address here as msg.obj rather than setting the TextView
	 * itself.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scoiety_details_currentaddress.setText(msg.obj.toString());
		}
	};
	
	@Override
	//展示视图
	protected View addView() {
		// Only inflates the layout and looks up views; initData and addData dereference every one
		// of these fields, so they must be assigned before initData runs.
		View view = View.inflate(getApplicationContext(), R.layout.activity_shehuixiangqing, null);
		shehui_dingdan_xiangqing_listview = (ListView) view.findViewById(R.id.shehui_dingdan_xiangqing_listview);
		scoiety_details_shuaxin = (ImageView) view.findViewById(R.id.scoiety_details_shuaxin);
		scoiety_details_currentaddress = (TextView) view.findViewById(R.id.scoiety_details_currentaddress);
		scoiety_details_dis = (TextView) view.findViewById(R.id.scoiety_details_dis);
		scoiety_details_from = (TextView) view.findViewById(R.id.scoiety_details_from);
		scoiety_details_to = (TextView) view.findViewById(R.id.scoiety_details_to);
		scoiety_details_creat = (TextView) view.findViewById(R.id.scoiety_details_creat);
		scoiety_details_fromuser = (TextView) view.findViewById(R.id.scoiety_details_fromuser);
		scoiety_details_frommob = (TextView) view.findViewById(R.id.scoiety_details_frommob);
		scoiety_details_fare = (TextView) view.findViewById(R.id.scoiety_details_fare);
		scoiety_details_number = (TextView) view.findViewById(R.id.scoiety_details_number);
		scoiety_details_touser = (TextView) view.findViewById(R.id.scoiety_details_touser);
		scoiety_details_tomob = (TextView) view.findViewById(R.id.scoiety_details_tomob);
		qiang_xiangqing_scoiety = (ImageView) view.findViewById(R.id.qiang_xiangqing_scoiety);
		scoiety_gohere = (ImageView) view.findViewById(R.id.scoiety_gohere);
		
		return view;
	}

	@SuppressLint("ViewHolder")
	@Override
	protected void initData() {
		setTitle("社会订单详情");
		addData();
		//加载当前地址
		scoiety_details_currentaddress.setText(new DataAddress(SheHuiXiangqingActivity.this).getAddress());
		//点击刷新
		scoiety_details_shuaxin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The spinning icon is stopped in the location callback, and the label shows a
				// placeholder until the address arrives through mhandler.
				Animation animation = AnimationUtils.loadAnimation(SheHuiXiangqingActivity.this, R.anim.anim_scoiety_shuaxin);
				animation.setInterpolator(new LinearInterpolator());
				scoiety_details_shuaxin.startAnimation(animation);
				scoiety_details_currentaddress.setText("正在刷新...");
				AddressUtil.getInstance(SheHuiXiangqingActivity.this).start(new OnLocationCallBack() {
					
					@Override
					public void onCallBack(double latitude, double longitude, String address) {
						scoiety_details_shuaxin.clearAnimation();
						mhandler.obtainMessage(0, address).sendToTarget();
					}
				});
			}
		});
		
		//点击抢单
		qiang_xiangqing_scoiety.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				SavaCourierId savaCourierId = new SavaCourierId(SheHuiXiangqingActivity.this);
				String uid = savaCourierId.getUid();
				// The claim request carries the courier uid stored by SavaCourierId, the order id
				// as oid and a fixed type of "0".
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("oid", order.id);
				params.addBodyParameter("type", "0");
				http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.QIANG_SCOIETY, params, new RequestCallBack<String>(){

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						System.out.println("responseInfo"+responseInfo.result);
						QiangResult qiangResult = gson.fromJson(responseInfo.result, QiangResult.class);
						// The response is checked in order: a non-empty error is shown as is;
						// otherwise info "1" means claimed and "0" means refused, and any other
						// info value shows nothing. Both error and info must be non-null, since
						// equals is called on them.
						if(!qiangResult.error.equals("")){
							Toast.makeText(getApplicationContext(), qiangResult.error, Toast.LENGTH_SHORT).show();
						}else{
							if(qiangResult.info.equals("1")){
								Toast.makeText(getApplicationContext(), "抢单成功，可在我的订单里查看。", Toast.LENGTH_SHORT).show();
								// Removes every entry with this order's id from the list page's
								// shared data, walking backward so a removal never shifts an index
								// still to be visited; with ids [a, b, b], i=2 and then i=1 remove
								// both b entries. The adapter is then notified and the activity
								// finishes.
								SheHuiDingDanViewPager shehui = SheHuiDingDanViewPager.getInstance(getParent());
								for (int i = shehui.data.size() - 1; i >= 0; i--)
									if (shehui.data.get(i).id.equals(order.id))
										shehui.data.remove(i);
								shehui.scoietyIndentAdapter.notifyDataSetChanged();
								finish();
							}else if(qiangResult.info.equals("0")){
								Toast.makeText(getApplicationContext(), "抢单失败，请重新抢单。", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						
						// Only transport failures land here; a refusal from the server arrives in
						// onSuccess as an error or info "0".
						Toast.makeText(getApplicationContext(), "网络强求失败，请检查网络。", Toast.LENGTH_SHORT).show();
					}
					
				});
			}
		});
		
		//GoHere!
		scoiety_gohere.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// eli is parsed as latitude and elo as longitude; a value that is not a decimal
				// number throws NumberFormatException, which nothing here catches.
				double lat = Double.parseDouble(order.eli);
				double lng = Double.parseDouble(order.elo);
				NaviPara navi = new NaviPara();
				navi.setTargetPoint(new LatLng(lat, lng));
				try {
					AMapUtils.openAMapNavi(navi, SheHuiXiangqingActivity.this.getApplicationContext());
				} catch (AMapException e) {
					AMapUtils.getLatestAMapApp(SheHuiXiangqingActivity.this.getApplicationContext());
				}
			}
		});
	}

	private void addData() {
		Intent intent = getIntent();
		// A missing or mistyped extra leaves order null, and the first field access below then
		// throws; listPosition falls back to -1 when "indentid" is absent.
		order = (ScoietyIntentResult.Scoiety) intent.getSerializableExtra("scoietyindent");
		listPosition = intent.getIntExtra("indentid", -1);
		
		//当前地址
		scoiety_details_currentaddress.setText(new DataAddress(SheHuiXiangqingActivity.this).getAddress());
		//距离
		scoiety_details_dis.setText("距离您:"+order.dis+"Km");
		scoiety_details_from.setText(order.from);
		scoiety_details_to.setText(order.to);
		scoiety_details_creat.setText("下单时间: "+order.creat);
		scoiety_details_fromuser.setText("发货人"+order.fromuser);
		scoiety_details_frommob.setText(order.frommob);
		scoiety_details_fare.setText(order.fare+"元");
		scoiety_details_number.setText("数量:"+order.numb+"件");
		scoiety_details_touser.setText("收货人:"+order.touser);
		scoiety_details_tomob.setText(order.tomob);
		
		
		// One row per entry in order.prod, showing its name and numb; getView inflates a new row
		// on every call instead of reusing convertView.
		shehui_dingdan_xiangqing_listview.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(getApplicationContext(), R.layout.item_shehui_xiangqing, null);
				TextView name = (TextView) view.findViewById(R.id.wancheng_detail_name);
				TextView number = (TextView) view.findViewById(R.id.wancheng_detail_number);
				name.setText(order.prod.get(position).name);
				number.setText(order.prod.get(position).numb);
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return order.prod.get(position);
			}
			
			@Override
			public int getCount() {
				return order.prod.size();
			}
		});
	}
}
