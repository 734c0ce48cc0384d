/*
 * Fetches the gift catalogue and the user's money in a background job. It does a GET with the
 * service's user headers, parses the response with BaseParser and unpacks a JSON object holding
 * money and a list of Gift entries. Before notifying the listener, it stores both values on
 * appContext's location object. Only a code-0 response whose data is a JSONObject counts as
 * success. Every other outcome posts the response code under GET_GIFT_LIST.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GiftListTask implements Runnable {

    private final ServiceListener listener;
    final AsyncDynamicService service;

    GiftListTask(final AsyncDynamicService service, final ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        String result = null;
        try {
            result = HttpUtil.get(service.buildUserHeaders(service.appContext), null, "https://api.service.example/gift/getgiftlist");
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // the listener is always notified; result stays null when the request failed
            final BaseParser parser = new BaseParser();
            final ApiResult apiResult = parser.parseResponse(result);
            if (apiResult.code == 0) {
                // A code-0 response whose data is null or not a JSONObject goes to the failure
                // path, so the listener receives the int 0.
                if ((apiResult.data != null) && (apiResult.data instanceof JSONObject)) {
                    // money defaults to 0 and list becomes an empty ArrayList inside the try.
                    // Missing keys therefore leave those defaults. If the third of five gift
                    // entries throws, money and the first two gifts are still stored and posted.
                    int money = 0;
                    List<Gift> list = null;
                    try {
                        list = new ArrayList<Gift>();
                        final JSONObject jobj = (JSONObject) apiResult.data;
                        // isNull guards both keys, so a response that has only money or only list
                        // is still accepted.
                        if (!jobj.isNull("money")) {
                            money = jobj.getInt("money");
                        }
                        if (!jobj.isNull("list")) {
                            final JSONArray array = jobj.getJSONArray("list");
                            final int len = array.length();
                            for (int i = 0; i < len; i++) {
                                final Gift g = new Gift();
                                final JSONObject jobj2 = array.getJSONObject(i);
                                g.parserGift(jobj2);
                                list.add(g);
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    // The location is written before the post, so the values cached on appContext
                    // match what the listener receives.
                    service.appContext.getLocation().money = money;
                    service.appContext.getLocation().setGiftList(list);
                    service.postObjectObject(listener, ActionTypes.GET_GIFT_LIST, money, list);
                } else {
                    service.postObjectInt(listener, ActionTypes.GET_GIFT_LIST, null, apiResult.code);
                }
            } else {
                service.postObjectInt(listener, ActionTypes.GET_GIFT_LIST, null, apiResult.code);
            }
        }
    }
}
