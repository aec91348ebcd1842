/*
 * Shows the orders returned by URL_WANCHENG for the current courier in a pull-to-refresh list
 * inside a view pager page. AddLayout builds the list and its header labels. initData and every
 * pull both ask AddressUtil for a location, and only its callback calls getData, which posts
 * latitude, longitude and the stored uid. The parsed orders are copied into the shared data list,
 * and setData either attaches the adapter or notifies it. Tapping a row opens
 * WanChengXiangqingActivity with that order.
 */
package com.syvolin.dingdan;

import com.SyvoLinURL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.domain.ScoietyIntentResult;
import com.syvolin.view.R;
import com.syvolin.viewpager.BaseViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvatix.fourviewpager.WanChengXiangqingActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class WanCheng extends BaseViewPager {
	
	/**
	 * Shared by the response callback, the adapter and the click listener. It stays null until the
	 * first non-empty response; after that it is only cleared and refilled in place, so the
	 * adapter keeps reading the same list object.
	 */
	private ArrayList<ScoietyIntentResult.Scoiety> data;

	private PullToRefreshListView wancheng_listview;
	
	/**
	 * Created only in setData, after data has been filled, so its getCount never sees a null list.
	 */
	private WanChengAdapter wanchengAdapter;
	
	public WanCheng(Activity activity) {
		super(activity);
	}

	@Override
	public View AddLayout() {
		View view=View.inflate(mActivity, R.layout.dingdan_wancheng, null);
		wancheng_listview = (PullToRefreshListView)view.findViewById(R.id.wancheng_listview);
//		设置刷新模式
		wancheng_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
//		设置刷新提示文字
		wancheng_listview.getLoadingLayoutProxy(true,true).setPullLabel("上拉刷新");
		wancheng_listview.getLoadingLayoutProxy(true,true).setReleaseLabel("松开以刷新");
		wancheng_listview.getLoadingLayoutProxy(true,true).setRefreshingLabel("加载数据中...");
		return view;
	}

	@Override
	public void initData() {
//		获取定位信息
		AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
			@Override
			public void onCallBack(double latitude, double longitude, String address) {
				// The list is requested only after a location arrives; if this callback never
				// fires, no request is sent.
				getData(latitude,longitude);
			}
		});
//		设置刷新监听
		wancheng_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
//				进行重新刷新数据定位
				AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
					@Override
					public void onCallBack(double latitude, double longitude,String address) {
						getData(latitude, longitude);
					}
				});
			}
		});
//		添加listview中点击事件的监听
		wancheng_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//				刷新头占据列表的第一个条目，所以需要把位置-1
				int index = position - 1;
				Intent intent = new Intent(mActivity,WanChengXiangqingActivity.class);
				Bundle bundle = new Bundle();
				// With the header taking position 0, tapping the first order gives position 1 and
				// index 0.
				bundle.putSerializable("result", data.get(index));
				intent.putExtras(bundle);
				// Carries the unadjusted position, one more than the index used into data.
				intent.putExtra("item", position);
				mActivity.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * The first call creates the adapter and attaches it. Later calls only notify it, because the
	 * adapter reads data directly and that list is reused.
	 */
	protected void setData() {
		if(wanchengAdapter == null){
			wanchengAdapter = new WanChengAdapter();
			wancheng_listview.setAdapter(wanchengAdapter);
		}else{
			wanchengAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void initLocation() {
	}
	/**
	 * Coordinates are sent as strings built by concatenation, so 31.2 is sent as "31.2". The uid
	 * is read from SavaCourierId on each call.
	 */
	private void getData(double latitude,double longitude) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("latitude", latitude+"");
		params.addBodyParameter("longitude", longitude+"");
		params.addBodyParameter("uid", new SavaCourierId(mActivity).getUid());
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_WANCHENG, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The refresh header is closed before parsing, so it collapses whatever the
				// response holds.
				wancheng_listview.onRefreshComplete();
				Gson gson  = new Gson();
				ScoietyIntentResult result = gson.fromJson(responseInfo.result,  ScoietyIntentResult.class);
				// A null result is treated as an empty order list. An empty error string means
				// success, and any other error text clears the rows and is shown as a toast.
				if(result == null || result.error.equals("")){
					if(result == null || result.order.size() == 0){
						Toast.makeText(mActivity, "当前未完成任何订单，请稍候再试。", Toast.LENGTH_SHORT).show();
						if(WanCheng.this.data !=null ){
							WanCheng.this.data.clear();
						}
						if(wanchengAdapter !=null){
							wanchengAdapter.notifyDataSetChanged();
						}
					}else{
						// The orders are copied rather than keeping result.order, so the adapter's
						// reference to data stays valid across loads.
						if(WanCheng.this.data == null){
							WanCheng.this.data = new ArrayList<ScoietyIntentResult.Scoiety>();
							WanCheng.this.data.addAll(result.order);
						}else{
							WanCheng.this.data.clear();
							WanCheng.this.data.addAll(result.order);
						}
						setData();
					}
				}else{
					// Old rows are cleared on a server error so they do not stay on screen beside
					// the error message.
					if(WanCheng.this.data !=null ){
						WanCheng.this.data.clear();
					}
					if(wanchengAdapter !=null){
						wanchengAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, result.error, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the current rows are kept; only the message is shown and
				// the header is closed.
				Toast.makeText(mActivity,"请求数据失败，稍后再试", Toast.LENGTH_SHORT).show();
				wancheng_listview.onRefreshComplete();
			}
		});
	}
	/**
	 * Reads the outer data list by position; each item's id is simply its position.
	 */
	private class WanChengAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored in the row's tag, so findViewById runs only when a new row is
			// inflated and not for recycled ones.
			ViewHodler holder;
			if(convertView==null){
				convertView = View.inflate(mActivity, R.layout.item_galvatix_wancheng, null);
				holder = new ViewHodler();
				holder.wancheng_creat = (TextView)convertView.findViewById(R.id.wancheng_creat);
				holder.wancheng_dis = (TextView)convertView.findViewById(R.id.wancheng_dis);
				holder.wancheng_from = (TextView)convertView.findViewById(R.id.wancheng_from);
				holder.wancheng_to = (TextView)convertView.findViewById(R.id.wancheng_to);
				holder.wancheng_fare = (TextView)convertView.findViewById(R.id.wancheng_fare);
				holder.wancheng_numb = (TextView)convertView.findViewById(R.id.wancheng_numb);
				convertView.setTag(holder);
			}else{
				holder = (ViewHodler)convertView.getTag();
			}
			holder.wancheng_creat.setText(data.get(position).creat);
			// Values are shown with units appended: dis 3.5 shows "3.5Km", fare 12 shows "12元",
			// and numb 2 shows "数量:2件".
			holder.wancheng_dis.setText(data.get(position).dis+"Km");
			holder.wancheng_from.setText(data.get(position).from);
			holder.wancheng_to.setText(data.get(position).to);
			holder.wancheng_fare.setText(data.get(position).fare+"元");
			holder.wancheng_numb.setText("数量:"+data.get(position).numb+"件");
			return convertView;
		}
		class ViewHodler{
			private TextView wancheng_creat;
			private TextView wancheng_dis;
			private TextView wancheng_from;
			private TextView wancheng_to;
			private TextView wancheng_fare;
			private TextView wancheng_numb;
		}
		
	}
	
}
