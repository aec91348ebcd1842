/*
 * Shows the courier a list of nearby social orders and lets them grab one. initData starts a
 * location lookup, and its callback posts the coordinates and uid. The JSON reply replaces the
 * shared data list; the adapter is created on the first non-empty load and only notified after
 * that. The refresh icon spins and repeats the lookup, and the spin stops when the order request
 * ends. A row tap opens the detail screen; a row's grab button posts the order id and, on success,
 * removes that order from data. One instance is kept per live activity, so other screens reach the
 * same data and adapter.
 */
package com.galvatix.fourviewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.domain.QiangResult;
import com.syvolin.domain.ScoietyIntentResult;
import com.syvolin.view.R;
import com.syvolin.viewpager.BaseViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 社会订单：接单页的第一页，KeFuDingDanViewPager 的社会化订单版本。
 */
public class SheHuiDingDanViewPager extends BaseViewPager {

	private ListView galvatix_shehui_listview;
	/**
	 * Backing list read directly by the adapter. Each load clears and refills it and each grab
	 * shrinks it, so positions shift between loads.
	 */
	public ArrayList<ScoietyIntentResult.Scoiety> data = new ArrayList<ScoietyIntentResult.Scoiety>();
	public ScoietyIndentAdapter scoietyIndentAdapter;
	private ImageView shehui_shuaxin;
	private TextView indent_shehui_currAdr;

	@Override
	public View AddLayout() {
		mView = View.inflate(mActivity, R.layout.viewpager_shehuidingdan, null);
		galvatix_shehui_listview = (ListView) mView.findViewById(R.id.galvatix_shehui_listview);
		indent_shehui_currAdr = (TextView) mView.findViewById(R.id.indent_shehui_currAdr);
		shehui_shuaxin = (ImageView) mView.findViewById(R.id.shehui_shuaxin);
		return mView;
	}

	/**
	 * 单例：SheHuiXiangqingActivity 通过它拿到 data 和 scoietyIndentAdapter。
	 * 它所属的 Activity 销毁后（旋转、重新打开），下次调用重新创建。
	 */
	private static SheHuiDingDanViewPager shehui;

	private SheHuiDingDanViewPager(Activity mActivity) {
		super(mActivity);
	}

	public static SheHuiDingDanViewPager getInstance(Activity mActivity) {
		// A destroyed activity's instance is replaced so the page belongs to the activity passed
		// in. While the old activity is alive, the argument is ignored.
		if (shehui == null || shehui.mActivity.isDestroyed()) {
			shehui = new SheHuiDingDanViewPager(mActivity);
		}
		return shehui;
	}

