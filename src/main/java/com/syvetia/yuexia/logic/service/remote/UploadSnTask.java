/*
 * Requests an sn from the upload creatsn endpoint before an upload, given an upload type, a file
 * extension and an id, and hands the sn to the listener as UPLOAD_CREAT_SN. Where the id goes
 * depends on the type: for "HeaderFace" it is sent as the X-UID header, otherwise as an "id" pair.
 * The reply is handled in finally, so a callback follows even a failed request.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取上传所需的sn
 */
class UploadSnTask implements Runnable {
    final UserService service;
    private final ServiceListener listener;
    /**
     * Compared with the literal "HeaderFace", so it must be non-null and the match is
     * case-sensitive.
     */
    private final String type;
    private final String extName;
    private final String id;

    UploadSnTask(UserService service, ServiceListener listener, String type, String extName, String id) {
        this.service = service;
        this.listener = listener;
        this.type = type;
        this.extName = extName;
        this.id = id;
    }

    @Override
    public void run() {
        String str = null;
        try {
            String url = "https://api.service.example/upload/creatsn";
            final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "type", type);
            service.addPair(pairs, "extname", extName);
            Map<String, String> headers = service.buildUserHeaders(service.app);
            // 头像上传时 id 放在请求头中
            if (type.equals("HeaderFace")) {
                service.putHeader(headers, "X-UID", id);
            } else {
                service.addPair(pairs, "id", id);
            }
            // If this throws, str stays null and the finally block still parses and reports it.
            str = HttpUtil.get(headers, service.toPairArray(pairs), url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BaseParser().parseResponse(str);
            Logger.e(UserService.TAG, "UploadCreatSn:" + result);
            if (result.code == 0) {
                // Starts empty and stays empty unless the data is a JSON object holding a readable
                // "sn" string, so a success callback can carry "" rather than a usable sn, and
                // listeners must check for that.
                String sn = "";
                if (result.data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result.data;
                    if (jsonObject.has("sn"))
                        try {
                            sn = jsonObject.getString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sn = "";
                        }
                    else
                        sn = "";
                }
                service.postObjectObject(listener, ActionTypes.UPLOAD_CREAT_SN, null, sn);
            } else {
                service.postObjectInt(listener, ActionTypes.UPLOAD_CREAT_SN, null, result.code);
            }
        }
    }
}
