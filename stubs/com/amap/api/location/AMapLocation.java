// Stand-in for the AMap location SDK: a fix with its province, city and district.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province = "";
	private String city = "";
	private String district = "";

	public AMapLocation(Location location) {
		super(location);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
