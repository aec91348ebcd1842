/*
 * Sends a POST request that carries one form body parameter.
 */
package com.syvolin.utlis;

import com.syvolin.domain.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetDataForNet {
	/**
	 * 服务器返回字符串信息
	 */
	public static void getData(String url, String key, String value,
			RequestCallBack<Result> callBack) {
		// 参数
		RequestParams params = new RequestParams();
		// 向服务器提交参数
		params.addBodyParameter(key, value);
		// A new client is made on every call. The reply goes to callBack rather than being
		// returned, so getData itself has no result.
		HttpUtils http = new HttpUtils();
		// 返回json数据
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
