/*
 * Builds two pop-up windows. selectCity reads a province, city and district tree from a JSON asset
 * and shows three linked wheels at the bottom of the screen. A province change rebuilds the city
 * wheel and then the district wheel; a city change rebuilds only the district wheel. Confirm
 * reports the three selected names. publishSuccess shows a centred confirm and cancel prompt. Both
 * windows are focusable and dismiss themselves before calling back.
 */
package com.syvolin.utlis;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.syvolin.datautils.OnWheelChangedListener;
import com.syvolin.datautils.OnWheelScrollListener;
import com.syvolin.datautils.WheelAdapter;
import com.syvolin.datautils.WheelView;
import com.syvolin.view.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 弹出窗口：省市区选择、提示确认
 */
public class PopupUtils {
	/**
	 * Read from the assets on every selectCity call. It holds an array of provinces with name and
	 * city, and each city has name and area.
	 */
	private static final String CITY_FILE = "city.json";

	/**
	 * 选择省市区的回调
	 */
	public interface OnFinishListener {
		/** 某个滚轮滚动结束 */
		public void onFinish(WheelView view);

		/** 点击确定 */
		public void onFinish(String provice, String city, String area);
	}

	/**
	 * 提示窗口的确定、取消回调
	 */
	public interface onSuccessClick {
		public void onSure();

		public void onCancel();
	}

	/**
	 * 在窗口底部弹出省、市、区三个滚轮
	 */
	public static void selectCity(Activity activity, final OnFinishListener listener) {
		final Province[] provinces = readCity(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_city, null);
		final WheelView wv_province = (WheelView) view.findViewById(R.id.popup_city_province);
		final WheelView wv_city = (WheelView) view.findViewById(R.id.popup_city_city);
		final WheelView wv_district = (WheelView) view.findViewById(R.id.popup_city_district);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Setting a background drawable lets the window be dismissed by a touch outside it or the
		// back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		wv_province.setAdapter(new ArrayWheelAdapter(provinceNames(provinces)));
		// The city and district wheels are filled for the first province before any listener is
		// added, so this setup fires no callbacks.
		updateCities(provinces, wv_province, wv_city, wv_district);

		// 省变了刷新市和区，市变了刷新区
		wv_province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the province wheel's current index rather than newValue. The result is the
				// same, because the listener runs after the value has changed.
				updateCities(provinces, wv_province, wv_city, wv_district);
			}
		});
		wv_city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts(provinces, wv_province, wv_city, wv_district);
			}
		});

		// One listener is shared by all three wheels and reports whichever wheel stopped. Scroll
		// starts are ignored.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				listener.onFinish(wheel);
			}
		};
		wv_province.addScrollingListener(scrollListener);
		wv_city.addScrollingListener(scrollListener);
		wv_district.addScrollingListener(scrollListener);

		view.findViewById(R.id.popup_city_sure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each wheel's current adapter supplies its name. The change listeners keep those
				// adapters in step with the province and city shown.
				String province = wv_province.getAdapter().getItem(wv_province.getCurrentItem());
				String city = wv_city.getAdapter().getItem(wv_city.getCurrentItem());
				String district = wv_district.getAdapter().getItem(wv_district.getCurrentItem());
				// Dismissed before the callback, so the callback can open another window.
				popupWindow.dismiss();
				listener.onFinish(province, city, district);
			}
		});
		view.findViewById(R.id.popup_city_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Anchored to the decor view so the window sits at the bottom of the screen.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 在 parent 中间弹出提示，确定调 onSure，取消调 onCancel
	 */
	public static void publishSuccess(Activity activity, View parent, final onSuccessClick click) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_success, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		view.findViewById(R.id.popup_success_sure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				click.onSure();
			}
		});
		view.findViewById(R.id.popup_success_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				click.onCancel();
			}
		});
		// Centred in the window of parent; parent only supplies the window token.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private static void updateCities(Province[] provinces, WheelView wv_province,
			WheelView wv_city, WheelView wv_district) {
		// Indexes into the same array the province wheel was filled from, so the wheel position
		// and array index match.
		List<City> cities = provinces[wv_province.getCurrentItem()].city;
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).name;
		}
		wv_city.setAdapter(new ArrayWheelAdapter(names));
		// setValue resets the wheel to the first city without calling the change listeners. The
		// districts are therefore rebuilt once, by the direct call below.
		wv_city.setValue(0);
		updateDistricts(provinces, wv_province, wv_city, wv_district);
	}

	private static void updateDistricts(Province[] provinces, WheelView wv_province,
			WheelView wv_city, WheelView wv_district) {
		// Assumes the city wheel already holds this province's cities; updateCities rebuilds it
		// before calling here.
		City city = provinces[wv_province.getCurrentItem()].city.get(wv_city.getCurrentItem());
		wv_district.setAdapter(new ArrayWheelAdapter(city.area.toArray(new String[city.area.size()])));
		wv_district.setValue(0);
	}

	private static String[] provinceNames(Province[] provinces) {
		String[] names = new String[provinces.length];
		for (int i = 0; i < provinces.length; i++) {
			names[i] = provinces[i].name;
		}
		return names;
	}

	/**
	 * 从 assets 读取省市区数据
	 */
	private static Province[] readCity(Activity activity) {
		try {
			InputStream in = activity.getAssets().open(CITY_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Bytes are decoded as UTF-8 only after all have been read, so a multibyte character
			// split across two buffer reads stays whole.
			return new Gson().fromJson(out.toString("UTF-8"), Province[].class);
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable asset gives an empty array instead of an exception.
			return new Province[0];
		}
	}

	private static class Province {
		/**
		 * Field names are the JSON keys Gson matches: name and city here, name and area in City.
		 */
		String name;
		List<City> city;
	}

	private static class City {
		String name;
		List<String> area;
	}

	private static class ArrayWheelAdapter implements WheelAdapter {
		private String[] items;

		ArrayWheelAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public String getItem(int index) {
			return items[index];
		}

		@Override
		public int getMaximumLength() {
			// Longest item length in characters; it is 0 when there are no items.
			int max = 0;
			for (String item : items) {
				max = Math.max(max, item.length());
			}
			return max;
		}
	}
}
