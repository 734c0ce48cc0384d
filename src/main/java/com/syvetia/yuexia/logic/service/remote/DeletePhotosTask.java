/*
 * Sends a delete request for a list of photos and posts the outcome to the listener under
 * DEL_PHOTO. The ids are joined into one comma-separated parameter and posted with the service's
 * user headers. The response is parsed in finally, so a callback is attempted even when the
 * request throws.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class DeletePhotosTask implements Runnable {

    final AsyncDynamicService service;
    private final ServiceListener listener;
    /**
     * Raw list; each element is cast to Photo when the ids are joined.
     */
    private final List photos;

    DeletePhotosTask(AsyncDynamicService service,
                     ServiceListener listener,
                     List photos) {
        this.service = service;
        this.listener = listener;
        this.photos = photos;
    }

    @Override
    public void run() {
        String resp = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            StringBuffer delIds = new StringBuffer();
            // Joins the ids with no trailing comma: ids 12, 34 and 56 give "12,34,56", and an
            // empty list gives an empty value.
            for (int i = 0; i < photos.size(); i++) {
                delIds.append(((Photo) photos.get(i)).id);
                if (i != photos.size() - 1) {
                    delIds.append(",");
                }
            }
            service.addPair(pairs, "photoList", delIds.toString());
            resp = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(pairs), "https://api.app.example/user/delphoto");
        } catch (Exception e) {
            // A non-Photo element or a failed post ends up here and leaves resp null.
            e.printStackTrace();
        } finally {
            BaseParser parser = new BaseParser();
            ApiResult result = parser.parseResponse(resp);
            Logger.e(AsyncDynamicService.TAG,"DelPhoto:"+result);
            // Code 0 posts DEL_PHOTO with no payload; any other code is posted as the int
            // argument.
            if (result.code == 0) {
                service.postObjectObject(listener, ServiceListener.ActionTypes.DEL_PHOTO, null, null);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.DEL_PHOTO, null, result.code);
            }
        }
    }
}
