// Stand-in for Tencent map SDK (com.tencent.tencentmap.mapsdk.map.MapView): a map renderer that can't
// be had here. A plain FrameLayout (usable from XML) showing the markers' views, placed around the centre.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private TencentMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TencentMap getMap() {
		if (map == null) {
			map = new TencentMap(this);
		}
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		removeAllViews();
	}
}
