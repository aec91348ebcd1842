// Stand-in for the AMap location SDK: the client's options. The stand-in client
// always gives one last-known fix, so the setters only accept their values.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setLocationCacheEnable(boolean enable) {
	}

	public void setOnceLocationLatest(boolean latest) {
	}

	public void setInterval(long interval) {
	}
}
