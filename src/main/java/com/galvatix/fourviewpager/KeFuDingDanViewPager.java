/*
 * Shows a list of orders near the courier's current position and lets the courier grab one.
 * initData starts a location lookup through AddressUtil. Its callback posts the coordinates in
 * getData and shows the address text, and the refresh icon repeats that lookup while spinning
 * until the request answers. getData refills the shared data list in place, and setData attaches
 * the AirlineAdapter on first load or notifies it afterward. Each row's grab icon posts the order
 * id and, on success, removes that order from data; tapping a row opens KeFuXiangqingActivity with
 * the order. initData uses the views AddLayout looks up, so AddLayout has to run first.
 */
package com.galvatix.fourviewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.syvolin.domain.AirLinesResult;
import com.syvolin.domain.QiangResult;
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

public class KeFuDingDanViewPager extends BaseViewPager {

	private ListView galvatix_kefu_listview;
	/**
	 * Rows shown by AirlineAdapter. getData clears and refills this same list object, so the
	 * adapter and KeFuXiangqingActivity, which both hold this list, see new contents without being
	 * handed a new reference.
	 */
	public ArrayList<AirLinesResult.AirLineItem> data = new ArrayList<AirLinesResult.AirLineItem>();
	/**
	 * Stays null until the first non-empty load reaches setData, and both grab paths call
	 * notifyDataSetChanged on it.
	 */
	public AirlineAdapter airlineAdapter;
	private ImageView kefu_shuaxin;
	private TextView indent_kefu_currAdr;
	/**
	 * Expects msg.obj to be a String and writes it into the current-address line on the thread the
	 * Handler was created on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String address = (String) msg.obj;
			indent_kefu_currAdr.setText(address);
		}
	};
	@Override
	public View AddLayout() {
		mView = View.inflate(mActivity, R.layout.viewpager_kefudingdan, null);
		galvatix_kefu_listview = (ListView) mView.findViewById(R.id.galvatix_kefu_listview);
		indent_kefu_currAdr = (TextView) mView.findViewById(R.id.indent_kefu_currAdr);
		kefu_shuaxin = (ImageView) mView.findViewById(R.id.kefu_shuaxin);
		return mView;
	}
/**
 * Single shared instance: it is made for the Activity passed, and later calls return that same
 * object whatever Activity they pass, until that Activity is destroyed (rotation, reopening); then
 * the next call makes a new one. KeFuXiangqingActivity reaches data and airlineAdapter through it.
 */
private static KeFuDingDanViewPager  kefu;
	private KeFuDingDanViewPager(Activity mActivity) {
		super(mActivity);
	}
	public static KeFuDingDanViewPager getInstance(Activity mActivity) {
		if (kefu == null || kefu.mActivity.isDestroyed()) {
			kefu = new KeFuDingDanViewPager(mActivity);
		}
		return kefu;

	}

