// Stand-in for com.amap.api.services.poisearch.PoiSearch of the AMap search SDK (not served), a
// small working replacement: it searches the stand-in's place list (com.syvetia.stub.geo.Places)
// for places whose name or type holds the keyword or category, in the query's city or within the
// bound's radius (nearest first when the bound asks for it), pages the matches, and answers the
// listener on the main looper with code 0, as the SDK does.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.syvetia.stub.geo.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int resultCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Page index, 0 for the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** Only places with a discount; the place list holds none. */
        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        /** Only places with a group-buy offer; the place list holds none. */
        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        /** Places within radiusInMeters of center, nearest first when isDistanceSort. */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final PoiResult result = search();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(result, 0);
                }
            }
        });
    }

    private PoiResult search() {
        final SearchBound area = bound;
        List<Places.Place> matches = new ArrayList<Places.Place>();
        for (Places.Place place : matching(query.city)) {
            if (area == null || place.distanceTo(area.center.getLatitude(), area.center.getLongitude()) <= area.radius) {
                matches.add(place);
            }
        }
        if (area != null && area.distanceSort) {
            Collections.sort(matches, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(a.distanceTo(area.center.getLatitude(), area.center.getLongitude()),
                            b.distanceTo(area.center.getLatitude(), area.center.getLongitude()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int from = Math.max(0, query.pageNum) * query.pageSize;
        for (int i = from; i < matches.size() && i < from + query.pageSize; i++) {
            Places.Place place = matches.get(i);
            PoiItem item = new PoiItem(place.id, new LatLonPoint(place.latitude, place.longitude), place.name, place.address);
            item.setAdName(place.district);
            page.add(item);
        }
        // Nothing found here: the cities where the keyword would find places.
        List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
        if (page.isEmpty()) {
            Set<String> cities = new LinkedHashSet<String>();
            for (Places.Place place : matching(null)) {
                cities.add(place.city);
            }
            for (String city : cities) {
                suggestions.add(new SuggestionCity(city));
            }
        }
        return new PoiResult(query, page, suggestions);
    }

    /** Places matching the keyword or the category (and the offer limits), in the city if one is given. */
    private List<Places.Place> matching(String city) {
        List<Places.Place> found = new ArrayList<Places.Place>();
        if (query.limitDiscount || query.limitGroupbuy) {
            return found;
        }
        found.addAll(Places.search(query.query, city));
        if (query.category != null && !query.category.isEmpty() && !query.category.equals(query.query)) {
            for (Places.Place place : Places.search(query.category, city)) {
                if (!found.contains(place)) {
                    found.add(place);
                }
            }
        }
        return found;
    }
}
