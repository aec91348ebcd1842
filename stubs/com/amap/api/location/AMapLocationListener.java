// Stand-in for the AMap location SDK: receives the fix that AMapLocationClient delivers.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