	@Override
	public void initData() {

		// The first location fix drives the first load: the callback requests orders for those
		// coordinates and shows the address text, so the list stays empty until a fix arrives.
		AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
			
			@Override
			public void onCallBack(double lat, double lng,String tvAddress) {
				getData(lat, lng);
				indent_kefu_currAdr.setText(tvAddress);
				
			}
		});
		
		// The spin started here is stopped only by clearAnimation in getData's onSuccess or
		// onFailure, so the icon keeps turning until a request answers.
		kefu_shuaxin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开启动画
				Animation shuxinAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_scoiety_shuaxin);
				shuxinAnimation.setInterpolator(new LinearInterpolator());
				kefu_shuaxin.startAnimation(shuxinAnimation);
				
				AddressUtil.getInstance(mActivity).start(new OnLocationCallBack() {
					
					@Override
					public void onCallBack(double lat, double lng,String tvAddress) {
						
						getData(lat, lng);
						indent_kefu_currAdr.setText(tvAddress);
						
					
						
					}
				});
			}
		});
		

		// The adapter maps list positions straight to data indices, so position picks the tapped
		// order; the item goes in the Bundle as a Serializable under "airlineresult".
		galvatix_kefu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity,KeFuXiangqingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("airlineresult", data.get(position));
				intent.putExtras(bundle);
				// The list position travels as "indentid". After a successful grab the detail
				// screen removes the order from data by its id, wherever it has moved meanwhile.
				intent.putExtra("indentid", position);
				mActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * The adapter reads data directly, so once it is attached a notify is enough to show the
	 * refilled list.
	 */
	private void setData() {
		if (airlineAdapter == null) {
			airlineAdapter = new AirlineAdapter();
			galvatix_kefu_listview.setAdapter(airlineAdapter);
		} else
			airlineAdapter.notifyDataSetChanged();
	}
	/**
	 * Index that refreshData removes; getView sets it to each row it binds, and the grab loop
	 * reuses it as its counter.
	 */
	private int clickItem ;
	// 抢单 刷新 移除数据
	private void refreshData() {
			data.remove(clickItem);
			airlineAdapter.notifyDataSetChanged();
	}
	public class AirlineAdapter extends BaseAdapter {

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
			// Ids are plain positions, so they shift whenever an entry is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final copy of the position so the grab listener acts on the row this view was bound
			// for, not on later values of clickItem.
			final int itemPosition = position;
			ViewHodler hodler;
			clickItem = position;

			// A null convertView gets a new layout and a ViewHodler kept in its tag; a recycled
			// view gets its holder back from the tag, and every field below is rebound either way.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = View.inflate(mActivity, R.layout.item_galvatix_kefu, null);
				hodler.airline_creat = (TextView) convertView.findViewById(R.id.airline_creat);
				hodler.airline_dis = (TextView) convertView.findViewById(R.id.airline_dis);
				hodler.airline_from = (TextView) convertView.findViewById(R.id.airline_from);
				hodler.airline_to = (TextView) convertView.findViewById(R.id.airline_to);
				hodler.airline_fare = (TextView) convertView.findViewById(R.id.airline_fare);
				hodler.airline_numb = (TextView) convertView.findViewById(R.id.airline_numb);
				hodler.airline_qiang = (ImageView) convertView.findViewById(R.id.airline_qiang);
				convertView.setTag(hodler);
			} else
				hodler = (ViewHodler) convertView.getTag();
			hodler.airline_creat.setText(data.get(position).creat);
			hodler.airline_from.setText(data.get(position).from);
			hodler.airline_to.setText(data.get(position).to);
			// Units are appended as text, e.g. numb 3 shows "数量:3件", fare 12 shows "12元", dis 2.5
			// shows "2.5Km".
			hodler.airline_numb.setText("数量:"+data.get(position).numb+"件");
			hodler.airline_fare.setText(data.get(position).fare + "元");
			hodler.airline_dis.setText(data.get(position).dis + "Km");
			// A new listener is set on every bind, replacing the one a recycled view had for the
			// row it showed before.
			hodler.airline_qiang.setOnClickListener(new View.OnClickListener() {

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
					// The id is captured when the grab icon is clicked, so the success callback
					// can still find the order after positions shift.
					final String grabbed = data.get(itemPosition).id;
					params.addBodyParameter("oid", grabbed);
					params.addBodyParameter("type", "1");

					System.out.println("uid" + uid);
					System.out.println("oid" + data.get(itemPosition).id);

					http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.QIANG_SCOIETY, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("抢单返回数据：" + responseInfo.result);
							Gson gson = new Gson();
							QiangResult  qiangResult = gson.fromJson(responseInfo.result, QiangResult.class);
							// A non-empty error is shown as is; otherwise info "1" counts as a
							// grab and "0" as a refusal, and any other info shows nothing.
							if (!qiangResult.error.equals(""))
								Toast.makeText(mActivity, qiangResult.error, Toast.LENGTH_SHORT).show();
							else if (qiangResult.info.equals("1")) {
								// The removal loop counts down, so removing an entry never shifts
								// indices still to be checked, and every entry with the grabbed id
								// is removed.
								Toast.makeText(mActivity, "抢单成功，可在我的订单里查看。", Toast.LENGTH_SHORT).show();
								// 抢单成功 后， 刷新 移除！ Found by its id, since another grab or a reload
								// may have moved it since the click.
								for (clickItem = data.size() - 1; clickItem >= 0; clickItem--)
									if (data.get(clickItem).id.equals(grabbed))
										refreshData();

							} else if (qiangResult.info.equals("0")) {
								Toast.makeText(mActivity, "抢单失败，请刷新后重新抢单。", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("1111" + error.getExceptionCode());
							Toast.makeText(mActivity, "网络强求失败，请检查网络。", Toast.LENGTH_SHORT).show();

						}
					});

				}

			});

			return convertView;
		}

		class ViewHodler {
			private TextView airline_creat;
			private TextView airline_dis;
			private TextView airline_from;
			private TextView airline_to;
			private TextView airline_fare;
			private TextView airline_numb;
			private ImageView airline_qiang;
		}
	}
	@Override
	public void initLocation() {
		
	}
	
	/**
	 * Coordinates are sent as decimal strings, e.g. lat 31.2 becomes "31.2", together with the
	 * stored uid.
	 */
	private void getData(double lat, double lng ) {
		
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("latitude", lat+"");
		params.addBodyParameter("longitude", lng+"");
		params.addBodyParameter("uid", new SavaCourierId(mActivity).getUid());

		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.URL_AIRLINES, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops the refresh spin whatever the reply contains.
				kefu_shuaxin.clearAnimation();
				Gson gson = new Gson();
				AirLinesResult airLineResult = gson.fromJson(responseInfo.result, AirLinesResult.class);
				// A null parse result or an empty error is treated as success. Then a missing or
				// empty order list clears data and shows the no-orders toast, and otherwise data
				// takes the new orders and setData runs. A non-empty error clears the list and
				// shows that error.
				if (airLineResult == null || airLineResult.error.equals("")) {
					// 获取数据成功 做处理
					if (airLineResult == null || airLineResult.order.size() == 0) {
						Toast.makeText(mActivity, "当前没有订单，请稍后再试。", Toast.LENGTH_SHORT).show();
						if (data != null) {
							data.clear();
						}
						// Before the first non-empty load no adapter is attached, so there is
						// nothing to notify.
						if (airlineAdapter != null) {
							airlineAdapter.notifyDataSetChanged();

						}
					} else {
						// 刷新数据
						if (data == null) {
							data = new ArrayList<AirLinesResult.AirLineItem>();
							data.addAll(airLineResult.order);
						} else {
							data.clear();
							data.addAll(airLineResult.order);
						}
						setData();

					}

				} else {//获取数据失败 提示
					// 刷新失败
					if (data != null) {
						data.clear();
					}
					if (airlineAdapter != null) {
						airlineAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, airLineResult.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only stops the spin; data keeps its previous rows.
				kefu_shuaxin.clearAnimation();
			}
		});
		
	}

	}
