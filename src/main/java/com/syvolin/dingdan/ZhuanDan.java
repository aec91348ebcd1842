/*
 * Lists the orders returned by URL_ZHUANDAN in a pull-to-refresh list, and each row has accept and
 * refuse buttons. As on the other pages, initData and each pull wait for an AddressUtil location
 * callback before getData posts the stored uid as cid. The response fills the shared data list,
 * and setDateToListView attaches or notifies the adapter. A button opens a confirmation dialog,
 * then posts the row's oid to ZHUANDAN_SURE or ZHUANDAN_REFUSE. On an empty error, removeOrder
 * drops the row locally instead of reloading the list.
 */
package com.syvolin.dingdan;

import com.SyvoLinURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.bean.ZDresult;
import com.syvolin.domain.ZhuanDanBean;
import com.syvolin.view.R;
import com.syvolin.viewpager.BaseViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class ZhuanDan extends BaseViewPager {
	
	private PullToRefreshListView zhuandan_listview;
	
	/**
	 * Created on the first non-empty load and reused after that, so getCount reads data only once
	 * it exists.
	 */
	private ZhuanDanAdapter adapter;
	
	/**
	 * Null until the first non-empty response. Loads clear and refill it in place, and removeOrder
	 * deletes entries from it, so all three share one list object.
	 */
	private ArrayList<ZhuanDanBean.ZhuanDanType> data;
	
	public ZhuanDan(Activity activity) {
		super(activity);
	}

	@Override
	public View AddLayout() {
		View view = View.inflate(mActivity, R.layout.dingdan_zhuandan, null);
		zhuandan_listview = (PullToRefreshListView)view.findViewById(R.id.zhuandan_listview);
//		设置刷新模式
		zhuandan_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
//		设置刷新提示文字
		zhuandan_listview.getLoadingLayoutProxy(true,true).setPullLabel("上拉刷新");
		zhuandan_listview.getLoadingLayoutProxy(true,true).setReleaseLabel("松开以刷新");
		zhuandan_listview.getLoadingLayoutProxy(true,true).setRefreshingLabel("加载数据中...");
		return view;
	}

	@Override
	public void initData() {
//		获取定位信息
		AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
			@Override
			public void onCallBack(double latitude, double longitude, String address) {
				// The request is sent only from inside the location callback.
				getData(latitude,longitude);
			}
		});
