/*
 * Runs the home page: a banner carousel, dot indicators and shortcut buttons. initData fetches
 * banners over HTTP and wires the buttons. Two of them switch MainActivity's pager to tab 1 or 2
 * and check the matching radio button; two open the message and finance screens. A successful
 * response fills the shared banner list, then setData starts the handler's timed rotation and
 * builds the adapter and one dot per banner. The adapter and addCircle both read banner, so it
 * must be filled first; OnPageChangeListenerClass moves the red dot using previousItem.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvolin.domain.HomeVp;
import com.syvolin.utlis.PopupUtils;
import com.syvolin.view.MainActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class HomeViewPager extends BaseViewPager{
	public HomeViewPager(Activity activity) {
		super(activity);
	}

	private ImageView home_galvatix;
	private ImageView home_iv_message;
	private Button btn_home_mydingdan;
	private Button home_btn_caiwuguanli;
	private ViewPager home_viewpager;
	private LinearLayout home_vp_yuandian_ll;
	private HomeVpAdapter homeVpAdapter;
	/**
	 * Banners from the last successful load; null until then, and the same list object on later
	 * loads.
	 */
	private ArrayList<HomeVp.LunBoImage> banner;
	/**
	 * Page the carousel handler last moved to. Manual swipes do not change it, so the next tick
	 * counts on from here.
	 */
	private int vp_item = 0;
	/**
	 * Each message advances the carousel and schedules the next one 2000 ms later, so the cycle
	 * keeps running until the activity finishes. With 3 banners vp_item goes 1, 2, 0.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mActivity.isFinishing()) {
				return;
			}
			if (vp_item < banner.size() - 1) {
				vp_item++;
			} else {
				vp_item = 0;
			}
			home_viewpager.setCurrentItem(vp_item);
			mhandler.sendEmptyMessageDelayed(0, 2000);
		}
	};
	private ArrayList<ImageView> vpList;
	private ArrayList<View> vpCircleList;
	/**
	 * Dot currently drawn red, so onPageSelected can grey just that one.
	 */
	private int previousItem = 0;
	private LinearLayout ll_parent;
	private View view;

	@Override
	public View AddLayout() {
		mView = View.inflate(mActivity, R.layout.homeviewpager, null);
		home_galvatix = (ImageView) mView.findViewById(R.id.home_galvatix);
		home_iv_message = (ImageView) mView.findViewById(R.id.home_iv_message);
		btn_home_mydingdan = (Button) mView
				.findViewById(R.id.btn_home_mydingdan);
		home_btn_caiwuguanli = (Button) mView
				.findViewById(R.id.home_btn_caiwuguanli);
		home_viewpager = (ViewPager) mView.findViewById(R.id.home_viewpager);
		home_vp_yuandian_ll = (LinearLayout) mView
				.findViewById(R.id.home_vp_yuandian_ll);
		ll_parent = (LinearLayout) mView.findViewById(R.id.ll_parent);

		return mView;
	}

	@Override
	public void initLocation() {

	}

	@Override
	public void initData() {
		// xUtils sends the request asynchronously, so the buttons below are wired before any
		// banner data arrives.
		getData();
		home_galvatix.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).getViewPager().setCurrentItem(1);
				((MainActivity) mActivity).getRadioButtonGalvaTix().setChecked(true);
			}
		});
		btn_home_mydingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).getViewPager().setCurrentItem(2);
				((MainActivity) mActivity).getRadioButtonDingDan().setChecked(true);
			}
		});
		home_iv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MyMessage.class);
				mActivity.startActivity(intent);
			}
		});

		home_btn_caiwuguanli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CoinManageActivity.class);

				mActivity.startActivity(intent);
			}
		});

		// This listener indexes vpCircleList, which addCircle creates once banners have arrived
		// and the adapter is set.
		home_viewpager.setOnPageChangeListener(new OnPageChangeListenerClass());
	}

	private class OnPageChangeListenerClass implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Example: moving from page 2 to 0 greys dot 2, reds dot 0 and sets previousItem to 0.
			vpCircleList.get(previousItem).setBackgroundResource(
					R.drawable.shape_gray);
			vpCircleList.get(position).setBackgroundResource(R.drawable.shape_red);
			previousItem = position;
		}
	}

	private void getData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("v", "1");

		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.HOME_VP,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw response is logged, then Gson maps it onto HomeVp, whose error
						// field decides between showing banners and showing the popup.
						Log.e("arg0.result", responseInfo.result);
						Gson gson = new Gson();
						HomeVp homeVP = gson.fromJson(responseInfo.result,
								HomeVp.class);
						// A null body, or a success without a banner list, is dropped silently,
						// just as onFailure does nothing.
						if (homeVP == null || homeVP.error.equals("") && homeVP.banner == null) {
							return;
						}
						if (homeVP.error.equals("")) {
							if (banner == null) {
								banner = homeVP.banner;
							} else {
								// Later loads refill the existing list in place instead of
								// replacing the reference.
								banner.clear();
								banner.addAll(homeVP.banner);
							}
							setData();
						} else {
							// On a non-empty error a popup is shown over ll_parent. Confirming
							// finishes the host activity; cancelling leaves the page as it is.
							PopupUtils.publishSuccess(mActivity, ll_parent,
									new PopupUtils.onSuccessClick() {

										@Override
										public void onSure() {
											mActivity.finish();
										}
										
										@Override
										public void onCancel() {
										}
									});
						}
					}

				});
	}

	protected void setData() {
		// A delay of 0 starts the rotation at once. A pending message is dropped first, so one
		// self-repeating chain runs.
		mhandler.removeMessages(0);
		mhandler.sendEmptyMessageDelayed(0, 0);
		// The adapter is built only on the first load; later loads notify it and build the dots
		// anew, so there is one dot per banner and dot 0 is the red one.
		if (homeVpAdapter == null) {
			homeVpAdapter = new HomeVpAdapter();
			home_viewpager.setAdapter(homeVpAdapter);
			addCircle();
		} else {
			homeVpAdapter.notifyDataSetChanged();
			home_vp_yuandian_ll.removeAllViews();
			previousItem = 0;
			addCircle();
		}
	}

	private void addCircle() {
		// Rebuilds the dot list from scratch with 15 by 15 pixel dots: dot 0 red, the rest grey.
		// With 3 banners this gives red, grey, grey, with two 15 pixel gaps.
		vpCircleList = new ArrayList<View>();
		View vpcircle = new View(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		vpcircle.setLayoutParams(params);
		vpcircle.setBackgroundResource(R.drawable.shape_red);
		home_vp_yuandian_ll.addView(vpcircle);
		vpCircleList.add(vpcircle);
		System.out.println(banner.size());
		// 从第二个圆点开始就把边界设置成15像素
		for (int i = 1; i < banner.size(); i++) {
			vpcircle = new View(mActivity);
			params = new LinearLayout.LayoutParams(15, 15);
			params.leftMargin = 15;
			vpcircle.setLayoutParams(params);
			vpcircle.setBackgroundResource(R.drawable.shape_gray);
			home_vp_yuandian_ll.addView(vpcircle);
			vpCircleList.add(vpcircle);
		}

	}

	/**
	 * One page per banner. getCount reads the banner field directly, so notifyDataSetChanged picks
	 * up a refilled list.
	 */
	private class HomeVpAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return banner.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final HomeVp.LunBoImage lunBoImage = banner.get(position);
			// A new ImageView is made on each instantiation and filled by BitmapUtils from the
			// banner's img. destroyItem removes it, so no page view is reused.
			ImageView image = new ImageView(mActivity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapUtils utils = new BitmapUtils(mActivity);
			utils.display(image, lunBoImage.img);
			container.addView(image);
			// Tapping a banner opens BannerDetailsActivity with that banner's url extra; the final
			// local keeps the banner reachable from the listener.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							BannerDetailsActivity.class);
					intent.putExtra("url", lunBoImage.url);
					mActivity.startActivity(intent);
				}
			});
			return image;
		}
	}


}
