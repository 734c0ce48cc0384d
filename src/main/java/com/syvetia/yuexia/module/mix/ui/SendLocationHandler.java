/*
 * On message 1000, focuses the SendLocationActivity's map on one point of interest picked by
 * msg.arg1 from activity.poiItems: the map is cleared, a MapHelper draws just that item, the
 * camera moves to it and the activity's adapter is refreshed with the full list. Other codes are
 * ignored.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.map.MapHelper;

import java.util.ArrayList;
import java.util.List;

class SendLocationHandler extends Handler {
    final SendLocationActivity activity;
    SendLocationHandler(SendLocationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // Skipped until the activity has both a map and search results.
                if (activity.map != null && activity.poiItems != null) {
                    // msg.arg1 must be a valid index into poiItems, or get throws.
                    PoiItem item = (PoiItem) activity.poiItems.get(msg.arg1);
                    List<PoiItem> items = new ArrayList<>();
                    items.add(item);
                    activity.map.clear();
                    // A one-element list means only the chosen item is drawn.
                    activity.mapHelper = new MapHelper(activity.map, items, msg.arg1);
                    activity.mapHelper.removeFromMap();
                    activity.mapHelper.addToMap();
                    Logger.e(activity.TAG, "Lon:"+ item.getLatLonPoint().getLongitude());
                    Logger.e(activity.TAG, "Lat:"+ item.getLatLonPoint().getLatitude());
                    LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                    // The camera targets the item at zoom 15, tilt 0, bearing 30.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0, 30));
                    activity.map.moveCamera(cameraUpdate);
                    activity.updateAdapter(activity.poiItems);
                    activity.map.invalidate();
                }

                break;
        }
    }
}
