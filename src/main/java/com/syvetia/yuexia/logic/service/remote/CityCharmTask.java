/*
 * Loads the city charm ranking for the logged-in user behind a per-user file cache and a
 * one-minute throttle. run first replays any cached raw response to the listener, tagged 5001. It
 * then reads the time of the last successful fetch from PreferenceStore. If useCache is set and
 * that time is under a minute old, it calls sleepOneSecond and sends 5000 with no data. Otherwise
 * it queries the city charm endpoint, notifies with the parsed ranking or the error code, and only
 * on code 0 stores the new time and overwrites the cache file.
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

class CityCharmTask implements Runnable {

    final RemoteService service;

    private final ServiceListener listener;

    private final boolean useCache;

    private final String city;

    /**
     * useCache only gates the throttle; the cached file is read and replayed whether it is true or
     * false.
     */
    CityCharmTask(RemoteService service, ServiceListener listener, boolean useCache, String city) {
        this.service = service;
        this.listener = listener;
        this.useCache = useCache;
        this.city = city;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(service.app);
        LoginUser user = service.app.getUserManager().getLoginUser();
        // getLoginUser must return a user here, since user.id is read without a null check to
        // build the per-user cache path and preference key.
        String key = AppCache.rankingCityCharmPath(user.id);

        // 优先读取缓存
        String content = FileUtils.readString(key);
        if (!StringUtils.isNullOrEmpty(content)) {
            RankingParser cacheParser = new RankingParser();
            ApiResult cacheResult = cacheParser.parseResponse(content);
            ResponseRankingList rankinglist = null;
            // A cached file whose data is not a JSONObject produces no notification, and the run
            // carries on to the throttle check.
            if(cacheResult.data instanceof JSONObject) {
                rankinglist
                        = cacheParser.parseRanking((JSONObject) cacheResult.data);
                service.notifyListener(listener, ServiceListener.ActionTypes.CITY_CHARM, 5001,
                        rankinglist);
            }
        }

        // 判断是否需重新请求网络
        long time = store.getLong("citycharm" +user.id, 0);
        long now = System.currentTimeMillis();
        // Example: a last fetch at 1000000 ms and now at 1030000 ms gives 30000 < 60000, so with
        // useCache the network is skipped; at 1070000 ms the gap is 70000 and a fetch runs.
        // Math.abs also counts a stored time up to a minute in the future as fresh.
        if (useCache && Math.abs(now - time) < 60000L) {
            service.sleepOneSecond();
            service.notifyListener(listener, ServiceListener.ActionTypes.CITY_CHARM, 5000, null);
            return;
        } else {
            String result = null;
            try {
                ArrayList<NameValuePair> param = new ArrayList<>();
                // city + "" turns a null city into the text "null" before it is added.
                service.addParam(param, "city", city + "");
                result = HttpUtil.get(service.getToken(service.app),
                        service.toParams(param),
                        "https://api.app.example/rank/citycharm");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 请求失败时 result 为 null
                RankingParser parser = new RankingParser();
                ApiResult apiResult = parser.parseResponse(result);
                if (apiResult.code == 0) {
                    ResponseRankingList rankinglist = null;
                    if(apiResult.data instanceof JSONObject) {
                        rankinglist
                                = parser.parseRanking((JSONObject) apiResult.data);
                        Logger.e(RemoteService.TAG, "citycharm:" + apiResult.code);
                    }
                    //排行榜-人气值
                    service.notifyListener(listener, ServiceListener.ActionTypes.CITY_CHARM, null, rankinglist);
                    // 更新上次请求时间
                    store.putLong("citycharm" +user.id, System.currentTimeMillis());
                    // 更新缓存
                    FileUtils.writeString(result, key);
                } else {
                    // Failure carries the error code in place of a ranking; any ranking already
                    // replayed from the cache was sent earlier with 5001.
                    service.notifyListener(listener, ServiceListener.ActionTypes.CITY_CHARM, null, apiResult.code);
                }
            }
        }
    }
}
