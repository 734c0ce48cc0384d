/*
 * Loads one page of the bar list for a city, position, sort and optional search key, and caches
 * only the default first page. run sends all nine query values in one POST, parses the reply in
 * finally, and posts NEAR_BARS to the listener with the parsed data or, on a nonzero code, with
 * that code. For page one with an empty key it also records a time on the location, stamps
 * preferences and writes the raw reply to a per-user, per-type file.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class NewBarListTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int page;
    private final String key;
    private final int type;
    private final int sort;
    private final String city;
    private final double latitude;
    private final double longitude;
    private final int num;             // 页长
    private final int near;

    /**
     * 获取酒吧列表
     */
    NewBarListTask(RemoteService s, int type, ServiceListener l, int page, String key, int sort, String city,
                  double latitude, double longitude, int num, int near) {
        this.service = s;
        this.type = type;
        this.listener = l;
        this.page = page;
        this.key = key;
        this.sort = sort;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.num = num;
        this.near = near;
    }

    @Override
    public void run() {
        ResponseHomeData responseHomeData = null;
        PreferenceStore ps = new PreferenceStore(service.app);
        LoginUser user = service.app.getLocation().getLoginUser();
        // The path depends on the user and type only, so replies for different sort values are
        // written to the same file.
        String path = AppCache.nearByBarPath(user.id, type);

        String response = null;
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // key is sent as given; it must not be null, since the finally block calls
            // key.isEmpty() on success.
            service.addPair(pairs, "key", key);
            service.addPair(pairs, "type", "" + type);
            service.addPair(pairs, "city", city);
            service.addPair(pairs, "sort", "" + sort);
            service.addPair(pairs, "lat", "" + latitude);
            service.addPair(pairs, "lng", "" + longitude);
            service.addPair(pairs, "p", "" + page);
            service.addPair(pairs, "num", "" + num);
            service.addPair(pairs, "near", "" + near);

            response = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(pairs),
                    "https://api.app.example/newbar/lists");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BarParser parser = new BarParser();
            ApiResult result = parser.parseResponse(response);

            if (result.code == 0) {
                if (result.data instanceof JSONObject) {
                    // On code zero with non-object data this stays null and is posted as null, yet
                    // the caching below still runs.
                    responseHomeData = parser.parseBarHome((JSONObject) result.data);
                    Logger.e(RemoteService.TAG, "bar:" + responseHomeData);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.NEAR_BARS, null, responseHomeData);
                // Only the first, unsearched page is cached; later pages and keyword results are
                // not.
                if (page == 1 && key.isEmpty()) {
                    service.app.getLocation().lastGiftMillis = TimeUtil.now();
                    // For user 42, type 2 and sort 1 the key is "nearBarBars42_2_1".
                    ps.putLong("nearBarBars" + user.id + "_" + type + "_" + sort, System.currentTimeMillis());
                    FileUtils.saveCache(response, path);
                }
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.NEAR_BARS, null, result.code);
            }
        }
    }
}
