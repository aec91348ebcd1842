// Stand-in for the AMap map SDK: opens navigation in the AMap app through a view intent,
// or the AMap download page in a browser.
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

/**
 * Always puts dev=0 and style=2 in the navigation URI, whereas AMap's call takes the style from
 * the NaviPara's navigation style setting.
 */
public class AMapUtils {
	public static final String AMAP_PACKAGE = "com.autonavi.minimap";
	public static final String DOWNLOAD_URL = "http://mobile.amap.com/";

	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		LatLng target = para.getTargetPoint();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&lat=" + target.latitude + "&lon=" + target.longitude + "&dev=0&style=2"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(AMAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			throw new AMapException("AMap app not installed");
		context.startActivity(intent);
	}

	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
