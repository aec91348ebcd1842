// Stand-in for the AMap map SDK: the navigation target for AMapUtils.openAMapNavi.
package com.amap.api.maps.model;

public class NaviPara {
	private LatLng targetPoint;

	public void setTargetPoint(LatLng targetPoint) {
		this.targetPoint = targetPoint;
	}

	public LatLng getTargetPoint() {
		return targetPoint;
	}
}
