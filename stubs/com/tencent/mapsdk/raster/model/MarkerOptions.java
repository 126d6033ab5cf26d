// Stand-in for Tencent map SDK (com.tencent.mapsdk.raster.model.MarkerOptions): what a marker to add
// looks like and where it goes.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class MarkerOptions {

	private LatLng position;
	private View markerView;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Markers here are never dragged. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions markerView(View markerView) {
		this.markerView = markerView;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public View getMarkerView() {
		return markerView;
	}
}
