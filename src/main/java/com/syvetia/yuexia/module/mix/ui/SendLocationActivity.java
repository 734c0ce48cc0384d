/*
 * Lets the user pick a nearby place and returns it to the caller as a map snapshot file plus an
 * address and coordinates. initViews sets the layout, initData finds mapView in it, and
 * initListeners then uses that map: it seeds the list with the user's own position or current bar,
 * centres the camera there and starts an asynchronous POI search around it. onPoiSearched appends
 * the search results. The send button requests a screenshot, and onMapScreenShot saves it and
 * finishes with RESULT_OK and the adapter's selected item.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.map.MapHelper;
import com.syvetia.yuexia.module.mix.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SendLocationActivity extends BaseActivity implements AMap.OnMapScreenShotListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private MapView mapView;
    private ListView listView;
    /**
     * Taken from mapView the first time initListeners runs; the null check keeps the same map if
     * initListeners runs again.
     */
    AMap map;
    MapHelper mapHelper;
    /**
     * The same handler is given to LocationAdapter. A message with what 1000 and arg1 0 is sent
     * here after each list fill.
     */
    private Handler mHandler = new SendLocationHandler(this);
    private PoiSearch poiSearch;
    /**
     * Kept so that onPoiSearched can discard any result whose query is not this one.
     */
    private PoiSearch.Query query;
    /**
     * Used as both the search text and the category of the POI query.
     */
    private String keyword = "酒吧";
    /**
     * Radius of the circular search bound around the user's position.
     */
    public static final int SEARCH_RADIUS = 1000;
    /**
     * initListeners puts the user's own entry first, and search results are appended after it.
     */
    List<PoiItem> poiItems = new ArrayList<PoiItem>();

    private LocationAdapter adapter;

    /**
     * State handed to onCreate, kept so initData can pass it to MapView.
     */
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved before super.onCreate so it is already set whenever initData passes it to
        // mapView.onCreate.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mix_send_location_layout);
    }

    @Override
    public void initData() {
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        // Clicks on both the back and send views are handled by this activity's onClick, switched
        // on the view id.
        backButton.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(R.string.location_send);

        TextView sendButton = (TextView) findViewById(R.id.right_txt);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(R.string.send);
        sendButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.mapview);
        // MapView gets its own onCreate with the saved state here, before initListeners calls
        // getMap.
        mapView.onCreate(savedState);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initListeners() {
        if(map == null) {
            map = mapView.getMap();
            map.getUiSettings().setZoomControlsEnabled(false);
        }

        LocationInfo locationInfo = mainLogic.getLocationManager().getLocationInfo();

        String name = "我的位置";
        // With no current bar, the label is the fixed own-position text and the address is city
        // followed by district, with a null part treated as empty. For example, a city of X and a
        // null district gives just X.
        String address = (locationInfo.city == null ? "" : locationInfo.city) + (locationInfo.district == null ? "" : locationInfo.district);
        Bar bar = mainLogic.getLocationManager().getCurrentBar();
        // A current bar with a name replaces both the label and the address, and its name is
        // marked as the user's position.
        if (bar != null && bar.name != null) {
            name = bar.name + " (我的位置)";
            address = bar.address;
        }
        // Clearing first means a repeated call does not stack a second own-position entry.
        poiItems.clear();
        LatLonPoint p = new LatLonPoint(locationInfo.latitude, locationInfo.longitude);
        // The own-position item has an empty id, and its address is stored as the snippet that
        // onMapScreenShot later reads.
        PoiItem poiItem = new PoiItem("", p, name, address);
        poiItems.add(poiItem);
        updateAdapter(poiItems);
        // After the list is filled, what 1000 with arg1 0 is sent to mHandler; onPoiSearched sends
        // the same message after it appends results.
        Message message = new Message();
        message.arg1 = 0;
        message.what = 1000;
        mHandler.sendMessage(message);

        // Longitude goes first here to match searchNearbyPoi's parameter order, while LatLonPoint
        // and LatLng both take latitude first.
        searchNearbyPoi(locationInfo.longitude, locationInfo.latitude);

        LatLng CENTER = new LatLng(locationInfo.latitude, locationInfo.longitude);
        // Centres at zoom 15 on the same point as the first list entry.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 15));
    }

    private void searchNearbyPoi(double longitude, double latitude) {
        showLoading();
        query = new PoiSearch.Query(keyword, keyword, "");
        // Only page 0, of up to 50 results, is requested; no later page is requested here.
        query.setPageSize(50);
        query.setPageNum(0);
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        LatLonPoint searchLatlonPoint = new LatLonPoint(latitude, longitude);

        if(searchLatlonPoint != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint, SEARCH_RADIUS, true));
            // The search runs asynchronously; the loading shown above is dismissed at the start of
            // onPoiSearched, whatever the result.
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * The first call creates the adapter with mHandler and attaches it to the list; later calls
     * hand it the list and refresh. Callers pass the shared poiItems list each time.
     */
    final void updateAdapter(List<PoiItem> poiItems) {
        if(adapter == null) {
            adapter = new LocationAdapter(this, poiItems, mHandler);
            listView.setAdapter(adapter);
        }
        else {
            adapter.setPoiItems(poiItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // MapView needs its host's lifecycle calls, so onResume, onPause, onSaveInstanceState and
        // onDestroy each forward to mapView after the super call.
        super.onResume();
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

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.right_txt:
                // The screenshot arrives later in onMapScreenShot, which builds and sets the
                // result.
                map.getMapScreenShot(this);
                map.invalidate();
                break;
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        dismissLoading();
        String addressName = "";
        // Only a resultCode of 0 with a formatted address is read, and the address is only logged.
        if (resultCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();

                Logger.e(TAG, "onRegeocodeSearched:" + addressName);
            }
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        dismissLoading();
        // Only a resultCode of 0 is processed, and only for the current query, so a result from
        // any other query is dropped.
        if (resultCode == 0) {
            if (poiResult != null && poiResult.getQuery() != null) {
                if (poiResult.getQuery().equals(query)) {
                    // When there are no POIs, the method returns and the list keeps just the
                    // own-position entry.
                    if (poiResult.getPois() == null || poiResult.getPois().size() <= 0) {
                        List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                        if (suggestionCities != null) {
                            int num = suggestionCities.size();
                        }
                        return;
                    }
                    List<PoiItem> items = poiResult.getPois();
                    // Results are appended after the existing entries, so the own-position item
                    // stays first.
                    poiItems.addAll(items);
                    updateAdapter(poiItems);

                    Message message = new Message();
                    message.arg1 = 0;
                    message.what = 1000;
                    mHandler.sendMessage(message);
                }
            }
        }
     }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        Logger.e(TAG, "onMapScreenShot:" + bitmap);
        // A null bitmap produces no result and the activity stays open.
        if(bitmap != null) {
            String filePath = FileUtils.getFilePath(".location");
            FileUtils.saveBitmap(bitmap, filePath);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            PoiItem item = adapter.getSelectedPoiItem();
            // Without a selected item, nothing is returned and the activity stays open, even
            // though the bitmap file has already been saved.
            if(item != null) {
                bundle.putString("path", filePath);
                // The address is the item's ad name (or empty when null) followed by its snippet;
                // for the own-position item, the ad name is null and the snippet is the address
                // built in initListeners.
                bundle.putString("address", (item.getAdName() == null ? "" : item.getAdName()) + item.getSnippet());
                bundle.putDouble("longitude", item.getLatLonPoint().getLongitude());
                bundle.putDouble("latitude", item.getLatLonPoint().getLatitude());

                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
