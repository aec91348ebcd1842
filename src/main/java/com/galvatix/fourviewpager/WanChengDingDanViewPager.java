/*
 * Shows a list page of completed orders using a fixed-size adapter. initData binds five rows, each
 * a freshly inflated item layout with no data, plus an item click handler that does nothing;
 * initLocation is empty.
 */
package com.galvatix.fourviewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syvolin.view.R;
import com.syvolin.viewpager.BaseViewPager;

public class WanChengDingDanViewPager extends BaseViewPager {
	private ListView galvatix_wancheng_listview;

	public WanChengDingDanViewPager(Activity activity) {
		super(activity);
		// initData uses the list view assigned in AddLayout, so AddLayout must already have run
		// when the constructor reaches this call.
		initData();
	}

	@Override
	public View AddLayout() {
		mView = View.inflate(mActivity, R.layout.viewpager_wanchengdingdan, null);
		galvatix_wancheng_listview = (ListView)mView.findViewById(R.id.galvatix_wancheng_listview);
		return mView;
	}

	@Override
	public void initData() {
		galvatix_wancheng_listview.setAdapter(new BaseAdapter() {
			
			@SuppressLint("ViewHolder")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				
				return View.inflate(mActivity, R.layout.item_galvatix_wancheng, null);
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// The row count is fixed at 5, getItem returns null and every row id is 0.
				return 5;
			}
		});
		
		galvatix_wancheng_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
			}
		});
		
	}

	@Override
	public void initLocation() {
		
	}

}
