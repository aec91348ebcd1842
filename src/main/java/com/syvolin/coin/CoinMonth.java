/*
 * Pager page that shows coin records fetched with mode "2". AddLayout inflates coin_month and
 * keeps its ListView; initData posts the courier id with mode "2" and type "0" to COIN_WEEK. Gson
 * fills the shared result field, and when its error equals the empty string setDate attaches a
 * list adapter over result.list, otherwise the error is toasted. The list view must exist before
 * the reply comes back.
 */
package com.syvolin.coin;

import com.SyvoLinURL;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.domain.CoinMessageResult;
import com.syvolin.view.R;
import com.syvolin.viewpager.BaseViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CoinMonth extends BaseViewPager{

	private ListView lv_coinmonth;

	public CoinMonth(Activity activity) {
		super(activity);
	}
	/**
	 * Set only in onSuccess; the adapter reads result.list for the count, items and rows.
	 */
	private CoinMessageResult result;
	@Override
	public View AddLayout() {
		View view =View.inflate(mActivity, R.layout.coin_month, null);
		lv_coinmonth=(ListView) view.findViewById(R.id.lv_coinmonth);
		return view;
	}

	
	@Override
	public void initLocation() {

	}
	
	@Override
	public void initData() {
		
		
		//请求网络
		getData();

	}
	

	/**
	 * The request runs asynchronously, so the value returned is the previous result, or null if no
	 * reply has arrived yet.
	 */
	public CoinMessageResult getData() {
		
		
		HttpUtils http=new HttpUtils();
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", new SavaCourierId(mActivity).getUid());
		// Only the mode value differs from the other coin pages; the endpoint and type are the
		// same.
		params.addBodyParameter("mode", "2");
		params.addBodyParameter("type", "0");
		
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.COIN_WEEK, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				
				Gson gson=new Gson();
				
				result = gson.fromJson(data.result, CoinMessageResult.class);
				
				if(result.error.equals("")){
					
					
					setDate();

				}else{
					Toast.makeText(mActivity, result.error, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		return result;
	}


	protected void setDate() {
		
		
		// A fresh adapter is set on every successful reply, so the list always reflects the latest
		// result.
		lv_coinmonth.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// Rows reuse the item_coinweek layout and are inflated on every call rather than
				// recycled.
				View itemView = View.inflate(mActivity, R.layout.item_coinweek, null);
				TextView  coinweektitle=(TextView) itemView.findViewById(R.id.coinweektitle);
				TextView coinweekcreat=(TextView) itemView.findViewById(R.id.coinweekcreat);
				TextView coinweekstatus=(TextView) itemView.findViewById(R.id.coinweekstatus);
				
				coinweekstatus.setText(result.list.get(position).txt);
				
				coinweektitle.setText(result.list.get(position).creat);
				// For money "30" the amount view reads "+30元", while the creat text is placed in
				// the title view.
				coinweekcreat.setText("+"+result.list.get(position).money+"元");
				return itemView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return result.list.get(position);
			}
			
			@Override
			public int getCount() {
				return result.list.size();
			}
		});
		
	}

}