//		设置刷新监听
		zhuandan_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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
	}
	
	/**
	 * 根据请求到的数据更新listview
	 */
	private void setDateToListView() {
//		设置适配器
		if(adapter == null){
			// The first call attaches the adapter, and later calls just notify it, since the list
			// object it reads stays the same.
			adapter = new ZhuanDanAdapter();
			zhuandan_listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 点击确定转单按钮
	 */
	private void clickZhuandanSure(final String oid){
		// oid is final so the response callback can still pass it to removeOrder once the server
		// answers.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.ZHUANDAN_SURE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "接受转单失败，刷新后重新接受", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ZDresult result = gson.fromJson(responseInfo.result, ZDresult.class);
				// Success requires a parsed result whose error is exactly the empty string, and
				// "".equals also handles a null error. A null result or null error shows the fixed
				// failure text; any other error text is shown as it is.
				if(result != null && "".equals(result.error)){
					Toast.makeText(mActivity, "已接受该转单，请在“接单下面”查看", Toast.LENGTH_SHORT).show();
					// The row is dropped locally as soon as the server confirms, without fetching
					// the list again.
					removeOrder(oid);
				}else{
					Toast.makeText(mActivity, result == null || result.error == null ? "接受转单失败，刷新后重新接受" : result.error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 点击拒绝转单按钮
	 */
	private void clickZhuandanRefuse(final String oid){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		// Follows the same flow as the accept request, with the same success rule, but posts to
		// the refuse endpoint.
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.ZHUANDAN_REFUSE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "拒绝转单失败，刷新后重新接受", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ZDresult result = gson.fromJson(responseInfo.result, ZDresult.class);
				if(result != null && "".equals(result.error)){
					Toast.makeText(mActivity, "已拒绝该转单", Toast.LENGTH_SHORT).show();
					removeOrder(oid);
				}else{
					Toast.makeText(mActivity, result == null || result.error == null ? "拒绝转单失败，刷新后重新接受" : result.error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 按订单 id 从列表移除：请求期间刷新或别的接受/拒绝可能已挪动它的位置
	 */
	private void removeOrder(String oid){
		// The loop runs backwards so removing index i does not shift entries that are still to be
		// checked. Every entry with that id is removed, so ids [a, b, a] with oid a leave [b]. If
		// a refresh has already dropped the order, nothing is removed, but the adapter is still
		// notified.
		for(int i = data.size() - 1; i >= 0; i--){
			if(data.get(i).id.equals(oid)){
				data.remove(i);
			}
		}
		setDateToListView();
	}
	
	@Override
	public void initLocation() {
	}
	/**
	 * 获取转单数据
	 */
	private void getData(double latitude,double longitude) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored uid is sent under the key cid, and it is the only parameter of this request.
		String cid = new SavaCourierId(mActivity).getUid();
		params.addBodyParameter("cid", cid);
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_ZHUANDAN, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				zhuandan_listview.onRefreshComplete();
				Gson gson = new Gson();
				ZhuanDanBean result = gson.fromJson(responseInfo.result, ZhuanDanBean.class);
				// A null result is treated as an empty list. An empty error string means success,
				// and other error text clears the rows and is shown.
				if(result == null || result.error.equals("")){
					if(result == null || result.data.size() == 0){
						Toast.makeText(mActivity, "当前没有任何转单。稍后再试", Toast.LENGTH_SHORT).show();
						zhuandan_listview.onRefreshComplete();
						if(ZhuanDan.this.data != null){
							ZhuanDan.this.data.clear();
						}
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
					}else{
						// The list is created only once. After that, every load clears it and adds
						// the new orders, so the adapter's reference stays valid.
						if(ZhuanDan.this.data == null){
							ZhuanDan.this.data = new ArrayList<ZhuanDanBean.ZhuanDanType>();
						}
						ZhuanDan.this.data.clear();
						ZhuanDan.this.data.addAll(result.data);
						setDateToListView();
					}
				}else{
					// Stale rows are cleared on a server error before the message is shown.
					if(ZhuanDan.this.data != null){
						ZhuanDan.this.data.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, result.error, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the existing rows stay, and only the header is closed.
				Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
				zhuandan_listview.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 转单listview适配器
	 */
	private class ZhuanDanAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// data is non-null here because the adapter is created only after a non-empty load.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler holder;
			// 按订单 id 记下，对话框打开期间列表可能变动
			final String oid = data.get(position).id;
			// The holder is cached in the tag, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = View.inflate(mActivity, R.layout.item_dingdan_wancheng, null);
				holder = new ViewHodler();
				holder.zhuandan_fname = (TextView)convertView.findViewById(R.id.zhuandan_fname);
				holder.zhuandan_fnob = (TextView)convertView.findViewById(R.id.zhuandan_fnob);
				holder.zhuandan_from = (TextView)convertView.findViewById(R.id.zhuandan_from);
				holder.zhuandan_to = (TextView)convertView.findViewById(R.id.zhuandan_to);
				holder.zhuandan_fare = (TextView)convertView.findViewById(R.id.zhuandan_fare);
				holder.zhuandan_numb = (TextView)convertView.findViewById(R.id.zhuandan_numb);
				holder.zhuandan_sure = (Button)convertView.findViewById(R.id.zhuandan_sure);
				holder.zhuandan_refuse = (Button)convertView.findViewById(R.id.zhuandan_refuse);
				convertView.setTag(holder);
			}else{
				holder = (ViewHodler)convertView.getTag();
			}
			// For example, fname "Li" shows "来自:Li", fare 12 shows "12元", and numb 3 shows
			// "数量:3件".
			holder.zhuandan_fname.setText("来自:"+data.get(position).fname);
			holder.zhuandan_fnob.setText(data.get(position).fmobile);
			holder.zhuandan_from.setText(data.get(position).start);
			holder.zhuandan_to.setText(data.get(position).end);
			holder.zhuandan_fare.setText(data.get(position).fare+"元");
			holder.zhuandan_numb.setText("数量:"+data.get(position).numb+"件");
//			设置按钮监听
			holder.zhuandan_sure.setOnClickListener(new View.OnClickListener() {
				// Both button listeners are replaced on every getView, so a recycled row's buttons
				// act on this row's oid and not the one it showed before.
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage("确定要接受此订单吗？").setTitle("接受订单");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The dialog closes first, and then the request runs asynchronously;
							// the row changes only when the response arrives.
							dialog.dismiss();
							clickZhuandanSure(oid);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling only closes the dialog, and no request is sent.
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			holder.zhuandan_refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the same confirmation flow as accept, but the positive button sends
					// the refuse request for the captured oid.
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage("确定要拒绝此订单吗？").setTitle("拒绝订单");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clickZhuandanRefuse(oid);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			return convertView;
		}
		/**
		 * Holds the row's views so rebinding a recycled row needs no lookups.
		 */
		class ViewHodler{
			private TextView zhuandan_fname;
			private TextView zhuandan_fnob;
			private TextView zhuandan_from;
			private TextView zhuandan_to;
			private TextView zhuandan_fare;
			private TextView zhuandan_numb;
			private Button zhuandan_sure;
			private Button zhuandan_refuse;
		}
	}
}
