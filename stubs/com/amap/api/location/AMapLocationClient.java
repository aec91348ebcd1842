// Stand-in for the AMap location SDK: startLocation delivers one AMapLocation on the
// main thread, built from Android's LocationManager (newest last-known fix of the
// enabled providers) with province, city and district from android.location.Geocoder,
// or null when there is no fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Drops the option and answers once per startLocation call; AMap's client keeps locating at the
 * option's interval, and reports failures as a location with a nonzero error code, not null.
 */
public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener != null)
				listener.onLocationChanged(locate());
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}

	private AMapLocation locate() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null)
			return null;
		AMapLocation location = new AMapLocation(best);
		try {
			List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				location.setProvince(a.getAdminArea() == null ? "" : a.getAdminArea());
				location.setCity(a.getLocality() == null ? "" : a.getLocality());
				location.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
			}
		} catch (Exception e) {
			// no address: province, city and district stay empty
		}
		return location;
	}
}
