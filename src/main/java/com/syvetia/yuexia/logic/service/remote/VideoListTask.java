/*
 * Loads one page of a bar's videos, builds a Video for each list entry with its optional user,
 * time and id, and reports the list under BAR_VIDEO. Parsing and the callback sit in the finally
 * block, so the listener is reached after a failed request too. When the first page arrives, the
 * app is also told the bar's video list changed before the listener is called. A parse error
 * discards the page and reports an error code instead.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class VideoListTask implements Runnable {

    private final int page;
    private final int barId;
    final ThreadedServiceImpl barService;
    private final ServiceListener listener;
    private final int num;

    VideoListTask(ThreadedServiceImpl barService, int page, int barId, ServiceListener listener, int num) {
        this.barService = barService;
        this.page = page;
        this.barId = barId;
        this.listener = listener;
        this.num = num;
    }

    @Override
    public void run() {
        // Stays null if the request throws, and is then handed to the parser as is.
        String response = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            barService.addPair(pairs, "bid", barId + "");
            barService.addPair(pairs, "p", page + "");
            barService.addPair(pairs, "num", num + "");

            response = HttpUtil.get(barService.buildUserHeaders(barService.app), barService.toPairArray(pairs),
                    "https://api.service.example/bar/video");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult r = new BaseParser().parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "video:" + r);
            if (r.code == 0) {
                // Null when data is not a JSON object, has no list, or the list is empty; that
                // null then goes to the listener and, on page 1, to the app.
                List<Video> videos = null;
                // Set when any entry fails to parse, so a half-built list is never reported.
                boolean parseFailed = false;
                if (r.data instanceof JSONObject) {
                    JSONObject data = (JSONObject)r.data;
                    if (!data.isNull("list")) {
                        try {
                            JSONArray arr = data.getJSONArray("list");
                            if (arr != null && arr.length() > 0) {
                                videos = new ArrayList<Video>();
                                for (int i = 0; i < arr.length(); i++) {
                                    Video v = new Video();
                                    // An entry without a video object throws here, which ends the
                                    // loop and marks the whole page as failed.
                                    v.parserVideo(arr.getJSONObject(i).getJSONObject("video"));
                                    if (!arr.getJSONObject(i).isNull("user")) {
                                        User u = new User();
                                        u.parserUser(arr.getJSONObject(i).getJSONObject("user"));
                                        v.user = u;
                                    }

                                    if (!arr.getJSONObject(i).isNull("time")) {
                                        v.time = arr.getJSONObject(i).getLong("time");
                                    }
                                    if (!arr.getJSONObject(i).isNull("id")) {
                                        v.id = arr.getJSONObject(i).getString("id");
                                    }
                                    videos.add(v);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            parseFailed = true;
                        }
                    }
                }
                // Reuses the code the parser returns for a null response as the error code, and
                // returns early so no success callback or app notification follows.
                if (parseFailed) {
                    barService.postObjectInt(listener, ActionTypes.BAR_VIDEO, null,
                            new BaseParser().parseResponse(null).code);
                    return;
                }
                // Only the first page updates the app; later pages, such as page 2, go to the
                // listener alone.
                if (page == 1) {
                    barService.app.notifyVideoListChanged(barId, videos);
                }
                barService.postObjectObject(listener, ActionTypes.BAR_VIDEO, null, videos);
            } else {
                barService.postObjectInt(listener, ActionTypes.BAR_VIDEO, null, r.code);
            }
        }
    }
}
