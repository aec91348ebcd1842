// Stand-in for xUtils 2's ResponseInfo: holds the response body (a String in this app).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
