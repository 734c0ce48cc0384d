/*
 * Loads one page of a user's dynamics in the background, combining a cache file, a per-user
 * timestamp in the preference store and a GET request. For the first page it may first post the
 * cached reply with code 5001. It then either stops early with code 5000, when the last successful
 * first-page load was under a minute ago, or goes to the network. A successful first-page reply is
 * cached and its time stored for the next run.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Dynamic;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.DynamicParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class DynamicFetchTask implements Runnable {
    final DynamicService service;
    private final int userId;
    private final int page;
    /**
     * When true, a cached first page is posted before anything else.
     */
    private final boolean fetchRemote;
    private final ServiceListener listener;
    /**
     * When true, a recent first-page load lets the task skip the request.
     */
    private final boolean useCache;
    private final int count;
    private final int direction;

    DynamicFetchTask(DynamicService service, int userId, int page, boolean fetchRemote,
					 ServiceListener listener,
					 boolean useCache, int count, int direction) {
        this.service = service;
        this.userId = userId;
        this.page = page;
        this.fetchRemote = fetchRemote;
        this.listener = listener;
        this.useCache = useCache;
        this.count = count;
        this.direction = direction;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(this.service.appContext);
        String cachePath = AppCache.dynamicForUserPath(this.userId);
        // Pages 0 and 1 both count as the first page for caching and throttling.
        if (this.page <= 1) {
            if (this.fetchRemote) {
                String result = FileUtils.readText(cachePath);
                // An empty or missing cache file posts nothing here.
                if (!StringUtils.isNullOrEmpty(result)) {
                    DynamicParser parser = new DynamicParser();
                    Dynamic dynamic = parser.parseDynamic(parser.parseResponse(result).data);
                    this.service.postIntObject(this.listener, ActionTypes.DYNAMIC, 5001, dynamic);
                }
            }
            // skip the request if the first page was loaded within the last minute
            if (this.useCache && Math.abs(System.currentTimeMillis() - store.getLong("dynamic" + this.userId, 0L)) < 60000L) {
                // Math.abs makes the check symmetric: a stored time 30 s in the past or 30 s in
                // the future both give 30000 < 60000 and skip the request. The one-second pause
                // comes before the 5000 post with null data.
                this.service.sleepOneSecond();
                this.service.postIntObject(this.listener, ActionTypes.DYNAMIC, 5000, null);
                return;
            }
        }
        String res = null;
        try {
            List<NameValuePair> pairs = new ArrayList();
            this.service.addPair(pairs, "otherid", new StringBuilder(String.valueOf(this.userId)).toString());
            this.service.addPair(pairs, "p", new StringBuilder(String.valueOf(this.page)).toString());
            this.service.addPair(pairs, "num", new StringBuilder(String.valueOf(this.count)).toString());
            // Parameters: otherid is the user, p the page, num the page size and d the direction,
            // each sent as decimal text.
            this.service.addPair(pairs, "d", new StringBuilder(String.valueOf(this.direction)).toString());
            res = HttpUtil.get(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(pairs), "https://api.service.example/dynamic");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DynamicParser parser = new DynamicParser();

            ApiResult result = parser.parseResponse(res);
            if (result.code == 0) {
                Dynamic dynamic = parser.parseDynamic(result.data);
                Logger.e(DynamicService.TAG, "Dynamic:" + dynamic);
                this.service.postObjectObject(this.listener, ActionTypes.DYNAMIC, null, dynamic);
                // Only the first page refreshes the timestamp and the cache file, and only after
                // the listener has been told, so later pages never overwrite the cached first
                // page.
                if (this.page <= 1) {
                    store.putLong("dynamic" + this.userId, System.currentTimeMillis());
                    FileUtils.writeText(res, cachePath);
                }
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.DYNAMIC, null, result.code);
            }
        }
    }
}
