/*
 * Fetches one page of account types on a worker thread and passes the parsed goods list, or the
 * failure code, to a ServiceListener through RemoteService.notifyListener. The constructor fixes
 * the type, page and page size. run builds the query with RemoteService's addParam and toParams
 * and authenticates with getToken. It then parses the reply and notifies the listener in its
 * finally block, with no caching.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Goods;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.SimpleListParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 按类型分页获取账户类型列表。
 */
class AccountTypeTask implements Runnable {

    final RemoteService service;

    private final ServiceListener listener;

    private final int type;

    private final int page;

    private final int num;

    /**
     * Stores the arguments unchanged; nothing is validated, so page and num are sent exactly as
     * given.
     */
    AccountTypeTask(RemoteService service, ServiceListener listener, int type, int page, int num) {
        this.service = service;
        this.listener = listener;
        this.type = type;
        this.page = page;
        this.num = num;
    }

    @Override
    public void run() {
        String result = null;
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            // Each int is turned into text with + "", so type 3, page 2 and num 20 become the
            // query values "3", "2" and "20" under the keys type, p and num.
            service.addParam(param, "type", type + "");
            service.addParam(param, "p", page + "");
            service.addParam(param, "num", num + "");
            result = HttpUtil.get(service.getToken(service.app),
                    service.toParams(param),
                    "https://api.app.example/account/getaccounttype");
        } catch (Exception e) {
            // The exception is only printed; result stays null and the finally block still parses
            // it and reports the outcome.
            e.printStackTrace();
        } finally {
            // 请求失败时 result 为 null
            SimpleListParser parser = new SimpleListParser();
            ApiResult apiResult = parser.parseResponse(result);
            if (apiResult.code == 0) {
                // goodsList stays null when data is not a JSONObject, and the listener still
                // receives that null as a success result.
                List<Goods> goodsList = null;
                if(apiResult.data instanceof JSONObject) {
                    goodsList
                            = parser.parseList((JSONObject) apiResult.data);
                    Logger.e(RemoteService.TAG, "getAccountType:" + apiResult.code);
                }
                service.notifyListener(listener, ServiceListener.ActionTypes.USER_GET_ACCOUNT_TYPE, null, goodsList);
            } else {
                // On a non-zero code the listener gets the code itself as the last argument
                // instead of a list, so receivers must check which one arrived.
                service.notifyListener(listener, ServiceListener.ActionTypes.USER_GET_ACCOUNT_TYPE, null, apiResult.code);
            }
        }
    }
}
