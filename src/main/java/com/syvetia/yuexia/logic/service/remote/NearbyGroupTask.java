/*
 * Loads groups near the user's cached location page by page, with a per-user file cache and a
 * 60-second throttle on the first page. For page 1 or lower, refresh first posts the last cached
 * reply under code 5001. Then, if useCache is set and the last first-page fetch was under 60000 ms
 * ago, the task waits through sleepOneSecond, posts code 5000 and skips the network. Otherwise the
 * GET runs and its results go to the nearby store and the listener. A first-page success also
 * stores the fetch time and the raw response for later runs.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.AssociationParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class NearbyGroupTask implements Runnable {
    final GroupApiService service;
    private final int page;
    private final boolean refresh;
    private final ServiceListener listener;
    private final boolean useCache;
    private final int num;

    NearbyGroupTask(GroupApiService service, int page, boolean refresh, ServiceListener listener, boolean useCache, int num) {
        this.service = service;
        this.page = page;
        this.refresh = refresh;
        this.listener = listener;
        this.useCache = useCache;
        this.num = num;
    }

    @Override
    public void run() {
        // Holds the last first-page fetch time per user, under the key "nearbygroup" followed by
        // the user id.
        PreferenceStore prefs = new PreferenceStore(service.app);

        LoginUser user = service.app.getCache().getLoginUser();
        // The path is derived from the user id and is the same path written after a successful
        // first page.
        String cache = AppCache.nearByGroupPath(user.id);

        if (page <= 1) {
            // 显示上次更新内容
            if (refresh) {
                // Reads the raw response saved by an earlier successful first page; parsing it
                // gives the list posted with 5001.
                String oldCache = FileUtils.readCache(cache);

                AssociationParser parser = new AssociationParser();
                ApiResult rs = parser.parseResponse(oldCache);
                List<Association> list = parser.parseAssociations(rs.data);

                service.postIntObject(
                        listener, ServiceListener.ActionTypes.GROUP_NEARBYGROUP,
                        5001, list);
            }

            // 判断是否更新
            long lastUpdate = prefs.getLong("nearbygroup" + user.id, 0L);
            long cur = System.currentTimeMillis();
            // Math.abs also lets a timestamp in the future count as fresh, as long as it is within
            // 60 s. The default 0 fails the check, e.g. cur 1,000,000 and lastUpdate 0 differ by
            // 1,000,000 ms, so the fetch goes ahead.
            if (useCache && Math.abs(cur - lastUpdate) < 60000L) {
                // Delays before answering from the cache; the cached list itself was posted above
                // only if refresh was set.
                service.sleepOneSecond();

                service.postIntObject(
                        listener, ServiceListener.ActionTypes.GROUP_NEARBYGROUP,
                        5000, null);

                return;
            }
        }

        String response = null;

        try {
            LocationInfo location = service.app.getCache().getLocation();

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "lat", String.valueOf(location.latitude));
            service.addPair(params, "lng", String.valueOf(location.longitude));
            service.addPair(params, "p", String.valueOf(page));
            service.addPair(params, "num", String.valueOf(num));
            response = HttpUtil.get(
                    service.buildHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.groupapp.example/group/nearbygroup");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            AssociationParser parser = new AssociationParser();
            ApiResult result = parser.parseResponse(response);

            Logger.error(GroupApiService.TAG, "nearbygroup:" + result);

            if (result.code == 0) {
                List<Association> rs = parser.parseAssociations(result.data);

                // Every successful page, not just the first, is saved to the nearby store.
                service.app.getStorage().getAssociationStore().saveNearbyAssociations(rs);

                service.postObjectObject(listener, ServiceListener.ActionTypes.GROUP_NEARBYGROUP, null, rs);

                // Only the first page updates the timestamp and the file cache, so later pages
                // neither restart the 60 s window nor replace the cached first page.
                if (page <= 1) {
                    // 记录最后更新时间
                    prefs.putLong("nearbygroup" + user.id, System.currentTimeMillis());
                    FileUtils.writeCache(response, cache);
                }
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_NEARBYGROUP, null, result.code);
            }
        }
    }
}
