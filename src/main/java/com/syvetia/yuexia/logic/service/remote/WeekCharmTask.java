/*
 * Loads the weekly charm ranking for the logged-in user, first replaying the per-user cache file
 * to the listener with 5001. It then decides from a PreferenceStore timestamp whether to fetch.
 * The constructor takes no useCache flag, so the one-minute throttle applies on every run. A fetch
 * under a minute after the last success returns 5000 with no data after sleepOneSecond. Otherwise
 * the weekly charm endpoint is queried with no query parameters, and a code-0 reply updates both
 * the timestamp and the cached raw response.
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

class WeekCharmTask implements Runnable {

    final RemoteService service;

    private final ServiceListener listener;

    /**
     * Only the service and listener are needed, since this ranking takes no request parameters.
     */
    WeekCharmTask(RemoteService service, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(service.app);
        LoginUser user = service.app.getUserManager().getLoginUser();
        // user.id is read directly, so a logged-in user is a precondition for every run.
        String key = AppCache.rankingWeekCharmPath(user.id);

        // 优先读取缓存
        String content = FileUtils.readString(key);
        if (!StringUtils.isNullOrEmpty(content)) {
            RankingParser cacheParser = new RankingParser();
            ApiResult cacheResult = cacheParser.parseResponse(content);
            ResponseRankingList rankinglist = null;
            // A cached reply is replayed only when its data is a JSONObject; otherwise the run
            // goes on silently.
            if(cacheResult.data instanceof JSONObject) {
                rankinglist
                        = cacheParser.parseRanking((JSONObject) cacheResult.data);
                service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_CHARM, 5001,
                        rankinglist);
            }
        }

        // 判断是否需重新请求网络
        long time = store.getLong("weekCharm" +user.id, 0);
        long now = System.currentTimeMillis();
        // Example: a success stored at 500000 ms and now at 540000 ms gives 40000 < 60000, so no
        // request is made; at 580000 ms the gap is 80000 and the request runs.
        if (Math.abs(now - time) < 60000L) {
            service.sleepOneSecond();
            service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_CHARM, 5000, null);
            return;
        } else {// 超过一分钟则重新请求网络
            String result = null;
            try {
                // The parameter list is null because the weekly charm endpoint is called with no
                // query values.
                result = HttpUtil.get(service.getToken(service.app), null, "https://api.app.example/rank/weekcharm");
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // 请求失败时 result 为 null
                RankingParser parser = new RankingParser();
                ApiResult apiResult = parser.parseResponse(result);
                if (apiResult.code == 0) {
                    ResponseRankingList rankinglist = null;
                    if(apiResult.data instanceof JSONObject) {
                        rankinglist
                                = parser.parseRanking((JSONObject) apiResult.data);
                        Logger.e(RemoteService.TAG, "weekCharm:" + apiResult.code);
                    }
                    //排行榜-人气值
                    service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_CHARM, null, rankinglist);
                    // 更新上次请求时间
                    store.putLong("weekCharm" +user.id, System.currentTimeMillis());
                    // 更新缓存
                    FileUtils.writeString(result, key);
                } else {
                    // An error reply sends the code in place of a ranking and keeps the old cache
                    // file untouched.
                    service.notifyListener(listener, ServiceListener.ActionTypes.WEEK_CHARM, null, apiResult.code);
                }
            }
        }
    }
}
