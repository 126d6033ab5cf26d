// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocationListener): receives fixes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

	/** error is TencentLocation.ERROR_OK with a fix, otherwise non-zero with the reason. */
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
