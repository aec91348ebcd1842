// Stand-in for the JPush push SDK: setAlias keeps the alias and answers the callback
// with code 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stores the alias and always answers code 0 without contacting any server, so it never fails,
 * unlike JPush, whose callback can report error codes.
 */
public class JPushInterface {
	static volatile String alias;

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}
}
