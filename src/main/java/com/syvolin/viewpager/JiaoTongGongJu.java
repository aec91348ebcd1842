/*
 * Shows a list of vehicle types fetched with an HTTP POST and lets the user pick one to return to
 * the calling screen. The JSON response is parsed by Gson into the shared vehicle field. Both the
 * adapter and the click listener read that field's cartype list by position. A tap packs the
 * item's id and three of the row's displayed texts into the result Intent, then finishes the
 * activity.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.domain.Vehicle;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//交通工具
public class JiaoTongGongJu extends BaseActivity {

	/**
	 * The result code passed to setResult with the chosen vehicle; a caller has to compare against
	 * this value to recognise the reply.
	 */
	public static final int RESULTCODE = 125;
	private Vehicle vehicle;
	private ListView jiaotonggongju;

	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(),
				R.layout.activity_jiaotonggongju, null);// 里面的布局

		jiaotonggongju = (ListView) view.findViewById(R.id.jiaotonggongju);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("交通工具");
		// The request is asynchronous, so the list has no adapter and shows nothing until
		// onSuccess runs.
		getDataFromNet();

		jiaotonggongju.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These texts are read from the tapped row, not from the model. The returned
				// zaizhong and cheshen therefore carry the prefixes added in getView. For example,
				// a load of "2t" comes back as "载重:2t".
				TextView chenshen = (TextView) view.findViewById(R.id.cheshen);
				TextView carname = (TextView) view.findViewById(R.id.carname);
				TextView zaizhong = (TextView) view.findViewById(R.id.zaizhong);
				
				Intent intent=new Intent();
				// Row position equals the cartype index, because the adapter uses the same index
				// in getItem and getView.
				intent.putExtra("id", vehicle.cartype.get(position).id);
		     	intent.putExtra("zaizhong", zaizhong.getText().toString());
		     	intent.putExtra("cheshen", chenshen.getText().toString());
		     	intent.putExtra("carname", carname.getText().toString());
				// The Intent reaches the caller's onActivityResult with RESULTCODE once finish
				// runs.
				setResult(RESULTCODE, intent);
				// 结束当前页面
				JiaoTongGongJu.this.finish();
			}
		});
	}

	private void getDataFromNet() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				SyvoLinURL.JIAOTONGGONGJU,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						// This replaces the shared field that getCount, getView and the click
						// listener all read.
						vehicle = gson.fromJson(responseInfo.result,
								Vehicle.class);
						// A new adapter is set on each successful response.
						jiaotonggongju.setAdapter(new VehicleAdaper());
						System.out.println(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the list keeps whatever adapter it had, which is none on
						// first load.
						System.out.println("加载失败：" + msg);
					}
				});
	}

	private class VehicleAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return vehicle.cartype.size();
		}

		@Override
		public Object getItem(int position) {
			return vehicle.cartype.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// Rows are recycled: a new row inflates and caches its six views in a holder kept as
			// the tag, and a reused row takes the holder back from its tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_jiaotonggongju, null);
				viewHodler.vehicle_iamge=(ImageView) convertView.findViewById(R.id.vehicle_iamge);
				viewHodler.carname=(TextView) convertView.findViewById(R.id.carname);
				viewHodler.zaizhong=(TextView) convertView.findViewById(R.id.zaizhong);
				viewHodler.cheshen=(TextView) convertView.findViewById(R.id.cheshen);
				viewHodler.start=(TextView) convertView.findViewById(R.id.start);
				viewHodler.beyond=(TextView) convertView.findViewById(R.id.beyond);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			
			//加载图片
			BitmapUtils bitmapUtils = new BitmapUtils(JiaoTongGongJu.this);
			bitmapUtils.display(viewHodler.vehicle_iamge, vehicle.cartype.get(position).cover);
			
			viewHodler.carname.setText(vehicle.cartype.get(position).name);
			viewHodler.zaizhong.setText("载重:"+vehicle.cartype.get(position).load);
			viewHodler.cheshen.setText("车身:"+vehicle.cartype.get(position).volume);
			// start is shown as received, with no label prefix, unlike the other text fields.
			viewHodler.start.setText(vehicle.cartype.get(position).start);
			viewHodler.beyond.setText("超公里费:"+vehicle.cartype.get(position).beyond);
			
			
			return convertView;
		}

		class ViewHodler {
			public ImageView vehicle_iamge;
			public TextView carname;
			public TextView zaizhong;
			public TextView cheshen;
			public TextView start;
			public TextView beyond;
			
		}
	}

	private Bitmap downloadBitmap(String url) {
		try {
			// 获取链接对象
			URL urlObject = new URL(url);
			// 根据链接获取连接对象
			HttpURLConnection openConnection = (HttpURLConnection) urlObject
					.openConnection();
			// 设置参数
			// 设置请求超时
			openConnection.setConnectTimeout(5 * 1000);
			// 设置读取超时
			openConnection.setReadTimeout(5 * 1000);
			// 设置请求方法：GET：默认的请求方法 POST ，请求方法为大写
			openConnection.setRequestMethod("GET");
			// 连接服务器
			openConnection.connect();
			// 判断是否请求成功
			int responseCode = openConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 获取服务器写回的输入流
				InputStream inputStream = openConnection.getInputStream();
				// 把一个流变成一个bitmap对象
				// decodeStream returns null for data it cannot decode, so a 200 response can still
				// yield null.
				return BitmapFactory.decodeStream(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

}
