// Stand-in for Tencent map SDK (com.tencent.tencentmap.mapsdk.map.TencentMap): the map of a MapView.
// Markers' views sit in the MapView, moved from its centre by their Web Mercator offset from the map's
// centre at the current zoom (256 px tiles); a click on one calls the marker click listener.
package com.tencent.tencentmap.mapsdk.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center = new LatLng(0, 0);
	private int zoom = 10;
	private OnMarkerClickListener markerClickListener;

	TencentMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		placeMarkers();
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		placeMarkers();
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		markers.add(marker);
		View v = marker.getMarkerView();
		mapView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		placeMarkers();
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	private void placeMarkers() {
		double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
		for (Marker m : markers) {
			m.getMarkerView().setTranslationX((float) ((m.getPosition().getLongitude() - center.getLongitude()) * pxPerDegree));
			m.getMarkerView().setTranslationY((float) ((mercatorY(center.getLatitude()) - mercatorY(m.getPosition().getLatitude())) * pxPerDegree));
		}
	}

	private static double mercatorY(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	public interface OnMarkerClickListener {
		/** true when the click was handled. */
		boolean onMarkerClick(Marker marker);
	}
}
