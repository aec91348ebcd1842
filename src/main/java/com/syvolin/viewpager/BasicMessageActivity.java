/*
 * Shows the courier's profile from the UserInfo passed as the "info" extra and opens a photo
 * screen for each of six document rows. initData fills the text fields once. Each card row's click
 * starts its own activity; the first passes the whole UserInfo, and the others pass only their own
 * card field under a key specific to that row.
 */
package com.syvolin.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.activity.BanShenZhengActivity;
import com.syvolin.activity.JiaShiZhengActivity;
import com.syvolin.activity.ShenFenZhengZhengMianActivity;
import com.syvolin.activity.ShouCiShenFenZhengActivity;
import com.syvolin.activity.XingShiZhengActivity;
import com.syvolin.activity.YunYingZhengActivity;
import com.syvolin.bean.UserInfo;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

/**
 * 基本信息：MyZhongChuViewPager 把 UserInfo 作为 "info" 传进来。
 * 六个证件行依次打开 card0 到 card5 的照片。
 */
public class BasicMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept as a field because onClick still needs it after initData.
	 */
	private UserInfo info;
	private TextView basic_name;
	private TextView basic_mobile;
	private TextView basic_address;
	private TextView basic_idcard;
	private TextView basic_hometown;
	private TextView basic_contact;
	private TextView basic_brand;
	private TextView basic_lp;
	private LinearLayout basic_card0;
	private LinearLayout basic_card1;
	private LinearLayout basic_card2;
	private LinearLayout basic_card3;
	private LinearLayout basic_card4;
	private LinearLayout basic_card5;

	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_basicmessage, null);
		basic_name = (TextView) view.findViewById(R.id.basic_name);
		basic_mobile = (TextView) view.findViewById(R.id.basic_mobile);
		basic_address = (TextView) view.findViewById(R.id.basic_address);
		basic_idcard = (TextView) view.findViewById(R.id.basic_idcard);
		basic_hometown = (TextView) view.findViewById(R.id.basic_hometown);
		basic_contact = (TextView) view.findViewById(R.id.basic_contact);
		basic_brand = (TextView) view.findViewById(R.id.basic_brand);
		basic_lp = (TextView) view.findViewById(R.id.basic_lp);
		basic_card0 = (LinearLayout) view.findViewById(R.id.basic_card0);
		basic_card1 = (LinearLayout) view.findViewById(R.id.basic_card1);
		basic_card2 = (LinearLayout) view.findViewById(R.id.basic_card2);
		basic_card3 = (LinearLayout) view.findViewById(R.id.basic_card3);
		basic_card4 = (LinearLayout) view.findViewById(R.id.basic_card4);
		basic_card5 = (LinearLayout) view.findViewById(R.id.basic_card5);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("基本信息");
		// Read before any field is set, because every text and every card click depends on it.
		info = (UserInfo) getIntent().getSerializableExtra("info");
		basic_name.setText(info.user.real);
		basic_mobile.setText(info.user.mobile);
		basic_address.setText(info.user.address);
		basic_idcard.setText(info.user.idcard);
		basic_hometown.setText(info.user.hometown);
		basic_contact.setText(info.user.contact);
		basic_brand.setText(info.user.brand);
		basic_lp.setText(info.user.lp);

		// All six rows share this activity as their listener; onClick tells them apart by view id.
		basic_card0.setOnClickListener(this);
		basic_card1.setOnClickListener(this);
		basic_card2.setOnClickListener(this);
		basic_card3.setOnClickListener(this);
		basic_card4.setOnClickListener(this);
		basic_card5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.basic_card0:// 身份证正面，整个 UserInfo 传过去
			intent = new Intent(this, ShenFenZhengZhengMianActivity.class);
			// The whole object goes in as a Serializable, so the target screen gets every field
			// instead of one card string.
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.basic_card1:// 手持身份证
			intent = new Intent(this, ShouCiShenFenZhengActivity.class);
			// Each remaining row passes a single string under its own key, and that key must match
			// what the target screen reads.
			intent.putExtra("shouchi", info.user.card1);
			startActivity(intent);
			break;
		case R.id.basic_card2:// 驾驶证
			intent = new Intent(this, JiaShiZhengActivity.class);
			intent.putExtra("jiashi", info.user.card2);
			startActivity(intent);
			break;
		case R.id.basic_card3:// 行驶证
			intent = new Intent(this, XingShiZhengActivity.class);
			intent.putExtra("xingshi", info.user.card3);
			startActivity(intent);
			break;
		case R.id.basic_card4:// 运营证
			intent = new Intent(this, YunYingZhengActivity.class);
			intent.putExtra("yunying", info.user.card4);
			startActivity(intent);
			break;
		case R.id.basic_card5:// 半身照
			intent = new Intent(this, BanShenZhengActivity.class);
			intent.putExtra("banshen", info.user.card5);
			startActivity(intent);
			break;
		}
	}
}
