/*
 * Shows the courier's accepted orders in a pull-to-refresh list and lets them start delivery on an
 * order or transfer it. The first load and each later pull both start a location lookup. Its
 * callback posts the coordinates and the stored uid to the server, and the reply replaces the
 * contents of the shared data list. setData attaches the adapter after the first non-empty load
 * and afterwards only notifies it, while the adapter draws each row according to its status
 * string. Confirming delivery posts the order's oid and flg, then sets that order's status to "3"
 * locally so its row redraws as in delivery.
 */
package com.syvolin.dingdan;

import com.SyvoLinURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.bean.ZDresult;
import com.syvolin.domain.ScoietyIntentResult;
import com.syvolin.view.R;
import com.syvolin.viewpager.BaseViewPager;
import com.syvolin.viewpager.ZhuanDanActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvatix.fourviewpager.YiQiangXiangqingActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
public class GalvaTix extends BaseViewPager {
	private PullToRefreshListView galvatix_liistView;
	public GalvaTixAdapter jiaDanAdapter;
	/**
	 * Static, so it keeps a reference to the last Activity until a call finds it null or destroyed
	 * and replaces it.
	 */
	private static GalvaTix galvaTix = null;
	/**
	 * Order list that the adapter reads directly. It stays null until the first non-empty reply,
	 * is then cleared and refilled in place by getData, and has single entries edited by
	 * InstandPeiSong.
	 */
	public ArrayList<ScoietyIntentResult.Scoiety> data;
	private GalvaTix(Activity activity) {
		super(activity);
	}
	/** 所属 Activity 销毁后（旋转、重新打开），下次调用重新创建 */
	public static GalvaTix getInstance(Activity activity){
		if (galvaTix==null||galvaTix.mActivity.isDestroyed()) {
			galvaTix=new GalvaTix(activity);
		}
		return galvaTix;
	}
	/**
	 * Nothing to do here; initData starts its own location lookups.
	 */
	@Override
	public void initLocation() {
	}

	@Override
	public View AddLayout() {
		// Only inflates the layout and configures the list; the listeners and the data are set up
		// later in initData.
		View view = View.inflate(mActivity, R.layout.dingdan_galvatix, null);
		galvatix_liistView = (PullToRefreshListView) view.findViewById(R.id.galvatix_liistView);
		// Only pulling down from the top is enabled, and that gesture triggers the refresh
		// listener set in initData.
		galvatix_liistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		galvatix_liistView.getLoadingLayoutProxy(true, true).setPullLabel("上拉刷新");// 刚下拉时
		galvatix_liistView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开以刷新");// 下拉到一定距离
		galvatix_liistView.getLoadingLayoutProxy(true, true).setRefreshingLabel("加载数据中...");// 正在加载时
		return view;
	}

