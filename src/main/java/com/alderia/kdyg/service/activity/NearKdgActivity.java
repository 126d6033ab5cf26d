/*
 * Shows the courier's current position on a Tencent map. initChild binds the MapView and asks the
 * Tencent location service for updates, with this activity as the listener. The first callback
 * either draws the map at the fix and reports the coordinates to the server, or logs the failure.
 * In both cases it unsubscribes, so at most one fix is used. The Android lifecycle callbacks are
 * forwarded to the MapView so it can follow the activity's state.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.utils.L;
import com.alderia.kdyg.service.utils.StartActivityUtils;

public class NearKdgActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Assigned in initChild and used by every lifecycle forward below, so it must be bound before
     * those callbacks touch it.
     */
    MapView mapview = null;

    @Override
    protected String getPageTitle() {
        return "附件快递员";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_near_kdg;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        mapview = (MapView) findViewById(R.id.mapview);
        initLocationOfTencentMap();
    }


    private void initLocationOfTencentMap() {
        // 创建定位请求
        TencentLocationRequest request = TencentLocationRequest.create();
        // 获取 TencentLocationManager 对象
        TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
        // 开始定位
        int error = locationManager.requestLocationUpdates(request, this);
        // Every returned code, success included, falls to the default branch and returns, so the
        // result of the request does not change what happens next.
        switch (error) {
            default:
                return;
        }
    }

    private void initMap(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        TencentMap tencentMap = mapview.getMap();
        tencentMap.setCenter(latLng);
        tencentMap.setZoom(17);

        // The marker is drawn from a custom layout, inflated without a parent, instead of a
        // default pin.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_map_marker, null);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).draggable(false).markerView(v);
        tencentMap.addMarker(markerOptions);

        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Any marker tap opens the courier info screen with a null argument, so no
                // marker-specific data is passed along.
                StartActivityUtils.startKdgInfo(mContext,null);
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // left before the first fix came: no fix may reach the destroyed map
        TencentLocationManager.getInstance(mContext).removeUpdates(this);
        mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        super.onStop();
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Both branches end by removing this listener, so the map is built and the location
        // uploaded only once for the single request made in initChild.
        if (error == TencentLocation.ERROR_OK) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            initMap(latitude, longitude);
            // Sends the server the same coordinates the map was just centred on.
            MyHttpTask.reFreshKdgLocation(mContext, latitude, longitude);
            TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
            locationManager.removeUpdates(this);
        } else {
            L.i("腾讯 定位", "error code->" + error + " reason->" + reason);
            TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Provider status changes are only logged and do not affect the map.
        L.i("腾讯 定位", "name->" + name + " status->" + status + " desc->" + desc);
    }
}
