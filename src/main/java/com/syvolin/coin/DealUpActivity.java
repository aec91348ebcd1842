/*
 * Activity that lists coin transactions selected by the "from" extra: "dealup" sets the title 线上交易
 * and type 1, and "dealdowm" sets 线下交易 and type 2. getData posts the courier id, mode "0" and that
 * type to COIN_WEEK, Gson fills the result field, and setDate attaches ListAdapter on the first
 * reply and only notifies it afterwards. ListAdapter reads result.list directly, so result must
 * already be set before the adapter is attached.
 */
package com.syvolin.coin;

import com.SyvoLinURL;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.domain.CoinMessageResult;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DealUpActivity extends BaseActivity {
	private ListView listview;
	private CoinMessageResult  result;
	private ListAdapter adapter;
	/**
	 * Holds the type number sent to the server; it stays 0 unless "from" matches one of the two
	 * values.
	 */
	private int typeNumber;
	@Override
	protected View addView() {
		View view=View.inflate(this, R.layout.deal_up, null);
		listview=(ListView) view.findViewById(R.id.listView);
		return view;
	}

	@Override
	protected void initData() {
		// Any other value leaves the title unchanged and typeNumber at 0, and that 0 is still sent
		// as the type.
		String type = getIntent().getStringExtra("from");
		if(type.equals("dealup")){
			this.setTitle("线上交易");
			 typeNumber=1;
		}else if(type.equals("dealdowm")){
			this.setTitle("线下交易");
            typeNumber=2;
		}
		getData(typeNumber);
	}

	private void getData(int typeNumbers ){
		HttpUtils http=new HttpUtils();
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", new SavaCourierId(this).getUid());
		params.addBodyParameter("mode", "0");
		// The int is converted to text by string concatenation, so type 2 is sent as "2".
		params.addBodyParameter("type", typeNumbers+"");
		

		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.COIN_WEEK, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				
				Gson gson=new Gson();
				
				result= gson.fromJson(data.result, CoinMessageResult.class);
				// Only a reply whose error equals the empty string reaches setDate; any other
				// error text is shown in a toast.
				if(result.error.equals("")){
					
					setDate();
				}else{
					Toast.makeText(getApplicationContext(), result.error, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		

		
	}

	protected void setDate() {
		
		// The first reply creates and attaches the adapter; later replies keep it, and
		// notifyDataSetChanged makes it reread the replaced result.
		if(adapter==null){
			adapter=new ListAdapter();
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		
	}

	/**
	 * An inner class, so it reads the activity's result field on every call and keeps no copy of
	 * the list.
	 */
	private class ListAdapter extends BaseAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View itemView = View.inflate(DealUpActivity.this, R.layout.item_coinweek, null);
			TextView  coinweektitle=(TextView) itemView.findViewById(R.id.coinweektitle);
			TextView coinweekcreat=(TextView) itemView.findViewById(R.id.coinweekcreat);
			TextView coinweekstatus=(TextView) itemView.findViewById(R.id.coinweekstatus);
			
			coinweekstatus.setText(result.list.get(position).txt);
			coinweektitle.setText(result.list.get(position).creat);
			// For money "12.5" the view shows "+12.5元".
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
			// Depends on result being non-null, which holds because the adapter is attached only
			// from setDate after a reply is parsed.
			return result.list.size();
		}
		
	}
}
