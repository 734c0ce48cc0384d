/*
 * Loads the user bar charm ranking for the logged-in user, combining a per-user file cache with a
 * one-minute throttle kept in PreferenceStore under "userBarCharm" plus the user id. A run can
 * notify the listener twice. The first call replays the cached ranking with 5001. The second is
 * either 5000 with no data after sleepOneSecond, when useCache is set and the last successful
 * fetch is under a minute old, or the result of a fresh request to the user bar charm endpoint. A
 * successful fetch refreshes both the stored time and the cache file, so the next run within a
 * minute stays offline.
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

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 用吧人气的榜单。
 */
class UserBarCharmTask implements Runnable {

    final RemoteService service;

    private final ServiceListener listener;

    private final boolean useCache;

    private final String city;

    /**
     * The fields are fixed at construction; a task fetches for one city and one cache choice.
     */
    UserBarCharmTask(RemoteService service, ServiceListener listener, boolean useCache, String city) {
        this.service = service;
        this.listener = listener;
        this.useCache = useCache;
        this.city = city;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(service.app);
        LoginUser user = service.app.getUserManager().getLoginUser();
        // The cache path comes from AppCache per user id, so each logged-in user keeps their own
        // ranking file; getLoginUser must not return null here.
        String key = AppCache.rankingUserBarCharmPath(user.id);

        // 优先读取缓存
        String content = FileUtils.readString(key);
        if (!StringUtils.isNullOrEmpty(content)) {
            RankingParser cacheParser = new RankingParser();
            ApiResult cacheResult = cacheParser.parseResponse(content);
            ResponseRankingList rankinglist = null;
            // Only a cached reply whose data is a JSONObject is replayed; an empty, missing or
            // differently shaped file sends nothing.
            if(cacheResult.data instanceof JSONObject) {
                rankinglist
                        = cacheParser.parseRanking((JSONObject) cacheResult.data);
                service.notifyListener(listener, ServiceListener.ActionTypes.USE_RBAR_CHARM, 5001,
                        rankinglist);
            }
        }

        // 判断是否需重新请求网络
        long time = store.getLong("userBarCharm" +user.id, 0);
        long now = System.currentTimeMillis();
        // With useCache false the network is always queried. With useCache true, a fetch stored
        // 20000 ms ago gives 20000 < 60000 and the task stops here, while one stored 90000 ms ago
        // falls through to the request.
        if (useCache && Math.abs(now - time) < 60000L) {
            service.sleepOneSecond();
            service.notifyListener(listener, ServiceListener.ActionTypes.USE_RBAR_CHARM, 5000, null);
            return;
        } else {
            String result = null;
            try {
                ArrayList<NameValuePair> param = new ArrayList<>();
                // city is passed as is, so a null city reaches addParam as null rather than as
                // text.
                service.addParam(param, "city", city);
                result = HttpUtil.get(service.getToken(service.app),
                        service.toParams(param),
                        "https://api.app.example/rank/userbarcharm");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 请求失败时 result 为 null
                RankingParser parser = new RankingParser();
                ApiResult apiResult = parser.parseResponse(result);
                // The raw response is cached only on code 0, so the next run re-parses it through
                // parseResponse like a live reply.
                if (apiResult.code == 0) {
                    ResponseRankingList rankinglist = null;
                    // rankinglist stays null when a code-0 reply carries no JSONObject data, and
                    // that null is still sent as a success and cached.
                    if(apiResult.data instanceof JSONObject) {
                        rankinglist
                                = parser.parseRanking((JSONObject) apiResult.data);
                        Logger.e(RemoteService.TAG, "userBarCharm:" + apiResult.code);
                    }
                    //排行榜-人气值
                    service.notifyListener(listener, ServiceListener.ActionTypes.USE_RBAR_CHARM, null, rankinglist);
                    // 更新上次请求时间
                    store.putLong("userBarCharm" +user.id, System.currentTimeMillis());
                    // 更新缓存
                    FileUtils.writeString(result, key);
                } else {
                    // On failure the error code replaces the ranking, and neither the stored time
                    // nor the cache file changes.
                    service.notifyListener(listener, ServiceListener.ActionTypes.USE_RBAR_CHARM, null, apiResult.code);
                }
            }
        }
    }
}
