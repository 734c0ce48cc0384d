/*
 * Shows one given point on a 2D AMap map. start packs longitude and latitude into the intent, and
 * initData creates the MapView with the saved state. initListeners then gets the map, styles the
 * device-location layer, centres the camera on the point at zoom 16 and adds one marker there. The
 * activity's resume, pause, save and destroy callbacks are each forwarded to the MapView so the
 * map keeps its own state in step with the activity.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

/**
 * 查看地理位置界面
 */
public class MapShowLocationActivity extends BaseActivity {

    private AMap aMap;
    private MapView mapView;
    private boolean mapReady;
    private LatLng markerPosition;

    // 定位
    private LocationManagerProxy locationManager;

    /**
     * State handed to onCreate, kept so initData can pass it to MapView.
     */
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place if the base class runs
        // initData during its own onCreate.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments come longitude first, then latitude; each is stored under its own key and read
     * back by name in initListeners.
     */
    public static void start(Context context, double longitude, double latitude) {
        Intent intent = new Intent(context, MapShowLocationActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_map_show_location_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("查看地理位置");
        mapView = (MapView) findViewById(R.id.mapview);
        // getMap in initListeners depends on this call having run.
        mapView.onCreate(savedState);
    }

    @Override
    public void initListeners() {
        // getDouble returns 0.0 for a missing key, which would put the point at latitude 0,
        // longitude 0.
        final double longitude = getIntent().getExtras().getDouble("longitude");
        final double latitude = getIntent().getExtras().getDouble("latitude");
        // Because of the null check, the map is fetched and styled only once per activity
        // instance, even if initListeners runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
            MyLocationStyle style = new MyLocationStyle();
            style.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.location_marker));
            style.strokeColor(Color.TRANSPARENT);
            // The accuracy circle is filled blue (180) at alpha 50 out of 255, so it is faint; the
            // transparent stroke leaves it without an outline.
            style.radiusFillColor(Color.argb(50, 0, 0, 180));
            aMap.setMyLocationStyle(style);
            // Turns on the device-location layer drawn with the style above, while the location
            // button itself stays hidden.
            aMap.setMyLocationEnabled(true);
        }

        // LatLng takes latitude first, the reverse of start's argument order: start(ctx, 116.4,
        // 39.9) yields LatLng(39.9, 116.4).
        markerPosition = new LatLng(latitude, longitude);
        moveCamera(markerPosition);
        // Anchor (0.8, 0.8) pins the icon at 80% of its width and height, so the point sits
        // towards the icon's lower right rather than at its centre.
        aMap.addMarker(new MarkerOptions()
                .anchor(0.8f, 0.8f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_select_l)).position(markerPosition));
    }


    /**
     * 移动地图中心位置。
     */
    private void moveCamera(LatLng latLng) {
        // A null position leaves the camera where it is; otherwise the camera centres on the point
        // at zoom level 16.
        if (latLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView gets each lifecycle call after the activity's own handling has run.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
