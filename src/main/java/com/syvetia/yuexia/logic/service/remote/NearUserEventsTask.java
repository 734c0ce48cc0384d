/*
 * Loads a page of activity events from users near a given location, combining a per-user cache
 * file with a rate-limited network fetch. For page 1 it first reports any cached reply stored in
 * the file. It then stops early if a refresh comes within a minute of the last fetch; otherwise it
 * calls the server. After a successful page-1 fetch it stores the fetch time in preferences and
 * writes the raw body to the cache file, which feed the next page-1 run.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class NearUserEventsTask implements Runnable {

    final RemoteService service;
    private final int page;
    private final double latitude;
    private final double longitude;
    private final int num;
    private final ServiceListener listener;
    private final boolean refresh;

    NearUserEventsTask(RemoteService service, int page, ServiceListener listener, boolean refresh, double latitude, double longitude, int num) {
        this.service = service;
        this.page = page;
        this.listener = listener;
        this.refresh = refresh;
        this.latitude = latitude;
        this.longitude = longitude;
        this.num = num;
    }

    @Override
    public void run() {
        PreferenceStore ps = new PreferenceStore(this.service.app);
        // The login user's id is part of both the cache path and the preference key, so each user
        // keeps a separate cache and timestamp.
        LoginUser user = this.service.app.getAppCache().getLoginUser();
        String cacheFile = AppCache.nearByActivePath(user.id);
        // Only page 1 reads the cache and is throttled; any other page goes straight to the
        // network.
        if (page == 1) {
            String cache = FileUtils.readFile(cacheFile);
            if (!StringUtils.isNullOrEmpty(cache)) {
                UserActiveParser parser = new UserActiveParser();
                ApiResult apiResult = parser.parseResponse(cache);
                // A cached body whose data is not an object is skipped without a notice, and the
                // network step still follows.
                if (apiResult.data instanceof JSONObject) {
                    List<UserActive> actives = parser.parseUserActiveList(apiResult.data);
                    // 5001: first page read from the local cache file
                    service.postIntObject(listener, ActionTypes.NEAR_USER_EVENTS, 5001, actives);
                }
            }
        }
        // Math.abs keeps the check working even if the stored time is ahead of the clock. Example:
        // a fetch stored 30 000 ms ago gives 30 000 < 60 000, so no request is made; at 61 000 ms
        // the request goes ahead. A missing key reads as 0, which falls far outside the window.
        if (refresh && page == 1 && Math.abs(System.currentTimeMillis() - ps.getLong("nearUserEvents" + user.id, 0)) < 60 * 1000) {
            service.sleepOneSecond();
            // 5000: refresh asked for again within a minute, no request made
            service.postIntObject(listener, ActionTypes.NEAR_USER_EVENTS, 5000, null);
            return;
        }
        String str = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            this.service.addPair(params, "lat", this.latitude + "");
            this.service.addPair(params, "lng", this.longitude + "");
            this.service.addPair(params, "p", this.page + "");
            this.service.addPair(params, "num", this.num + "");
            Map<String, String> headers = this.service.buildUserHeaders(this.service.app);
            str = HttpUtil.get(headers,
                    this.service.toPairArray(params),
                    "https://api.app.example/events/nearuserevents");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UserActiveParser parser = new UserActiveParser();
            ApiResult apiResult = parser.parseResponse(str);

            if (apiResult.code == 0) {
                List<UserActive> actives = parser.parseUserActiveList(apiResult.data);
                Logger.e(RemoteService.TAG, "nearUserEvents:" + actives);
                service.postObjectObject(listener, ActionTypes.NEAR_USER_EVENTS, null, actives);
                // The timestamp and cache are written only after a code 0 reply. A failed fetch
                // keeps the old cache and does not restart the one-minute window.
                if (page == 1) {
                    ps.putLong("nearUserEvents" + user.id, System.currentTimeMillis());
                    FileUtils.writeFile(str, cacheFile);
                }
            } else {
                service.postObjectInt(listener, ActionTypes.NEAR_USER_EVENTS, null, apiResult.code);
            }
        }
    }
}
