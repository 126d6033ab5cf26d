// Stand-in for Tencent map SDK (com.tencent.mapsdk.raster.model.Marker): a marker shown on the map.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class Marker {

	private final LatLng position;
	private final View view;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		view = options.getMarkerView();
	}

	public LatLng getPosition() {
		return position;
	}

	/** The view that shows the marker in its MapView. */
	public View getMarkerView() {
		return view;
	}
}
