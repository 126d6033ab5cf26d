// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocation): one position fix,
// taken from an android.location.Location (the address fields stay empty: no geocoding here).
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {

	public static final int ERROR_OK = 0;

	private final double latitude;
	private final double longitude;
	private final float accuracy;

	/** location may be null (no fix): zeros then. */
	TencentLocation(Location location) {
		latitude = location != null ? location.getLatitude() : 0;
		longitude = location != null ? location.getLongitude() : 0;
		accuracy = location != null ? location.getAccuracy() : 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Metres. */
	public float getAccuracy() {
		return accuracy;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getAddress() {
		return "";
	}
}
