/*
 * Serves one prebuilt view per BaseViewPager. The pages create their views once and keep them, so
 * instantiateItem only moves an existing view into the pager.
 */
package com.syvolin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.viewpager.BaseViewPager;

import java.util.List;

/**
 * The main screen's pager adapter: one page for each tab, showing that page's view.
 */
public class TabBaseViewPagerAdapter extends PagerAdapter {
	private List<BaseViewPager> list;

	public TabBaseViewPagerAdapter(List<BaseViewPager> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position).mView;
		// A page view still attached to another parent is detached first, since adding a view that
		// already has a parent throws.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
