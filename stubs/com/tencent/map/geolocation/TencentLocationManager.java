// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocationManager): the phone's
// positioning. Each update hands the listener, on the main thread, the newest last known location of
// Android's own LocationManager providers.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

	private static final int ERROR_NO_FIX = 404;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private static TencentLocationManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

	private TencentLocationManager(Context context) {
		this.context = context;
	}

	/** One manager per application. */
	public static synchronized TencentLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new TencentLocationManager(app);
		}
		return instance;
	}

	/** Returns 0; the first update is posted at once, the next ones every request interval until removeUpdates. */
	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				Location fix = lastKnownLocation();
				if (fix != null) {
					listener.onLocationChanged(new TencentLocation(fix), TencentLocation.ERROR_OK, "OK");
				} else {
					listener.onLocationChanged(new TencentLocation(null), ERROR_NO_FIX, "no location known to the system");
				}
				if (updates.get(listener) == this) {
					handler.postDelayed(this, request.getInterval());
				}
			}
		};
		updates.put(listener, update);
		handler.post(update);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : PROVIDERS) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (SecurityException e) {
				// no location permission for this provider
			} catch (IllegalArgumentException e) {
				// provider unknown on this phone
			}
		}
		return newest;
	}
}