	@Override
	public void initData() {
		// The first load waits for a location fix, and getData runs from the callback with those
		// coordinates.
		AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
			@Override
			public void onCallBack(double latitude, double longitude,String address) {
				getData(latitude,longitude);
			}
		});
		// Each pull repeats the lookup so the list reloads from a fresh position, and getData
		// calls onRefreshComplete to end the spinner.
		galvatix_liistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
					@Override
					public void onCallBack(double latitude, double longitude,String address) {
						getData(latitude,longitude);
					}
				});
			}
		});
		galvatix_liistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转至详细界面
				if (data.size()>=position) {
					Intent intent = new Intent(mActivity, YiQiangXiangqingActivity.class);
					Bundle bundle =new Bundle();
					bundle.putSerializable("date", data.get(position-1));
					intent.putExtra("itemIndex", position);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Call only after data is non-null, because the adapter reads the field directly; getData
	 * fills data before calling this.
	 */
	protected void setData() {
		// The first call attaches a new adapter, and later calls only report that data changed, so
		// one adapter serves every refresh.
		if (jiaDanAdapter==null) {
			jiaDanAdapter = new GalvaTixAdapter();
			galvatix_liistView.setAdapter(jiaDanAdapter);
		}else{
			jiaDanAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 构造listView配送中的子条目
	 */
	public class GalvaTixAdapter extends BaseAdapter{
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
			// oid, flg and the position are captured as finals for click listeners that run after
			// getView returns. Every bind sets fresh listeners, so a recycled row acts on the
			// order it currently shows.
			final String oid = data.get(position).id;
			final String flg = data.get(position).flg;
			final int item =position;
			ViewHodler hodler;
			// A new row gets its views looked up once and stored in its tag; a recycled row reuses
			// that holder.
			if (convertView==null) {
				convertView = View.inflate(mActivity, R.layout.item_dingdan_yijiedan, null);
				hodler = new ViewHodler();
				hodler.yijie_creat = (TextView) convertView.findViewById(R.id.yijie_creat);
				hodler.yijie_dis = (TextView) convertView.findViewById(R.id.yijie_dis);
				hodler.yijie_from = (TextView) convertView.findViewById(R.id.yijie_from);
				hodler.yijie_to = (TextView) convertView.findViewById(R.id.yijie_to);
				hodler.yijie_fare = (TextView) convertView.findViewById(R.id.yijie_fare);
				hodler.yijie_numb = (TextView) convertView.findViewById(R.id.yijie_numb);
				hodler.yijie_zhuangdan = (ImageView) convertView.findViewById(R.id.yijie_zhuangdan);
				hodler.yijie_lijipeisong = (Button) convertView.findViewById(R.id.yijie_lijipeisong);
				convertView.setTag(hodler);
			}else{
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.yijie_creat.setText(data.get(position).creat);
			hodler.yijie_fare.setText(data.get(position).fare+"元");
			hodler.yijie_from.setText(data.get(position).from);
			hodler.yijie_to.setText(data.get(position).to);
			hodler.yijie_numb.setText("数量:"+data.get(position).numb+"份");
			hodler.yijie_dis.setText(data.get(position).dis+"Km");
			// Status "0" shows the transfer icon and an active white-on-drawable delivery button.
			if (data.get(position).status.equals("0")) {
				hodler.yijie_lijipeisong.setText("立即配送");
				hodler.yijie_zhuangdan.setVisibility(View.VISIBLE);
				hodler.yijie_lijipeisong.setClickable(true);
				hodler.yijie_lijipeisong.setBackgroundResource(R.drawable.yiqiangdingdan2);
				hodler.yijie_lijipeisong.setTextColor(Color.parseColor("#ffffff"));
				hodler.yijie_zhuangdan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// Orders with flg "1" cannot be transferred, and the toast says freight
						// orders are excluded. Any other order opens ZhuanDanActivity with its oid
						// and row position.
						if (data.get(item).flg.equals("1")) {
							Toast.makeText(mActivity, "当前订单为货运单，不能进行转单操作", Toast.LENGTH_LONG).show();
						}else{
							Intent intent = new Intent(mActivity,ZhuanDanActivity.class);
							intent.putExtra("oid", oid);
							intent.putExtra("item", item);
							mActivity.startActivity(intent);
						}
					}
				});
				hodler.yijie_lijipeisong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InstandPeiSong(item,oid,flg);
					}
				});
				
			}else if (data.get(position).status.equals("2")) {
				// Status "2" allows delivery but hides the transfer icon.
				hodler.yijie_lijipeisong.setText("立即配送");
				hodler.yijie_zhuangdan.setVisibility(View.GONE);
				hodler.yijie_lijipeisong.setClickable(true);
				hodler.yijie_lijipeisong.setBackgroundResource(R.drawable.yiqiangdingdan2);
				hodler.yijie_lijipeisong.setTextColor(Color.parseColor("#ffffff"));
				hodler.yijie_lijipeisong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InstandPeiSong(item,oid,flg);
					}
				});
			}else if (data.get(position).status.equals("3")) {
				// Status "3" is also set locally after a successful delivery request. It shows
				// "正在配送..." in red on white with the button made unclickable.
				hodler.yijie_zhuangdan.setVisibility(View.GONE);
				hodler.yijie_lijipeisong.setText("正在配送...");
				hodler.yijie_lijipeisong.setClickable(false);
				hodler.yijie_lijipeisong.setBackgroundColor(Color.parseColor("#ffffff"));
				hodler.yijie_lijipeisong.setTextColor(Color.parseColor("#ff0000"));
			}
			return convertView;
		}
		
		
		/**
		 * Caches a row's views so that binding a recycled row skips findViewById.
		 */
		class ViewHodler{
			private TextView yijie_creat;
			private TextView yijie_from;
			private TextView yijie_to;
			private TextView yijie_numb;
			private TextView yijie_fare;
			private TextView yijie_dis;
			private ImageView yijie_zhuangdan;
			private Button yijie_lijipeisong;
		}
	}
	/**
	 * 立即配送
	 * @param item
	 * @param oid
	 * @param flg
	 */
	private void InstandPeiSong(final int item,final String oid,final String flg){
		// Asks for confirmation first; only the positive button sends the delivery request for oid
		// and flg.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("配送订单").setMessage("您是否确定立即配送该订单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("oid", oid);
				params.addBodyParameter("flg", flg);
				// send returns before the reply arrives, so the dialog is dismissed right after
				// the request goes out rather than after the result.
				http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_INSTANDSEND, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mActivity, "立即配送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						ZDresult result = new Gson().fromJson(responseInfo.result, ZDresult.class);
						// Success requires error to equal the empty string. A null result or a
						// null error shows the generic failure text, and any other error text is
						// shown as is. For example, error "" continues, while error null shows the
						// generic message.
						if (result == null || !"".equals(result.error)) {
							Toast.makeText(mActivity, result == null || result.error == null ? "立即配送失败，请稍后再试！" : result.error, Toast.LENGTH_SHORT).show();
							return;
						}
						System.out.println("立即配送成功");
						// 按 id 找：请求期间的刷新可能已挪动它的位置
						for (ScoietyIntentResult.Scoiety order : data)
							if (order.id.equals(oid)) order.status = "3";
						// Redraws the list so the matched order's row now renders as status "3".
						jiaDanAdapter.notifyDataSetChanged();
					}
				});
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
	 * 发送网络请求，从后台请求数据
	 * @param latitude
	 * @param longitude
	 */
	private void getData(double latitude,double longitude){
		// Posts the coordinates as strings plus the stored courier uid. Both the failure and
		// success callbacks call onRefreshComplete, so the pull spinner stops either way.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("latitude", latitude+"");
		params.addBodyParameter("longitude", longitude+"");
		params.addBodyParameter("uid", new SavaCourierId(mActivity).getUid());
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_YIJIEDAN, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				galvatix_liistView.onRefreshComplete();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				galvatix_liistView.onRefreshComplete();
				Gson gson = new Gson();
				ScoietyIntentResult scoietyIntentResult = gson.fromJson(responseInfo.result, ScoietyIntentResult.class);
				// A null reply or an empty error counts as success. If the reply is null or its
				// order list is empty, a no-orders toast appears and the current rows are cleared
				// rather than left stale.
				if (scoietyIntentResult==null||scoietyIntentResult.error.equals("")) {
					if (scoietyIntentResult==null||scoietyIntentResult.order.size()==0) {
						Toast.makeText(mActivity, "当前没有接单，请稍候再试。", Toast.LENGTH_SHORT).show();
						if (data!=null) {
							data.clear();
						}
						if (jiaDanAdapter!=null) {
							jiaDanAdapter.notifyDataSetChanged();
						}
					}else{
						// data is created on the first non-empty reply and afterwards cleared and
						// refilled in place. setData then attaches the adapter or notifies it.
						if (data==null) {
							data=new ArrayList<ScoietyIntentResult.Scoiety>();
						}else{
							data.clear();
						}
						data.addAll(scoietyIntentResult.order);
						setData();
					}
				}else{
					// A non-empty error also empties the list before the server's error text is
					// shown.
					if (data!=null) {
						data.clear();
					}
					if (jiaDanAdapter!=null) {
						jiaDanAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, scoietyIntentResult.error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
}
