/*
 * Loads the weekly rich ranking for the logged-in user, replaying the per-user cache file first
 * with 5001. A one-minute throttle kept in PreferenceStore under "weekRich" plus the user id then
 * decides whether to fetch. There is no useCache flag, so a request within a minute of the last
 * success always ends with sleepOneSecond and a 5000 notification carrying no data. Otherwise the
 * weekly rich endpoint is called without parameters. Only a code-0 reply refreshes the stored time
 * and overwrites the cache with the raw response.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.response.ResponseRankingList;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import org.json.JSONObject;

class WeekRichTask implements Runnable {

    final RemoteService service;

    private final ServiceListener listener;

    /**
     * The task holds no request options, only the service used for the token, parameters and
     * notifications, plus the receiving listener.
     */
    WeekRichTask(RemoteService service, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(service.app);
        LoginUser user = service.app.getUserManager().getLoginUser();
        // The per-user cache path needs user.id, so getLoginUser must return a user before this
        // task runs.
        String key = AppCache.rankingWeekRichPath(user.id);

        // 优先读取缓存
        String content = FileUtils.readString(key);
        if (!StringUtils.isNullOrEmpty(content)) {
            RankingParser cacheParser = new RankingParser();
            ApiResult cacheResult = cacheParser.parseResponse(content);
            ResponseRankingList rankinglist = null;
            // Cached data that is not a JSONObject is skipped without notifying, and the throttle
            // check still follows.
            if(cacheResult.data instanceof JSONObject) {
                rankinglist
                        = cacheParser.parseRanking((JSONObject) cacheResult.data);
                service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_RICH, 5001,
                        rankinglist);
            }
        }

        // 判断是否需重新请求网络
        long time = store.getLong("weekRich" +user.id, 0);
        long now = System.currentTimeMillis();
        // Example: a last success 59000 ms ago gives 59000 < 60000 and no request, while one 61000
        // ms ago triggers the request.
        if (Math.abs(now - time) < 60000L) {
            service.sleepOneSecond();
            service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_RICH, 5000, null);
            return;
        } else {// 超过一分钟则重新请求网络
            String result = null;
            try {

                // No query parameters are sent, so the reply depends only on the token from
                // getToken.
                result = HttpUtil.get(service.getToken(service.app), null, "https://api.app.example/rank/weekrich");
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // 请求失败时 result 为 null
                RankingParser parser = new RankingParser();
                ApiResult apiResult = parser.parseResponse(result);
                if (apiResult.code == 0) {
                    ResponseRankingList rankinglist = null;
                    if(apiResult.data instanceof JSONObject) {
                        rankinglist
                                = parser.parseRanking((JSONObject) apiResult.data);
                        Logger.e(RemoteService.TAG, "weekRich:" + apiResult.code);
                    }
                    service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_RICH, null, rankinglist);
                    // 更新上次请求时间
                    store.putLong("weekRich" +user.id, System.currentTimeMillis());
                    // 更新缓存
                    FileUtils.writeString(result, key);
                } else {
                    // The error code replaces the ranking on failure, leaving the stored time and
                    // the cache file as they were.
                    service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_RICH, null, apiResult.code);
                }
            }
        }
    }

}
