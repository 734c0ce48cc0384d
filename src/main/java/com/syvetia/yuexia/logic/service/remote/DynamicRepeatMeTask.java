/*
 * Requests the messages that mention the current user from the repeatme endpoint in the background
 * and hands the parsed list, or the error code, to the listener. Unlike the all-mentions task it
 * neither reads nor writes any cache. The callback is made from finally, so it happens even when
 * the request throws.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.DynamicMessage;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.DynamicParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.List;

class DynamicRepeatMeTask implements Runnable {
    final DynamicService service;
    private final ServiceListener listener;

    DynamicRepeatMeTask(DynamicService service, ServiceListener serviceListener) {
        this.service = service;
        this.listener = serviceListener;
    }

    @Override
    public void run() {
        String result = null;
        try {
            // POST with no form parameters; only the user headers go with it.
            result = HttpUtil.post(this.service.buildUserHeaders(this.service.appContext), null, "https://api.service.example/dynamic/repeatme");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DynamicParser parser = new DynamicParser();
            ApiResult apiResult = parser.parseResponse(result);
            // Any non-zero code is passed on as the int value.
            if (apiResult.code == 0) {
                List<DynamicMessage> msgs = parser.parseDynamicAttachments(apiResult.data);
                Logger.e(DynamicService.TAG, "repeatme:" + msgs);
                this.service.postObjectObject(this.listener, ActionTypes.DYNAMIC_REPEATME, null, msgs);
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.DYNAMIC_REPEATME, null, apiResult.code);
            }
        }
    }
}
