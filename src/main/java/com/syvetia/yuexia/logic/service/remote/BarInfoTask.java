/*
 * Fetches one bar's details by id, turns a successful reply into a Bar added to the relation
 * manager's bar service, and reports the outcome to the listener. Parsing and reporting sit in
 * finally, so a BAR_INFO callback is posted even when the request throws. Success also stores the
 * fetch time in PreferenceStore and writes the raw response to the bar's cache path.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 获取酒吧信息
 */
class BarInfoTask implements Runnable {
    private final int barId;
    final ThreadedServiceImpl service;
    private final ServiceListener listener;

    BarInfoTask(ThreadedServiceImpl service,int barId,ServiceListener listener){
        this.service=service;
        this.barId=barId;
        this.listener=listener;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(service.app);
        final String path = AppCache.barPath(barId);
        String str = null;
        try {
            final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "bid", barId + "");
            String url = "https://api.service.example/bar/info";
            // If this call throws, str stays null and the finally block still parses and reports
            // it.
            str = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pairs), url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BarParser().parseResponse(str);
            if (result.code == 0) {
                // Stays null when the reply's data is not a JSON object, and that null is still
                // posted to the listener as a success.
                Bar bar = null;
                if (result.data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result.data;
                    bar = new Bar();
                    bar.parserBarInfo(jsonObject);

                    Logger.e(ThreadedServiceImpl.TAG, "barInfo:" + bar);
                    service.app.getRelationManager().getBarService().addBar(bar);
                }
                service.postObjectObject(listener, ActionTypes.BAR_INFO, null, bar);
                // The key is "barInfo" plus the id, so bar 12 is stored under "barInfo12", in
                // milliseconds since the epoch.
                store.putLong("barInfo" + barId, System.currentTimeMillis());

                FileUtils.saveToFile(str, path);
            } else {
                // Only the error code goes to the listener; nothing is cached or timestamped on
                // failure.
                service.postObjectInt(listener, ActionTypes.BAR_INFO, null, result.code);
            }
        }
    }
}
