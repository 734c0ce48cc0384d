/*
 * Fetches the city data for the bar home screen near a given position, replaying the disk copy
 * saved for the logged-in user before asking the server. It keeps one JSON file and one timestamp
 * per user id. It skips the request whenever the last successful refresh was under a minute ago,
 * with no paging exception. A successful response is posted to the listener, then spread into the
 * app cache (current city, sorted city list, nearby list) and the city DAO, after which the
 * timestamp and file are rewritten.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarCityTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    /**
     * Latitude and longitude are sent as "lat" and "lng" using Java's default double-to-text form.
     */
    private final double latitude;
    private final double longitude;

    BarCityTask(RemoteService service, ServiceListener listener, double latitude, double longitude){
        this.service = service;
        this.listener = listener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        PreferenceStore preferenceStore = new PreferenceStore(service.app);
        LoginUser loginUser = service.app.getAppCache().getLoginUser();
        // The login user's id keys both the cache file and the "barCity"+id timestamp, so one
        // user's cached cities are not reused for another.
        final String filename = AppCache.barCityPath(loginUser.id);
        //获取缓存中的数据
        String json = FileUtils.readFile(filename);
        if (!StringUtils.isNullOrEmpty(json)) {
            ResponseHomeData cityResponse = null;
            BarParser barParser = new BarParser();
            ApiResult apiResult = barParser.parseResponse(json);
            if (apiResult.data instanceof JSONObject) {
                JSONObject object = (JSONObject) apiResult.data;
                cityResponse = barParser.parseBarHome(object);
                Logger.error(RemoteService.TAG, "barCity:" + cityResponse);
            }
            service.postObjectObject(listener, ServiceListener.ActionTypes.BAR_CITY, null, cityResponse);
        }
        // 时间差
        long diff = System.currentTimeMillis() - preferenceStore.getLong("barCity" + loginUser.id, 0L);
        // Example: a refresh saved 45000 ms ago gives diff 45000 < 60000, so the cached result
        // already posted stands and only the throttle signal follows.
        if (Math.abs(diff) < 60000L) {
            service.sleepOneSecond();
            service.postIntObject(listener, ServiceListener.ActionTypes.BAR_CITY, 5000, null);
            return;
        }
        String json1 = null;
        try {
            ArrayList<NameValuePair> pars = new ArrayList<NameValuePair>();
            service.addPair(pars, "lat", latitude + "");
            service.addPair(pars, "lng", longitude + "");
            json1 = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pars), "https://api.service.example/bar/city");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BarParser barParser = new BarParser();
            ApiResult result = barParser.parseResponse(json1);
            if (result.code == 0) {
                ResponseHomeData response = null;
                if (result.data instanceof JSONObject) {
                    response = barParser.parseBarHome((JSONObject) result.data);
                    Logger.error(RemoteService.TAG, "barCity:" + response);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.BAR_CITY, null, response);
                // Each field falls back to null when the data was not a JSONObject, so the checks
                // below then skip every cache update.
                final City primaryCity = response != null ? response.primaryCity : null;
                final List<City> cityList = response != null ? response.cityList : null;
                final List<City> nearbyCityList = response != null ? response.nearbyCityList : null;

                // Each app-cache setter runs only for present data: a null primary city or an
                // empty list leaves the previously cached value unchanged.
                if (primaryCity != null) {
                    service.app.getAppCache().setCurrentCity(primaryCity);
                }
                if (cityList != null && cityList.size() != 0) {
                    City.sortCityList(cityList);
                    service.app.getAppCache().setCityList(cityList);
                }
                if (nearbyCityList != null && nearbyCityList.size() != 0) {
                    service.app.getAppCache().setCityListAlt(nearbyCityList);
                }
                if (response != null) {
                    // Unlike the setters above, the DAO receives the raw fields even when they are
                    // null or empty.
                    service.app.getRelationManager().getStore().getCityDao().saveCities(response.cityList, response.nearbyCityList, response.primaryCity);
                }
                // Reached only on code 0; since a request is only made once the old timestamp is
                // over a minute old, a failure leaves the next run unthrottled.
                preferenceStore.putLong("barCity" + loginUser.id, System.currentTimeMillis());
                FileUtils.writeFile(json1, filename);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.BAR_CITY, null, result.code);
            }
        }
    }
}
