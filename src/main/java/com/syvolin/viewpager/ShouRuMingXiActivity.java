/*
 * Shows a list of income entries in one of three list views, picked through a radio group. Each
 * pick, and the initial pick made from the "from" intent extra, calls getData with a mode string
 * ("0", "1" or "2") and shows only that mode's list view. When the response arrives, the parsed
 * entries are stored in the list field for that mode, and setDate creates or refreshes the
 * matching adapter. Each adapter reads its list field at draw time, so replacing the field and
 * notifying is enough to redraw.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.List;

public class ShouRuMingXiActivity extends BaseActivity
{

	private RadioGroup shourumingxi_radiogroup;
	private ListView listview_shourumingxi_yizhuo;
	private ListView listview_shourumingxi_yiyue;
	private ListView listview_shourumingxi_quanbu;
	private RadioButton rb_yizhou;
	private RadioButton rb_yiyue;
	private RadioButton rb_quanbu;
	/**
	 * Adapters stay null until the first successful response for their mode; setDate is the only
	 * place they are created.
	 */
	private AdapterA adaptera;
	/**
	 * listA holds mode "1" entries, listB mode "2" and listC mode "0"; each adapter reads its
	 * field directly, so the field must be set before its adapter exists.
	 */
	private List<CoinMessageResult.CoinMessage> listA;
	private AdapterB adapterb;
	private List<CoinMessageResult.CoinMessage> listB;
	private AdapterC adapterc;
	private List<CoinMessageResult.CoinMessage> listC;

	@Override
	protected View addView()
	{
		View view = View.inflate(getApplicationContext(),
				R.layout.shourumingxi_activity, null);
		listview_shourumingxi_quanbu = (ListView) view
				.findViewById(R.id.listview_shourumingxi_quanbu);
		listview_shourumingxi_yizhuo = (ListView) view
				.findViewById(R.id.listview_shourumingxi_yizhuo);
		listview_shourumingxi_yiyue = (ListView) view
				.findViewById(R.id.listview_shourumingxi_yiyue);
		shourumingxi_radiogroup = (RadioGroup) view
				.findViewById(R.id.shourumingxi_radiogroup);
		rb_yizhou = (RadioButton) view.findViewById(R.id.rb_yizhou);
		rb_yiyue = (RadioButton) view.findViewById(R.id.rb_yiyue);
		rb_quanbu = (RadioButton) view.findViewById(R.id.rb_quanbu);
		return view;
	}

	@Override
	protected void initData()
	{
		String from = getIntent().getStringExtra("from");
		// Runs before the listener is registered below, so the initial setChecked call does not
		// trigger a second fetch through onCheckedChanged.
		panDuan(from);
		setTitle("收入明细");
		// The adapter fields are assigned only in setDate after a network reply, so these calls
		// normally pass null; the real adapters are attached later in setDate.
		listview_shourumingxi_yizhuo.setAdapter(adaptera);
		listview_shourumingxi_yiyue.setAdapter(adapterb);
		listview_shourumingxi_quanbu.setAdapter(adapterc);
		// Every change of selection fetches again, even for a mode already loaded, so switching
		// tabs always refreshes that list.
		shourumingxi_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						switch (checkedId)
						{
						case R.id.rb_yizhou:
							clickYiZhou();
							break;
						case R.id.rb_yiyue:
							clickYiYue();

							break;
						case R.id.rb_quanbu:
							clickQuanBu();
							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * Any value other than "yizhuo" or "yiyue" falls through to the full list (mode "0").
	 */
	private void panDuan(String from)
	{
		if (from.equals("yizhuo"))
		{
			rb_yizhou.setChecked(true);
			clickYiZhou();
		} else if(from.equals("yiyue"))
		{
			rb_yiyue.setChecked(true);
			clickYiYue();
		}else{
			rb_quanbu.setChecked(true);
			clickQuanBu();
		}
	}

	protected void clickQuanBu()
	{
		getData("0", "0");
		listview_shourumingxi_quanbu.setVisibility(View.VISIBLE);
		listview_shourumingxi_yiyue.setVisibility(View.GONE);
		listview_shourumingxi_yizhuo.setVisibility(View.GONE);
	}

	protected void clickYiYue()
	{
		getData("2", "0");
		listview_shourumingxi_quanbu.setVisibility(View.GONE);
		listview_shourumingxi_yiyue.setVisibility(View.VISIBLE);
		listview_shourumingxi_yizhuo.setVisibility(View.GONE);
	}

	protected void clickYiZhou()
	{
		getData("1", "0");
		listview_shourumingxi_quanbu.setVisibility(View.GONE);
		listview_shourumingxi_yiyue.setVisibility(View.GONE);
		listview_shourumingxi_yizhuo.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @param mode
	 *            0全部 1一周 2一月
	 */
	private void getData(final String mode, String type)
	{
		// The request is asynchronous; the caller shows the target list view immediately, and it
		// fills once onSuccess runs.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", new SavaCourierId(this).getUid());
		params.addBodyParameter("mode", mode);
		// Every call shown here passes "0" for type; only mode varies.
		params.addBodyParameter("type", type);
		http.send(HttpRequest.HttpMethod.POST, SyvoLinURL.COIN_WEEK, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						Gson gson = new Gson();
						CoinMessageResult coinMessageResult = gson.fromJson(responseInfo.result,
								CoinMessageResult.class);
						// An empty error string is treated as success; any other text is shown to
						// the user as is, and the lists stay unchanged.
						if (coinMessageResult.error.equals(""))
						{
							// Anything other than "0" or "1" is stored in listB, so mode "2" lands
							// there by elimination.
							if (mode.equals("0"))
							{
								listC = coinMessageResult.list;
							} else if (mode.equals("1"))
							{
								listA = coinMessageResult.list;
							} else
							{
								listB = coinMessageResult.list;
							}
							setDate(mode);
						} else
						{
							Toast.makeText(getApplicationContext(),
									coinMessageResult.error, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Creates the adapter on the first reply for a mode and attaches it; later replies only
	 * notify, because the adapter already reads the newly assigned list field.
	 */
	private void setDate(String mode)
	{

		if (mode.equals("0"))
		{
			if (adapterc == null)
			{
				adapterc = new AdapterC();
				listview_shourumingxi_quanbu.setAdapter(adapterc);
			} else
			{
				adapterc.notifyDataSetChanged();
			}
		} else if (mode.equals("1"))
		{
			if (adaptera == null)
			{
				adaptera = new AdapterA();
				listview_shourumingxi_yizhuo.setAdapter(adaptera);
			} else
			{
				adaptera.notifyDataSetChanged();
			}
		} else
		{
			if (adapterb == null)
			{
				adapterb = new AdapterB();
				listview_shourumingxi_yiyue.setAdapter(adapterb);
			} else
			{
				adapterb.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Backs the full list (listC, mode "0"); AdapterB and AdapterA are the same apart from the
	 * list they read.
	 */
	private class AdapterC extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listC.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listC.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is not used, which is what the
			// ViewHolder lint suppression above covers.
			View view = View.inflate(getApplicationContext(),
					R.layout.item_coinweek, null);
			TextView coinweektitle = (TextView) view
					.findViewById(R.id.coinweektitle);
			TextView coinweekcreat = (TextView) view
					.findViewById(R.id.coinweekcreat);
			coinweektitle.setText(listC.get(position).creat);
			// The amount is shown as a credit, so money "12.5" displays as "+12.5元".
			coinweekcreat.setText("+" + listC.get(position).money + "元");
			return view;
		}

	}

	private class AdapterB extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listB.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listB.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(getApplicationContext(),
					R.layout.item_coinweek, null);
			TextView coinweektitle = (TextView) view
					.findViewById(R.id.coinweektitle);
			TextView coinweekcreat = (TextView) view
					.findViewById(R.id.coinweekcreat);
			coinweektitle.setText(listB.get(position).creat);
			coinweekcreat.setText("+" + listB.get(position).money + "元");
			return view;
		}

	}

	private class AdapterA extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listA.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listA.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(getApplicationContext(),
					R.layout.item_coinweek, null);
			TextView coinweektitle = (TextView) view
					.findViewById(R.id.coinweektitle);
			TextView coinweekcreat = (TextView) view
					.findViewById(R.id.coinweekcreat);
			coinweektitle.setText(listA.get(position).creat);
			coinweekcreat.setText("+" + listA.get(position).money + "元");
			return view;
		}

	}
}
