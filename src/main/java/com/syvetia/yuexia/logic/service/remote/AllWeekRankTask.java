/*
 * Loads the all-week rank user list for one rank type, first replaying any response saved on disk
 * to the listener and then refreshing it from the server. Runs for the same type share the saved
 * JSON file and a per-type timestamp in the preference store, and both are rewritten only after a
 * response with code 0. A first-page request made within a minute of the last successful refresh
 * skips the network. A listener can therefore receive one cached RANK_ALLWEEKRANK result followed
 * by either the fresh list or the throttle signal.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class AllWeekRankTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int page;
    private final int num;
    /**
     * Rank type; it picks both the cache file and the timestamp key "allWeekRank"+type, so each
     * type is cached and throttled on its own.
     */
    private final String type;

    AllWeekRankTask(RemoteService service, String type, ServiceListener listener, int page, int num) {
        this.service = service;
        this.type = type;
        this.listener = listener;
        this.page = page;
        this.num = num;
    }

    @Override
    public void run() {
        PreferenceStore preferenceStore = new PreferenceStore(service.app);
        final String filename = AppCache.allWeekRankPath(type);
        //获取缓存中的数据
        String json = FileUtils.readFile(filename);
        if (!StringUtils.isNullOrEmpty(json)) {
            List<User> userList = null;
            UserParser parser = new UserParser();
            ApiResult result = parser.parseResponse(json);
            if (result.data instanceof JSONObject) {
                JSONObject object = (JSONObject) result.data;
                userList = parser.parseUserList(object);
                Logger.error(RemoteService.TAG, "allWeekRank:" + userList);
            }
            // Posted even when the cached data is not a JSONObject, in which case the listener
            // gets a null list.
            service.postObjectObject(listener, ServiceListener.ActionTypes.RANK_ALLWEEKRANK, null, userList);
        }
        // 时间差
        long diff = System.currentTimeMillis() - preferenceStore.getLong("allWeekRank" + type, 0L);
        // Only page 1 or lower is throttled; later pages always reach the network. Example: saved
        // timestamp 100000, now 130000, so diff is 30000 < 60000 and no request is made. Math.abs
        // also treats a saved time up to a minute in the future as recent.
        if (page <= 1 && Math.abs(diff) < 60000L) {
            service.sleepOneSecond();
            service.postIntObject(listener, ServiceListener.ActionTypes.RANK_ALLWEEKRANK, 5000, null);
            return;
        }
        // Stays null if the request throws; the finally block still parses it and reports whatever
        // code the parser yields.
        String json1 = null;
        try {
            ArrayList<NameValuePair> pars = new ArrayList<NameValuePair>();
            service.addPair(pars, "type", type + "");
            service.addPair(pars, "p", page + "");
            service.addPair(pars, "num", num + "");
            json1 = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pars), "https://api.service.example/rank/allWeekRank");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UserParser parser = new UserParser();
            ApiResult result = parser.parseResponse(json1);
            if (result.code == 0) {
                List<User> userList = null;
                if (result.data instanceof JSONObject) {
                    userList = parser.parseUserList((JSONObject) result.data);
                    Logger.error(RemoteService.TAG, "allWeekRank:" + json1);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.RANK_ALLWEEKRANK, null, userList);
                // The timestamp and file are updated only here, after the list has been posted, so
                // a failed request leaves the previous cache and timestamp in place.
                preferenceStore.putLong("allWeekRank" + type, System.currentTimeMillis());
                FileUtils.writeFile(json1, filename);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.RANK_ALLWEEKRANK, null, result.code);
            }
        }
    }
}
