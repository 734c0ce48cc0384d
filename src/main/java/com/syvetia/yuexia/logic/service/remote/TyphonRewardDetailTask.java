/*
 * Loads one page of a reward's typhon detail, with an optional file cache and a one-minute refresh
 * throttle for the first page. For page 1 or below, run may first post the cached reply with code
 * 5001. It may then stop early with code 5000 if this reward was refreshed less than a minute ago.
 * Otherwise it GETs "rid", "p", "num" and "d". In the finally block, a successful first-page reply
 * records the refresh time under "rewardDetail_" plus the reward id and overwrites the cache file,
 * before the parsed Typhon or the error code is posted under TYPHON_REWARD_DETAIL.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Typhon;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.TyphonParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class TyphonRewardDetailTask implements Runnable {

    final ThreadedServiceImpl service;

    private final String rewardId;
    private final int page;
    private final boolean useCache;
    private final ServiceListener listener;
    private final boolean checkRecent;
    private final int num;
    private final int direction;

    TyphonRewardDetailTask(ThreadedServiceImpl service, String rewardId, int page,
                           boolean useCache, ServiceListener listener,
                           boolean checkRecent, int num, int direction) {
        this.service = service;

        this.rewardId = rewardId;
        this.page = page;
        this.useCache = useCache;
        this.listener = listener;
        this.checkRecent = checkRecent;
        this.num = num;
        this.direction = direction;
    }

    public void run() {

        PreferenceStore pref = new PreferenceStore(service.app);
        Bar bar = service.app.getLocation().getCurrentBar();
        LoginUser user = service.app.getLocation().getLoginUser();
        // The cache path depends on the current bar, the reward and the logged-in user, so each
        // combination keeps its own copy; with no current bar, the id 0 is used. A logged-in user
        // is required here, because its id is read directly.
        String cacheFilePath = AppCache.sceneRewardDetailPath(bar == null ? 0 : bar.id, rewardId, user.id);

        if (page <= 1) {
            if (useCache) {
                String cached = FileUtils.readFile(cacheFilePath);
                // The cached text is the raw reply written further down, so it goes through the
                // same parser as a live response. It is posted only when it parses to a JSON data
                // object, and the code then carries on to the throttle check and the request.
                if (!StringUtils.isNullOrEmpty(cached)) {
                    TyphonParser parser = new TyphonParser();
                    ApiResult v = parser.parseResponse(cached);
                    if (v.data instanceof JSONObject) {
                        Typhon list = parser.parseTyphon((JSONObject) v.data);
                        service.postIntObject(listener, ActionTypes.TYPHON_REWARD_DETAIL,
                                5001, list);
                    }
                }
            }

            // Skip the request if the first page was refreshed within the last minute
            if (checkRecent) {
                long lastRefresh = pref.getLong("rewardDetail_"+rewardId, 0L);
                // Math.abs makes a stored time up to a minute in the future count as recent too.
                // For example, a refresh 30000 ms ago gives 30000 < 60000 and skips the request,
                // while one 90000 ms ago does not.
                if (Math.abs(System.currentTimeMillis() - lastRefresh) < 60000L) {
                    service.sleepOneSecond();
                    service.postIntObject(listener, ActionTypes.TYPHON_REWARD_DETAIL,
                            5000, null);
                    return;
                }
            }
        }

        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "rid", rewardId);
            service.addPair(params, "p", ""+page);
            service.addPair(params, "num", ""+num);
            service.addPair(params, "d", ""+direction);
            response = HttpUtil.get(service.buildUserHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.server.example/typhon/rewardDetail");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            TyphonParser parser = new TyphonParser();
            ApiResult value = parser.parseResponse(response);
            Logger.error(ThreadedServiceImpl.TAG, "rewardDetail:"+ value);
            if (value.code == 0) {
                Typhon list = null;
                if (value.data instanceof JSONObject) {
                    list = parser.parseTyphon((JSONObject) value.data);
                }
                // Only first pages touch the timestamp and the cache. Later pages therefore
                // neither reset the throttle nor overwrite the cached first page.
                if (page <= 1) {
                    pref.putLong("rewardDetail_"+rewardId, System.currentTimeMillis());
                    FileUtils.writeCache(response, cacheFilePath);
                }
                service.postObjectObject(listener, ActionTypes.TYPHON_REWARD_DETAIL, null, list);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_REWARD_DETAIL, null, value.code);
            }
        }
    }
}
