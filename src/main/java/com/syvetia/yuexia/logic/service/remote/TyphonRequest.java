/*
 * Loads one page of items for a bar with a GET request and parses the response into a
 * ResponseTyphonList that holds an item list and a reward list. Both lists are merged into the
 * account manager. Page 1, or any lower page number, replaces the stored lists, and later pages
 * add to them. The listener then receives only this page's response under TYPHON. A non-zero code
 * skips the merge and is posted as an int. The parsing runs in the finally block, so a thrown
 * request still reaches the parser with a null response.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.response.ResponseTyphonList;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TyphonParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class TyphonRequest implements Runnable {
    final ThreadedServiceImpl service;
    private final int page;
    private final ServiceListener listener;
    private final int barId;
    private final int num;
    private final String data;

    TyphonRequest(ThreadedServiceImpl service, int p, ServiceListener listener, int bid, int num, String data) {
        this.service = service;
        this.page = p;
        this.listener = listener;
        this.barId = bid;
        this.num = num;
        this.data = data;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            service.addPair(nameValuePairs, "bid", barId+"");
            service.addPair(nameValuePairs, "p", page+"");
            service.addPair(nameValuePairs, "num", num+"");
            // data is sent as the d parameter exactly as given. fetchBarVideo fills it with
            // lastCommentId.
            service.addPair(nameValuePairs, "d", data);

            response = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(nameValuePairs), "https://api.app.example/typhon");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TyphonParser parser = new TyphonParser();
            ApiResult result = parser.parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "Typhon:" + result);
            if (result.code == 0) {
                // Starts from a new, empty response, so the object posted on success is never
                // null, even when data is not a JSONObject.
                ResponseTyphonList resultData = new ResponseTyphonList();
                if(result.data instanceof JSONObject){
                    resultData = parser.parseTyphonResponse((JSONObject)result.data);
                }
                // The first page replaces the cached lists, later pages append to them
                if(page <= 1){
                    service.app.accountManager().setTyphonList(resultData.typhonList);
                    service.app.accountManager().setRewardList(resultData.rewardList);
                }else{
                    // On a later page, a null list from the server leaves the stored list
                    // unchanged rather than clearing it.
                    if(resultData.typhonList != null){
                        if(service.app.accountManager().getTyphonList() != null){
                            // Adds this page's items to the end of the list the getter returns.
                            // For example, 20 stored items plus 10 on page 2 gives 30.
                            service.app.accountManager().getTyphonList().addAll(resultData.typhonList);
                        }else{
                            // If nothing is stored yet, for instance when page 2 arrives before
                            // any first page, this page becomes the stored list.
                            service.app.accountManager().setTyphonList(resultData.typhonList);
                        }
                    }
                    if(resultData.rewardList != null){
                        if(service.app.accountManager().getRewardList() != null){
                            service.app.accountManager().getRewardList().addAll(resultData.rewardList);
                        }else{
                            service.app.accountManager().setRewardList(resultData.rewardList);
                        }
                    }
                }
                // Posts only this page's result, not the merged list. Listeners that need the
                // whole list read it from the account manager.
                service.postObjectObject(listener, ActionTypes.TYPHON, null, resultData);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON, null, result.code);
            }
        }

    }
}