	/** 定位成功后加载附近的订单并显示当前地址 */
	private void locate() {
		AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {

			@Override
			public void onCallBack(double lat, double lng, String tvAddress) {
				// getData only starts the request; the list is filled later in its reply callback.
				getData(lat, lng);
				indent_shehui_currAdr.setText(tvAddress);
			}
		});
	}

	@Override
	public void initData() {
		locate();

		shehui_shuaxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//开启动画
				Animation shuxinAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_scoiety_shuaxin);
				// The linear interpolator keeps the spin at a constant speed. clearAnimation in
				// getData's success and failure callbacks stops it.
				shuxinAnimation.setInterpolator(new LinearInterpolator());
				shehui_shuaxin.startAnimation(shuxinAnimation);

				// 刷新时重新定位
				locate();
			}
		});

		galvatix_shehui_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, SheHuiXiangqingActivity.class);
				Bundle bundle = new Bundle();
				// The order is serialized into the intent, so the detail screen works on its own
				// copy rather than the object held in data.
				bundle.putSerializable("scoietyindent", data.get(position));
				intent.putExtras(bundle);
				// 详情页抢单成功后按订单 id 从 data 里移除
				intent.putExtra("indentid", position);
				mActivity.startActivity(intent);
			}
		});
	}

	private void setData() {
		// The adapter is created and attached on the first non-empty load only; later loads just
		// notify it. After empty or failed loads it can still be null, hence the null checks in
		// getData.
		if (scoietyIndentAdapter == null) {
			scoietyIndentAdapter = new ScoietyIndentAdapter();
			galvatix_shehui_listview.setAdapter(scoietyIndentAdapter);
		} else
			scoietyIndentAdapter.notifyDataSetChanged();
	}

	// 抢单 刷新 移除数据
	private void refreshData(int clickItem) {
		// Removes by index. The grab callback finds that index by order id first.
		data.remove(clickItem);
		scoietyIndentAdapter.notifyDataSetChanged();
	}

	public class ScoietyIndentAdapter extends BaseAdapter {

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
			// Copied to a final local so the click listener, which is made again on every bind,
			// refers to this row's position.
			final int itemPosition = position;
			ViewHodler hodler;

			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = View.inflate(mActivity, R.layout.item_galvatix_shehui, null);
				hodler.scoiety_creat = (TextView) convertView.findViewById(R.id.scoiety_creat);
				hodler.scoiety_dis = (TextView) convertView.findViewById(R.id.scoiety_dis);
				hodler.scoiety_from = (TextView) convertView.findViewById(R.id.scoiety_from);
				hodler.scoiety_to = (TextView) convertView.findViewById(R.id.scoiety_to);
				hodler.scoiety_fare = (TextView) convertView.findViewById(R.id.scoiety_fare);
				hodler.scoiety_numb = (TextView) convertView.findViewById(R.id.scoiety_numb);
				hodler.scoiety_qiang = (ImageView) convertView.findViewById(R.id.scoiety_qiang);
				convertView.setTag(hodler);
			} else
				hodler = (ViewHodler) convertView.getTag();
			hodler.scoiety_creat.setText(data.get(position).creat);
			hodler.scoiety_from.setText(data.get(position).from);
			hodler.scoiety_to.setText(data.get(position).to);
			hodler.scoiety_numb.setText("数量:" + data.get(position).numb + "件");
			hodler.scoiety_fare.setText(data.get(position).fare + "元");
			hodler.scoiety_dis.setText(data.get(position).dis + "Km");
			hodler.scoiety_qiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击抢 获取 uid  从服务端反馈数据 显示提示界面
					scoietyQiangdan();
				}

				/**社会化 抢单 */
				private void scoietyQiangdan() {
					HttpUtils http = new HttpUtils();
					RequestParams params = new RequestParams();

					String uid = new SavaCourierId(mActivity).getUid();
					params.addBodyParameter("uid", uid);
					// The order id is captured at tap time, so the reply can find the order by id
					// even if the list changed while the request was out.
					final String grabbed = data.get(itemPosition).id;
					params.addBodyParameter("oid", grabbed);
					// 与社会订单详情页的抢单相同
					params.addBodyParameter("type", "0");

					http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.QIANG_SCOIETY, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("抢单返回数据：" + responseInfo.result);
							Gson gson = new Gson();
							QiangResult qiangResult = gson.fromJson(responseInfo.result, QiangResult.class);
							// A non-empty error wins. Otherwise info "1" means grabbed and "0"
							// means failed; any other info shows nothing.
							if (!qiangResult.error.equals(""))
								Toast.makeText(mActivity, qiangResult.error, Toast.LENGTH_SHORT).show();
							else if (qiangResult.info.equals("1")) {
								// The scan runs from the end so a removal does not skip the next
								// entry. Every entry with that id is removed.
								Toast.makeText(mActivity, "抢单成功，可在我的订单里查看。", Toast.LENGTH_SHORT).show();
								// 抢单成功 后， 刷新 移除！按 id 找，其间别的抢单或刷新可能已挪动它
								for (int i = data.size() - 1; i >= 0; i--)
									if (data.get(i).id.equals(grabbed))
										refreshData(i);

							} else if (qiangResult.info.equals("0")) {
								Toast.makeText(mActivity, "抢单失败，请刷新后重新抢单。", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(mActivity, "网络强求失败，请检查网络。", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});

			return convertView;
		}

		class ViewHodler {
			private TextView scoiety_creat;
			private TextView scoiety_dis;
			private TextView scoiety_from;
			private TextView scoiety_to;
			private TextView scoiety_fare;
			private TextView scoiety_numb;
			private ImageView scoiety_qiang;
		}
	}

	@Override
	public void initLocation() {

	}

	private void getData(double lat, double lng) {

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		// Coordinates go out as decimal strings made by concatenation, e.g. 31.2 becomes "31.2".
		params.addBodyParameter("latitude", lat + "");
		params.addBodyParameter("longitude", lng + "");
		params.addBodyParameter("uid", new SavaCourierId(mActivity).getUid());

		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_SOCIETY, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops the refresh spin whatever the reply holds.
				shehui_shuaxin.clearAnimation();
				Gson gson = new Gson();
				ScoietyIntentResult scoietyResult = gson.fromJson(responseInfo.result, ScoietyIntentResult.class);
				// A null result, as from an empty body, counts as success with no orders. The
				// error field is therefore read only when a result exists.
				if (scoietyResult == null || scoietyResult.error.equals("")) {
					// 获取数据成功 做处理
					if (scoietyResult == null || scoietyResult.order == null || scoietyResult.order.size() == 0) {
						Toast.makeText(mActivity, "当前没有订单，请稍后再试。", Toast.LENGTH_SHORT).show();
						// Old orders are dropped so the list never keeps orders from an earlier
						// location.
						data.clear();
						if (scoietyIndentAdapter != null) {
							scoietyIndentAdapter.notifyDataSetChanged();
						}
					} else {
						// 刷新数据
						data.clear();
						// Refills the same list in place instead of assigning a new one, because
						// the adapter reads this exact list.
						data.addAll(scoietyResult.order);
						setData();
					}

				} else {//获取数据失败 提示
					// On a server error the list is emptied and the error text is shown.
					data.clear();
					if (scoietyIndentAdapter != null) {
						scoietyIndentAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, scoietyResult.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the spin stops but the current list stays.
				shehui_shuaxin.clearAnimation();
			}
		});

	}

}
