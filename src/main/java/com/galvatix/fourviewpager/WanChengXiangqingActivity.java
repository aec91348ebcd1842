/*
 * Shows the details of one completed order handed over in the launching Intent. initData calls
 * addDate, which reads the order from the "result" extra, fills the text views and binds its
 * product list. It then attaches a refresh handler that locates the device again and writes the
 * new address into the current-address view. Unlike the open-order detail screen, it offers no
 * claim or navigation action.
 */
package com.galvatix.fourviewpager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DataAddress;
import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.domain.ScoietyIntentResult;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

public class WanChengXiangqingActivity extends BaseActivity {
	/**
	 * Reloaded from anim_scoiety_shuaxin on every refresh click and started on the refresh image.
	 */
	private Animation animation;
	//完成订单详情UI
	private ListView wancheng_dingdan_xiangqing_listview;
	private RelativeLayout wancheng_detail_shuaxin_rl;
	private ImageView wancheng_detail_shuaxin_image;
	private TextView wancheng_details_curr_address;
	private TextView wancheng_details_dis;
	private TextView wancheng_details_from;
	private TextView wancheng_details_to;
	private TextView wancheng_details_creat;
	private TextView wancheng_details_fromuser;
	private TextView wancheng_details_frommob;
	private TextView wancheng_details_fare;
	private TextView wancheng_details_numb;
	private TextView wancheng_details_touser;
	private TextView wancheng_details_tomob;
	
	/**
	 * Set once in addDate from the "result" extra; the text views and the list adapter read it, so
	 * addDate must run before the list is drawn.
	 */
	private ScoietyIntentResult.Scoiety result;
	/**
	 * Holds the "item" extra minus one: an extra of 3 gives 2, and a missing extra falls back to
	 * -1 and gives -2.
	 */
	private int item;
	
	@Override
	//展示UI 
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_wanchengxiangqing, null);
		wancheng_dingdan_xiangqing_listview = (ListView)view.findViewById(R.id.wancheng_dingdan_xiangqing_listview);
		wancheng_detail_shuaxin_rl = (RelativeLayout)view.findViewById(R.id.wancheng_detail_shuaxin_rl);
		wancheng_detail_shuaxin_image = (ImageView) view.findViewById(R.id.wancheng_detail_shuaxin_image);
		wancheng_details_curr_address = (TextView) view.findViewById(R.id.wancheng_details_curr_address);
		wancheng_details_dis = (TextView) view.findViewById(R.id.wancheng_details_dis);
		wancheng_details_from = (TextView) view.findViewById(R.id.wancheng_details_from);
		wancheng_details_to = (TextView) view.findViewById(R.id.wancheng_details_to);
		wancheng_details_creat = (TextView) view.findViewById(R.id.wancheng_details_creat);
		wancheng_details_fromuser = (TextView) view.findViewById(R.id.wancheng_details_fromuser);
		wancheng_details_frommob = (TextView) view.findViewById(R.id.wancheng_details_frommob);
		wancheng_details_fare = (TextView) view.findViewById(R.id.wancheng_details_fare);
		wancheng_details_numb = (TextView) view.findViewById(R.id.wancheng_details_numb);
		wancheng_details_touser = (TextView) view.findViewById(R.id.wancheng_details_touser);
		wancheng_details_tomob = (TextView) view.findViewById(R.id.wancheng_details_tomob);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("完成订单详情");
		addDate();
		
		//刷新
		wancheng_detail_shuaxin_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole RelativeLayout is the click target, while the animation runs on the
				// image inside it.
				animation = AnimationUtils.loadAnimation(WanChengXiangqingActivity.this, R.anim.anim_scoiety_shuaxin);
				animation.setInterpolator(new LinearInterpolator());
				wancheng_detail_shuaxin_image.startAnimation(animation);
				AddressUtil.getInstance(WanChengXiangqingActivity.this).start(new OnLocationCallBack() {
					
					@Override
					public void onCallBack(double latitude, double longitude, String address) {
						// The location callback writes the address to the view directly instead of
						// going through mHandler.
						wancheng_details_curr_address.setText(address);
					}
				});
			}
		});
	}

	//填充数据
	private void addDate() {
		Intent intent = getIntent();
		// A missing or mistyped extra leaves result null; the print below then shows null, and the
		// first field access (result.dis) throws.
		result = (ScoietyIntentResult.Scoiety)intent.getSerializableExtra("result");
		System.out.println("result"+result);
		item = intent.getIntExtra("item",-1)-1;
		System.out.println("item:"+item);
		//当前地址
		wancheng_details_curr_address.setText(new DataAddress(WanChengXiangqingActivity.this).getAddress());
		//距离
		wancheng_details_dis.setText("距离您:"+result.dis+"Km");
		wancheng_details_from.setText(result.from);
		wancheng_details_to.setText(result.to);
		// The creation time is shown without a label prefix, unlike the fields around it.
		wancheng_details_creat.setText(result.creat);
		wancheng_details_fromuser.setText("发货人:"+result.fromuser);
		wancheng_details_frommob.setText(result.frommob);
		wancheng_details_fare.setText(result.fare+"元");
		wancheng_details_numb.setText("数量:"+result.numb+"件");
		wancheng_details_touser.setText("收货人:"+result.touser);
		wancheng_details_tomob.setText(result.tomob);
		// One row per entry in result.prod; each getView call inflates a new row, ignoring
		// convertView, and sets that product's name and numb.
		wancheng_dingdan_xiangqing_listview.setAdapter(new BaseAdapter() {
			@SuppressLint("ViewHolder")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(getApplicationContext(), R.layout.item_shehui_xiangqing, null);
				TextView wancheng_detail_number = (TextView) view.findViewById(R.id.wancheng_detail_number);
				TextView wancheng_detail_name = (TextView) view.findViewById(R.id.wancheng_detail_name);
				
				wancheng_detail_name.setText(result.prod.get(position).name);
				wancheng_detail_number.setText(result.prod.get(position).numb);
				
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return result.prod.get(position);
			}
			
			@Override
			public int getCount() {
				return result.prod.size();
			}
		});
	}
	
	/**
	 * Sets the current-address text from a message whose obj is the address string; messages are
	 * handled on the thread that created this handler, which is the one constructing the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String address = msg.obj.toString();
			wancheng_details_curr_address.setText(address);
		}
	};
}
