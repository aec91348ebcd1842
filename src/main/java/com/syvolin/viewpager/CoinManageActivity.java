/*
 * Shows the finance screen: a balance label, recharge and withdraw buttons, three list buttons and
 * a pager of three coin pages. addView inflates the layout and routes the list buttons and the two
 * deal labels to onClick. initData uses the views addView found, so it relies on addView having
 * run first. It reads the money and name extras, wires recharge and withdraw to their activities,
 * then fills the pager with the week, month and all pages. Selecting a page highlights its button
 * through select and runs that page's initData; the first page is loaded once, directly, through
 * getData.
 */
package com.syvolin.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.coin.CoinAll;
import com.syvolin.coin.CoinMonth;
import com.syvolin.coin.CoinWeek;
import com.syvolin.coin.DealUpActivity;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

import java.util.ArrayList;
import java.util.List;

public class CoinManageActivity extends BaseActivity  implements View.OnClickListener{
	private Button btn_quanbu;
	private Button btn_tixian;
	private Button btn_yiyue;
	private Button btn_yizhuo;
	private ViewPager vp_coinMessage;
	private Button btn_chongzhi;
	/**
	 * Taken from the money extra in initData and forwarded unchanged to the recharge and withdraw
	 * screens; setBanlance does not touch it.
	 */
	public String banlance;
	/**
	 * Pages in display order: 0 week, 1 month, 2 all. The adapter and the page listener both index
	 * into this list.
	 */
	private List<BaseViewPager> list;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("财务管理");
		
	}
	@Override
	protected View addView() {
		// Only the list buttons and the two deal labels go to this activity's onClick here;
		// recharge and withdraw get their own listeners in initData.
		View view=View.inflate(getApplicationContext(),R.layout.caiwuguanliactivity , null);
	     btn_tixian = (Button) view.findViewById(R.id.btn_tixian);
	     btn_chongzhi=(Button)view.findViewById(R.id.btn_chongzhi);
	     btn_yizhuo=(Button)view.findViewById(R.id.btn_yizhuo);
	     btn_yiyue=(Button) view.findViewById(R.id.btn_yiyue);
	     btn_quanbu=(Button)view.findViewById(R.id.btn_quanbu);
	     coin_current_banlance=(TextView)view.findViewById(R.id.coin_current_banlance);
	   
	     vp_coinMessage=(ViewPager)view.findViewById(R.id.vp_coinMessage);
	     deal_up=(TextView)view.findViewById(R.id.deal_up);
	     deal_down=(TextView)view.findViewById(R.id.deal_down);
	     deal_up.setOnClickListener(this);
	     deal_down.setOnClickListener(this);
	     btn_yizhuo.setOnClickListener(this);
	     btn_yiyue.setOnClickListener(this);
	     btn_quanbu.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// getStringExtra yields null for an absent extra, and that null is what gets forwarded.
		banlance = intent.getStringExtra("money");
		name=intent.getStringExtra("name");
		btn_chongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ChongZhiActivity.class);
				intent.putExtra("money", banlance);
				startActivity(intent);
			}
		});
		btn_tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						TiXianActivity.class);
				// 发送参数
				intent.putExtra("banlance", banlance);
				// Withdraw gets the balance under the key banlance plus the user name, whereas
				// recharge gets it under money.
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
	
		list = new ArrayList<BaseViewPager>();
	CoinWeek coinWeek = new CoinWeek(CoinManageActivity.this);
		CoinMonth coinMonth = new CoinMonth(CoinManageActivity.this);
		CoinAll  coinAll=new CoinAll(CoinManageActivity.this);
		list.add(coinWeek);
		list.add(coinMonth);
		list.add(coinAll);
		// Each page's prebuilt mView is handed out and returned as the page key, which is why
		// isViewFromObject compares by identity.
		vp_coinMessage.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BaseViewPager baseViewPager = list.get(position);
				View view = baseViewPager.mView;
				// A View can have only one parent, so a view still attached elsewhere has its
				// parent emptied before it is added; removeAllViews detaches every child of that
				// parent, not just this view.
				if(view.getParent()!=null){
					((ViewGroup)view.getParent()).removeAllViews();
				}
				container.addView(view);
				
				return view;
			}
		});
		// The starting page gets no onPageSelected call, so page 0 is loaded by the getData call
		// below; other pages load on every selection, including revisits.
		vp_coinMessage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				select(position);
				list.get(position).initData();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		coinWeek.getData();
	}
/**
 * Index 0 marks btn_yizhuo and 1 marks btn_yiyue; every other index, including 2, marks
 * btn_quanbu. The other two buttons get the plain background.
 */
protected void select(int position){
	if(position==0){
		btn_quanbu.setBackgroundResource(R.drawable.bj2);
		btn_yiyue.setBackgroundResource(R.drawable.bj2);
		btn_yizhuo.setBackgroundResource(R.drawable.bj_xuanzhong2);
		
	}else if(position==1){
		btn_quanbu.setBackgroundResource(R.drawable.bj2);
		btn_yiyue.setBackgroundResource(R.drawable.bj_xuanzhong2);
		btn_yizhuo.setBackgroundResource(R.drawable.bj2);
		
	}else{
		btn_quanbu.setBackgroundResource(R.drawable.bj_xuanzhong2);
		btn_yiyue.setBackgroundResource(R.drawable.bj2);
		btn_yizhuo.setBackgroundResource(R.drawable.bj2);
		
	}
}
	/**
	 * The three list buttons open the same detail activity, differing only in the from extra, and
	 * do not move the pager.
	 */
	private void clickQuanBu(){
		Intent intent = new Intent(getApplicationContext() , ShouRuMingXiActivity.class);
		intent.putExtra("from", "quanbu");
		startActivity(intent);
	}
	
	private void clickYiYue(){
		Intent intent = new Intent(getApplicationContext() , ShouRuMingXiActivity.class);
		intent.putExtra("from", "yiyue");
		startActivity(intent);
	}
	private void clickYiZhuo(){
		Intent intent = new Intent(getApplicationContext() , ShouRuMingXiActivity.class);
		intent.putExtra("from", "yizhuo");
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deal_up:
			clickDealUp();
			break;
		case R.id.deal_down:
			clickDealDown();
			break;
		case R.id.btn_yizhuo:
			clickYiZhuo();
			break;
		case R.id.btn_yiyue:
			clickYiYue();
			break;
		case R.id.btn_quanbu:
			clickQuanBu();
			break;
		default:
			break;
		}
	}
	private TextView coin_current_banlance;
	private TextView deal_up;
	private TextView deal_down;
	private String name;
	
	private void clickDealDown() {
		Intent intent = new Intent(this, DealUpActivity.class);
		intent.putExtra("from", "dealdowm");
		startActivity(intent);
	}

	private void clickDealUp() {
		Intent intent = new Intent(this, DealUpActivity.class);
		intent.putExtra("from", "dealup");
		startActivity(intent);
	}
	/**
	 * Appends the yuan sign, so 12.50 shows as 12.50元.
	 */
	public void  setBanlance(String balance){
		
		this.coin_current_banlance.setText(balance+"元");
	}
}
