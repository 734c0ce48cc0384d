/*
 * Requests share points for one id by GET from the share jifen endpoint, then hands the result to
 * a listener through the owning AsyncDynamicService. RankingParser first yields an ApiResult. On
 * code 0, if the data is a JSONObject, parseListString reduces it to a String that is posted with
 * postObjectObject. Any other code is posted with postObjectInt under the SHARE_JIFEN action.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class ShareJiFenTask implements Runnable {
    private final ServiceListener listener;
    private final int id;
    final AsyncDynamicService service;

    ShareJiFenTask(AsyncDynamicService asyncDynamicService, ServiceListener serviceListener, int i) {
        this.service = asyncDynamicService;
        this.listener = serviceListener;
        // Sent as the "id" request parameter in decimal text.
        this.id = i;
    }

    @Override
    public void run() {
        String httpGetCommonArg;
        ApiResult apiResult;
        RankingParser rankingParser;
        // Stays empty when a successful reply has no JSONObject data, so the listener then
        // receives "" rather than null.
        String str = "";
        try {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            this.service.addPair(arrayList, "id", new StringBuilder(String.valueOf(this.id)).toString());
            httpGetCommonArg = HttpUtil.get(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(arrayList), "https://api.service.example/share/jifen");
        } catch (Exception e) {
            // A failed GET leaves the body null, which still flows into the parse and notify code
            // after the try.
            httpGetCommonArg = null;
            e.printStackTrace();
        } catch (Throwable th) {
            rankingParser = new RankingParser();
            apiResult = rankingParser.parseResponse(null);
            if (apiResult.code == 0) {
                if (apiResult.data instanceof JSONObject) {
                    JSONObject jSONObject = (JSONObject) apiResult.data;
                    str = rankingParser.parseListString(jSONObject);
                    Logger.e(AsyncDynamicService.TAG, "shareJiFen:" + apiResult.code);
                }
                this.service.postObjectObject(this.listener, ActionTypes.SHARE_JIFEN, null, str);
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.SHARE_JIFEN, null, apiResult.code);
            }
            throw th;
        }
        rankingParser = new RankingParser();
        apiResult = rankingParser.parseResponse(httpGetCommonArg);
        if (apiResult.code == 0) {
            if (apiResult.data instanceof JSONObject) {
                JSONObject jSONObject2 = (JSONObject) apiResult.data;
                // Only the string from parseListString reaches the listener; the log line records
                // just the code, not that string.
                str = rankingParser.parseListString(jSONObject2);
                Logger.e(AsyncDynamicService.TAG, "shareJiFen:" + apiResult.code);
            }
            this.service.postObjectObject(this.listener, ActionTypes.SHARE_JIFEN, null, str);
        } else {
            // Non-zero codes bypass parseListString and go to the listener as an int.
            this.service.postObjectInt(this.listener, ActionTypes.SHARE_JIFEN, null, apiResult.code);
        }
    }
}
