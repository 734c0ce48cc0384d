/*
 * Fetches one page of a dynamic's details and posts the parsed DynamicInfo, or the error code,
 * under DYNAMIC_DETAILS. For the first page it keeps a per-dynamic timestamp in PreferenceStore
 * and a copy of the raw response in a cache file. A repeat first-page request with useCache set,
 * made within a minute of that timestamp, is answered without a network call. Later pages always
 * go to the server and never touch the timestamp or the cache file.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.DynamicInfo;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.DynamicParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class DynamicDetailsTask implements Runnable {

    final DynamicService service;
    private final int dynamicId;
    private final int page;
    private final boolean useCache;
    private final ServiceListener listener;
    private final int pageSize;
    private final int detailLevel;

    DynamicDetailsTask(DynamicService service,
                       int dynamicId,
                       int page,
                       boolean useCache,
                       ServiceListener listener,
                       int pageSize,
                       int detailLevel) {
        this.service = service;
        this.dynamicId = dynamicId;
        this.page = page;
        this.useCache = useCache;
        this.listener = listener;
        this.pageSize = pageSize;
        this.detailLevel = detailLevel;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(service.appContext);
        // The path is worked out up front but is written only after a successful first-page fetch.
        String cacheFile = AppCache.dynamicDetailsPath(dynamicId);

        // First page fetched within the last minute: skip the request
        if (page <= 1 && useCache && Math.abs(System.currentTimeMillis() - store.getLong("dynamic_details_" + dynamicId, 0)) < 60000) {
            service.sleepOneSecond();
            // After a one-second pause the listener receives 5000 as the int argument and no
            // object, instead of the DynamicInfo that a fetch would post.
            service.postIntObject(listener, ServiceListener.ActionTypes.DYNAMIC_DETAILS, 5000, null);
            return;
        }
        String resp = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Sends the id, page, page size and detail level as did, p, num and d on a GET
            // request.
            service.addPair(pairs, "did", dynamicId + "");
            service.addPair(pairs, "p", page + "");
            service.addPair(pairs, "num", pageSize + "");
            service.addPair(pairs, "d", detailLevel + "");
            resp = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(pairs), "https://api.app.example/dynamic/details");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            DynamicParser parser = new DynamicParser();
            ApiResult result = parser.parseResponse(resp);
            if (result.code == 0) {
                DynamicInfo dynamicInfo = parser.parseDynamicInfo(result.data);
                Logger.e(DynamicService.TAG, "Details:" + dynamicInfo);
                // Only page 1 or below refreshes the timestamp and overwrites the cache file with
                // the raw response text. This is what enables the one-minute skip above.
                if (page <= 1) {
                    store.putLong("dynamic_details_" + dynamicId, System.currentTimeMillis());
                    FileUtils.writeCache(resp, cacheFile);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.DYNAMIC_DETAILS, null, dynamicInfo);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.DYNAMIC_DETAILS, null, result.code);
            }
        }
    }
}
