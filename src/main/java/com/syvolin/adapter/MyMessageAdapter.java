/*
 * Feeds a ListView with message rows, each showing the title, body and creation text of one
 * MessageResult.Msg from the list passed in. A row is inflated from item_mymessage once, its three
 * TextViews are cached in a ViewHodler kept as the view's tag, and recycled rows are only rebound.
 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.syvolin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvolin.domain.MessageResult;
import com.syvolin.view.R;

import java.util.List;

/**
 * 
 * @ClassName MyMessageAdapter  
 *
 * @Function 我的消息适配器
 */
public class MyMessageAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Held by reference, not copied; getCount, getItem and getView always read its current
	 * contents.
	 */
	private List<MessageResult.Msg> list;
	/**
	 * 构造方法
	 */
	public MyMessageAdapter(Activity activity,List<MessageResult.Msg> list){
		this.activity=activity;
		this.list=list;
	}
	@Override
	public int getCount() {
		System.out.println(list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place, not the message.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a brand-new row is inflated and given a holder; a recycled convertView already
		// carries one in its tag, so the getTag call below always finds it.
		if(convertView==null){
			convertView=View.inflate(activity, R.layout.item_mymessage, null);
			ViewHodler hodler=new ViewHodler();
			hodler.mymessage_content=(TextView) convertView.findViewById(R.id.message_content);
			hodler.mymessage_title=(TextView) convertView.findViewById(R.id.message_title);
			hodler.mymessage_creat=(TextView) convertView.findViewById(R.id.message_creat);
			convertView.setTag(hodler);
		}
		
		
		ViewHodler hodler=(ViewHodler) convertView.getTag();
		
		hodler.mymessage_title.setText(list.get(position).title);
		hodler.mymessage_content.setText(list.get(position).message);
		hodler.mymessage_creat.setText(list.get(position).creat);
		
		
		return convertView;
	}

	class ViewHodler{
		
		//显示创建时间
		private TextView mymessage_creat;
		//显示标题
		private TextView mymessage_title;
		//显示信息内容
		private TextView mymessage_content;
		
	}
}
