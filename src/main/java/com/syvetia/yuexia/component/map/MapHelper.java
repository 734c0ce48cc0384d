package com.syvetia.yuexia.component.map;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.syvetia.yuexia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws places on the map as markers and takes them off again. position is where the first of the
 * given places stands in the caller's full list; each marker carries its place's position there.
 */
public class MapHelper {
    private final AMap map;
    private final List<PoiItem> poiItems;
    private final int position;
    private final List<Marker> markers = new ArrayList<Marker>();

    public MapHelper(AMap map, List<PoiItem> poiItems, int position) {
        this.map = map;
        this.poiItems = poiItems;
        this.position = position;
    }

    /**
     * One marker per place, with the place's name and address, in the selected-place icon.
     */
    public void addToMap() {
        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem item = poiItems.get(i);
            LatLonPoint point = item.getLatLonPoint();
            Marker marker = map.addMarker(new MarkerOptions()
                    .anchor(0.8f, 0.8f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_select_l))
                    .position(new LatLng(point.getLatitude(), point.getLongitude()))
                    .title(item.getTitle())
                    .snippet(item.getSnippet()));
            marker.setObject(position + i);
            markers.add(marker);
        }
    }

    /**
     * Removes the markers this helper added; other overlays stay.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
