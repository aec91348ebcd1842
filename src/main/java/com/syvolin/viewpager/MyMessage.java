/*
 * Fetches the messages for the stored user id with an HTTP POST and lists them. Gson parses the
 * response into MessageResult, whose message list becomes the shared data field. The adapter is
 * created once and only notified on later updates. Tapping a row sends that Msg to
 * MessageXiangqingActivity.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.domain.MessageResult;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MyMessage extends BaseActivity {

	private ListView listview_mymessage;
	private List<MessageResult.Msg> data;
	private MyMessageAdapter adapter;//适配器

	@Override
	protected View addView() {
		View view = View.inflate(getApplicationContext(), R.layout.activity_mymessage, null);
		listview_mymessage = (ListView) view.findViewById(R.id.listview_mymessage);

		return view;
	}

	@Override
	protected void initData() {
		setTitle("消息中心");
		listview_mymessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes data directly, matching the index used by the
				// adapter.
				Intent intent = new Intent(getApplicationContext(), MessageXiangqingActivity.class);
				Bundle bundle = new Bundle();
				// The key "msg" must match MessageXiangqingActivity.
				bundle.putSerializable("msg", data.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The listener is attached first; rows exist only after the asynchronous response fills
		// data.
		getDate();//从网络上获取数据并且展示数据

	}

	private void getDate() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from SavaCourierId and is sent as the form field "id".
		String uid = new SavaCourierId(this).getUid();
		params.addBodyParameter("id", uid);// 参数是用户的id
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.MYMESSAGE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// 加载失败
						Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						MessageResult messageResult = gson.fromJson(responseInfo.result, MessageResult.class);
						// An empty message list only shows a toast and leaves data and the list
						// unchanged.
						if (messageResult.message.size()==0) {
							//没有新消息
							Toast.makeText(getApplicationContext(), "当前没有消息,请稍后再试",Toast.LENGTH_SHORT).show();
						}else {
							// This swaps the reference, and the adapter reads data on every call,
							// so the notify path picks up the new list.
							data = messageResult.message;
							System.out.println(data);
							// 把数据展示到列表中
							setdate();
						}
						
					}
				});
	}

	// 展示数据,把数据放到listview
	protected void setdate() {
		// The first call creates and sets the adapter. Later calls reuse it and ask the list to
		// redraw from the current data.
		if (adapter == null) {
			adapter = new MyMessageAdapter();
			listview_mymessage.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private class MyMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			System.out.println(data.size());
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// New rows inflate item_mymessage and store their three TextViews in a holder set as
			// the tag; recycled rows take the holder back from their tag.
			if (convertView == null) {
				// 布局加载出来
				convertView = View.inflate(MyMessage.this, R.layout.item_mymessage, null);
				// 开始标记
				hodler = new ViewHodler();
				// The item layout uses the message_* ids, which differ from the mymessage_* ids of
				// the detail screen.
				hodler.mymessage_content = (TextView) convertView.findViewById(R.id.message_content);
				hodler.mymessage_title = (TextView) convertView.findViewById(R.id.message_title);
				hodler.mymessage_creat = (TextView) convertView.findViewById(R.id.message_creat);

				convertView.setTag(hodler);

			} else {
				// 取出标记
				hodler = (ViewHodler) convertView.getTag();
			}
			// Each Msg field maps to the same TextView role as in the detail screen: title,
			// message content and creat time.
			hodler.mymessage_title.setText(data.get(position).title);
			hodler.mymessage_content.setText(data.get(position).message);
			hodler.mymessage_creat.setText(data.get(position).creat);
			return convertView;
		}
 
		class ViewHodler {
			private TextView mymessage_title;
			private TextView mymessage_content;
			private TextView mymessage_creat;

		}

	}

}
