/*
 * Fetches the bar city list for a position and refreshes the app's city state from it. run sends
 * the coordinates as lat and lng, parses the reply in finally, and on code zero first notifies the
 * listener, then updates the location's selected city, sorted city list and alternate list, saves
 * all three to the city table, stamps the fetch time in preferences and caches the raw reply. A
 * nonzero code only reaches the listener.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class NewBarCityTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final double latitude;
    private final double longitude;

    /**
     * 仅返回城市列表
     */
    NewBarCityTask(RemoteService s, ServiceListener l, double latitude, double longitude) {
        this.service = s;
        this.listener = l;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        ResponseHomeData responseHomeData = null;
        PreferenceStore ps = new PreferenceStore(service.app);
        // A signed-in user is required: user.id is read here, before any request, for the cache
        // path and the preference key.
        LoginUser user = service.app.getLocation().getLoginUser();
        String path = AppCache.barCityPath(user.id);

        String response = null;
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "lat", "" + latitude);
            service.addPair(pairs, "lng", "" + longitude);

            response = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pairs),
                    "https://api.app.example/newbar/city");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BarParser parser = new BarParser();
            ApiResult result = parser.parseResponse(response);

            // responseHomeData stays null when data is not a JSONObject; the listener still gets
            // the success post, but none of the local state below changes.
            if (result.code == 0) {
                if (result.data instanceof JSONObject) {
                    responseHomeData = parser.parseBarHome((JSONObject) result.data);
                    Logger.e(RemoteService.TAG, "barCity:" + responseHomeData);
                }

                // The listener is told before the location and city table are updated, so anything
                // it reads from the location right away may still be the previous cities.
                service.postObjectObject(listener, ServiceListener.ActionTypes.BAR_CITY, null, responseHomeData);
                if (responseHomeData != null) {
                City city = responseHomeData.primaryCity;
                List<City> cityList = responseHomeData.cityList;
                List<City> warningList = responseHomeData.nearbyCityList;
                if (city != null) {
                    service.app.getLocation().setSelectedCity(city);

                }
                // A null or empty list leaves the location's list untouched, but saveCities below
                // still receives the lists from the response as they are.
                if (cityList != null && cityList.size() != 0) {
                    City.sortCityList(cityList);
                    service.app.getLocation().setCityList(cityList);
                }
                if (warningList != null && warningList.size() != 0) {
                    service.app.getLocation().setCityListAlt(warningList);
                }
                service.app.getRelationManager().getStore().getCityDao().saveCities(responseHomeData.cityList, responseHomeData.nearbyCityList, responseHomeData.primaryCity);
                // For user 42 the key is "barCity42"; the value is wall-clock milliseconds.
                ps.putLong("barCity" + user.id, System.currentTimeMillis());
                FileUtils.saveCache(response, path);
                }
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.BAR_CITY, null, result.code);
            }
        }
    }
}
