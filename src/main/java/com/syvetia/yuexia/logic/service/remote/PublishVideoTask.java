/*
 * Publishes a video to a bar by sending the bar id plus the image and video ids, then reports the
 * outcome under BAR_PUBLISHVIDEO. The finally block parses the response and notifies the listener
 * even when the request threw, and in that case a null response is parsed. Success carries no
 * payload; failure carries the parser's code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class PublishVideoTask implements Runnable {

    private final int barId;
    private final String imageId;
    private final String videoId;
    final ThreadedServiceImpl barService;
    private final ServiceListener listener;

    PublishVideoTask(ThreadedServiceImpl barService, ServiceListener listener, int barId, String imageId,
            String videoId) {
        this.barService = barService;
        this.listener = listener;
        this.barId = barId;
        this.imageId = imageId;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        // Left null when the request throws before assigning it.
        String response = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            barService.addPair(pairs, "bid", barId + "");
            barService.addPair(pairs, "imgid", imageId);
            barService.addPair(pairs, "videoid", videoId);
            response = HttpUtil.post(barService.buildUserHeaders(barService.app), barService.toPairArray(pairs),
                    "https://api.service.example/bar/publishvideo");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult r = new BaseParser().parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "publishvideo:" + r);
            // Only code 0 counts as success, and the listener then receives null in both extra
            // arguments.
            if (r.code == 0) {
                barService.postObjectObject(listener, ActionTypes.BAR_PUBLISHVIDEO, null, null);
            } else {
                barService.postObjectInt(listener, ActionTypes.BAR_PUBLISHVIDEO, null, r.code);
            }
        }
    }

}
