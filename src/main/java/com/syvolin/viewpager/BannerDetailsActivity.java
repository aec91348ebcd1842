/*
 * Shows the web page named by the "url" extra in an embedded WebView with JavaScript enabled.
 */
package com.syvolin.viewpager;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

/**
 * 轮播图详情：HomeViewPager 点击轮播图时打开，显示 extra "url" 的网页。
 */
public class BannerDetailsActivity extends BaseActivity {

	private WebView banner_webview;

	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_bannerdetails, null);
		banner_webview = (WebView) view.findViewById(R.id.banner_webview);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("详情");
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// 在本页面内打开链接，不跳到浏览器
		banner_webview.setWebViewClient(new WebViewClient());
		banner_webview.getSettings().setJavaScriptEnabled(true);
		banner_webview.loadUrl(url);
	}
}
