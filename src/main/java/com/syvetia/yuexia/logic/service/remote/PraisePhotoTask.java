/*
 * Sends a photo praise for a user and a photo, and posts the outcome under PRAISE_PHOTO. On
 * success it also updates the local praise counter through the relation manager's counter service.
 * Only uid and photoid go into the request; the praise flag and type are used only for the counter
 * update.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class PraisePhotoTask implements Runnable {

    final AsyncDynamicService service;
    private final ServiceListener listener;
    /**
     * Not sent to the server; its inverse is passed to the counter update.
     */
    private final boolean praise;
    private final int userId;
    private final int photoId;
    private final int type;

    PraisePhotoTask(AsyncDynamicService service,
                    ServiceListener listener,
                    boolean praise,
                    int userId,
                    int photoId,
                    int type) {
        this.service = service;
        this.listener = listener;
        this.praise = praise;
        this.userId = userId;
        this.photoId = photoId;
        this.type = type;
    }

    @Override
    public void run() {
        String resp = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "uid", userId + "");
            service.addPair(pairs, "photoid", photoId + "");
            resp = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(pairs), "https://api.app.example/user/praisephoto");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseParser parser = new BaseParser();
            ApiResult result = parser.parseResponse(resp);
            Logger.e(AsyncDynamicService.TAG,"praisephoto:"+result);
            if (result.code == 0) {
                // The listener is posted before the counter is updated.
                service.postObjectObject(listener, ServiceListener.ActionTypes.PRAISE_PHOTO, null, null);

                // The counter receives the opposite of the flag this task was given: praise false
                // passes true, and praise true passes false.
                boolean isPraise = !praise;
                service.appContext.getRelationManager().getCounterService().updateCounter(userId, photoId, isPraise, type);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.PRAISE_PHOTO, null, result.code);
            }
        }
    }
}
