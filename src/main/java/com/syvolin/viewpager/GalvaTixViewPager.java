/*
 * Builds a two-page pager whose pages are BaseViewPager instances obtained from getInstance, and
 * keeps a RadioGroup in step with it. Checking a button moves the ViewPager to the matching index.
 * Selecting a page checks the matching button and calls that page's initData. AddLayout must run
 * before initData, because initData uses the views bound there and the list the adapter reads.
 */
package com.syvolin.viewpager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvolin.view.R;
import com.galvatix.fourviewpager.KeFuDingDanViewPager;
import com.galvatix.fourviewpager.SheHuiDingDanViewPager;

import java.util.ArrayList;

/**
 * 接单ViewPager
 * 
 */
public class GalvaTixViewPager extends BaseViewPager {

	private ViewPager galvatix_viewpager;
	private RadioGroup galvatix_rp;
	private ArrayList<BaseViewPager> list;
	private RadioButton kefudingdan;
	private RadioButton shehuidingdan;
	private RadioButton wanchengdingdan;
	private RadioButton yiqiangdingdan;

	public GalvaTixViewPager(Activity activity) {
		super(activity);
	}

	@Override
	public View AddLayout() {

		// The two RadioButtons bound here are the only ones the listeners use; the other button
		// fields are never assigned.
		mView = View.inflate(mActivity, R.layout.jiedanviewpager, null);
		galvatix_rp = (RadioGroup) mView.findViewById(R.id.galvatix_rp);
		galvatix_viewpager = (ViewPager) mView.findViewById(R.id.galvatix_viewpager);
		shehuidingdan = (RadioButton) mView.findViewById(R.id.shehuidingdan);
		kefudingdan = (RadioButton) mView.findViewById(R.id.kefudingdan);
		return mView;
	}

	@Override
	public void initData() {

		// This runs before the RadioGroup listener is attached, so it does not call
		// setCurrentItem.
		shehuidingdan.setChecked(true);
		list = new ArrayList<BaseViewPager>();
		// Index 0 is the shehuidingdan page and index 1 the kefudingdan page; the button switch
		// and onPageSelected both depend on this order.
		list.add(SheHuiDingDanViewPager.getInstance(mActivity));
		list.add(KeFuDingDanViewPager.getInstance(mActivity));
		galvatix_viewpager.setAdapter(new GalvaTixAdapter());
		galvatix_rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Re-checking an already checked RadioButton does not fire this listener again, so
				// the two listeners do not call each other in a loop.
				switch (checkedId) {
				case R.id.shehuidingdan:
					galvatix_viewpager.setCurrentItem(0);
					break;
				case R.id.kefudingdan:
					galvatix_viewpager.setCurrentItem(1);
					break;
				}
			}
		});
		galvatix_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					shehuidingdan.setChecked(true);
				} else if (position == 1) {
					kefudingdan.setChecked(true);
				}
				// initData runs again each time a page is selected, not only on its first visit.
				BaseViewPager baseViewPager = list.get(position);
				baseViewPager.initData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Setting the adapter does not call onPageSelected for the starting page, so page 0 loads
		// its data here.
		list.get(0).initData();
	}

	@Override
	public void initLocation() {

	}

	/**
	 * 接单ViewPager适配器
	 * 
	 */
	private class GalvaTixAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// This is 2, because the list is filled before setAdapter is called.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only detaches the view; the page instance keeps its mView so it can be added
			// again later.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseViewPager baseViewPager = list.get(position);
			View view = baseViewPager.mView;
			// A reused mView may still sit in an earlier parent, and addView throws if the child
			// already has a parent. removeAllViews detaches it, along with any siblings it has.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			container.addView(baseViewPager.mView);
			// The view itself is the page key, which is why isViewFromObject compares by identity.
			return baseViewPager.mView;
		}
	}

}
