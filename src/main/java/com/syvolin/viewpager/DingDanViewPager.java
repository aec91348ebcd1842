/*
 * Builds the orders page: three tab labels above an inner pager holding three order pages.
 * AddLayout inflates the layout and finds the tabs and pager. initData highlights the first tab,
 * builds the page list, loads page 0, installs the adapter and wires the tabs. A tab click moves
 * the pager and restyles the tabs. A swipe goes through onPageSelected, which loads the new page
 * and highlights its tab, so styling and pager position match either way.
 */
package com.syvolin.viewpager;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.dingdan.GalvaTix;
import com.syvolin.dingdan.WanCheng;
import com.syvolin.dingdan.ZhuanDan;
import com.syvolin.view.R;

import java.util.ArrayList;

public class DingDanViewPager extends BaseViewPager {

	public DingDanViewPager(Activity activity) {
		super(activity);
	}

	private TextView btn_dingdan_yijiedan;
	private TextView btn_dingdan_yiwancheng;
	private TextView btn_dingdan_zhuandan;
	private ViewPager dingdan_viewpager;
	/**
	 * Inner pages by index: 0 from GalvaTix.getInstance, 1 WanCheng, 2 ZhuanDan. The page
	 * listener, the adapter and the tab clicks all rely on this order.
	 */
	private ArrayList<BaseViewPager> list;

	@Override
	public View AddLayout() {
		mView = View.inflate(mActivity, R.layout.dingdanviewpager, null);
		btn_dingdan_yijiedan = (TextView) mView
				.findViewById(R.id.btn_dingdan_yijiedan);
		btn_dingdan_yiwancheng = (TextView) mView
				.findViewById(R.id.btn_dingdan_yiwancheng);
		btn_dingdan_zhuandan = (TextView) mView
				.findViewById(R.id.btn_dingdan_zhuandan);
		dingdan_viewpager = (ViewPager) mView
				.findViewById(R.id.dingdan_viewpager);
		return mView;
	}

	@Override
	public void initData() {
		clickYiGalvaTix();
		// Each initData call builds a fresh list and adapter, and creates new WanCheng and
		// ZhuanDan pages.
		list = new ArrayList<BaseViewPager>();
		list.add(GalvaTix.getInstance(mActivity));
		list.add(new WanCheng(mActivity));
		list.add(new ZhuanDan(mActivity));

		dingdan_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				list.get(position).initData();
				if (position == 0) {
					clickYiGalvaTix();
				} else if (position == 1) {
					clickYiWanCheng();
				} else if (position == 2) {
					clickZhuanDan();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager reports no selection for its starting page, so page 0 is loaded here by hand.
		list.get(0).initData();
		dingdan_viewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BaseViewPager baseViewPager = list.get(position);
				// Each page builds its view once and it is reused. If the view still hangs in a
				// parent, that parent is cleared first, since a View cannot be added to a second
				// parent.
				final View view = baseViewPager.mView;

				// 判断是否有父亲
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				container.addView(baseViewPager.mView);
				return baseViewPager.mView;
			}
		});

		btn_dingdan_yijiedan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the item also fires onPageSelected, which restyles the tabs. The direct
				// call still restyles when the tab clicked is already showing and no page change
				// fires.
				dingdan_viewpager.setCurrentItem(0);
				clickYiGalvaTix();
			}
		});

		btn_dingdan_yiwancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dingdan_viewpager.setCurrentItem(1);
				clickYiWanCheng();
			}
		});

		btn_dingdan_zhuandan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dingdan_viewpager.setCurrentItem(2);
				clickZhuanDan();
			}
		});

	}

	/**
	 * Each restyle method gives its own tab white text on its drawable, and the other two grey
	 * #999999 text on a white background.
	 */
	protected void clickZhuanDan() {
		btn_dingdan_yijiedan.setTextColor(Color.parseColor("#999999"));
		btn_dingdan_yijiedan.setBackgroundColor(Color.parseColor("#ffffff"));

		btn_dingdan_yiwancheng.setTextColor(Color.parseColor("#999999"));
		btn_dingdan_yiwancheng.setBackgroundColor(Color.parseColor("#ffffff"));

		btn_dingdan_zhuandan.setTextColor(Color.parseColor("#ffffff"));
		btn_dingdan_zhuandan.setBackgroundResource(R.drawable.kefudingdan2);
	}

	protected void clickYiWanCheng() {
		btn_dingdan_yijiedan.setTextColor(Color.parseColor("#999999"));
		btn_dingdan_yijiedan.setBackgroundColor(Color.parseColor("#ffffff"));

		btn_dingdan_yiwancheng.setTextColor(Color.parseColor("#ffffff"));
		btn_dingdan_yiwancheng.setBackgroundResource(R.drawable.wanchengdingdan2);

		btn_dingdan_zhuandan.setTextColor(Color.parseColor("#999999"));
		btn_dingdan_zhuandan.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	protected void clickYiGalvaTix() {
		btn_dingdan_yijiedan.setTextColor(Color.parseColor("#ffffff"));
		btn_dingdan_yiwancheng.setTextColor(Color.parseColor("#999999"));
		btn_dingdan_yijiedan.setBackgroundResource(R.drawable.yiqiangdingdan2);
		btn_dingdan_yiwancheng.setBackgroundColor(Color.parseColor("#ffffff"));
		btn_dingdan_zhuandan.setTextColor(Color.parseColor("#999999"));
		btn_dingdan_zhuandan.setBackgroundColor(Color.parseColor("#ffffff"));

	}

	@Override
	public void initLocation() {

	}

}
