/*
 * Wraps the AMap location client as one shared instance that reports positions through an
 * OnLocationCallBack. The client is built and configured once, when the class loads. start stores
 * the callback and begins updates, and stop halts them. Each fix or failure goes to the callback
 * that was set most recently.
 */
package com.syvolin;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syvolin.view.LocationApplication;

public class AddressUtil implements AMapLocationListener {
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private OnLocationCallBack callback;
	private static Context context;
	/**
	 * Created eagerly, so LocationApplication.mContext must already be set before this class is
	 * first used.
	 */
	private static AddressUtil instance = new AddressUtil();

	private AddressUtil() {
		locationClient = new AMapLocationClient(LocationApplication.mContext);
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位监听
		locationClient.setLocationListener(this);
		initOption();
		locationClient.setLocationOption(locationOption);
	}

	public static AddressUtil getInstance(Context c) {
		context = c;
		return instance;
	}

	public void start(OnLocationCallBack callback) {
		this.callback = callback;
		locationClient.startLocation();
	}

	public void stop() {
		locationClient.stopLocation();
	}

	private void initOption() {
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		// 设置是否开启缓存
		locationOption.setLocationCacheEnable(true);
		// 设置是否获取最近的定位结果
		locationOption.setOnceLocationLatest(true);
		// 设置发送定位请求的时间间隔
		locationOption.setInterval(1000l);
	}

	@Override
	public void onLocationChanged(AMapLocation amaplocation) {
		// An error code of 0 marks a successful fix; the address is province, city and district
		// joined with no separator.
		if (amaplocation != null && amaplocation.getErrorCode() == 0) {
			// 获取经纬度信息与城市地址信息
			callback.onCallBack(amaplocation.getLatitude(),
					amaplocation.getLongitude(),
					amaplocation.getProvince() + amaplocation.getCity()
							+ amaplocation.getDistrict());
		} else {
			// Failures still invoke the callback, with zero coordinates and a fixed message in
			// place of an address.
			callback.onCallBack(0d, 0d, "获取位置失败");
		}
	}
}
