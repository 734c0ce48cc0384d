/*
 * Asks the server for version information using the base headers rather than the user headers, and
 * reports the result to the listener through the owning service. The finally block parses the
 * response whatever happened to the request. On code 0 it fills a VersionInfo from the JSON data
 * and posts it; otherwise it posts the code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.VersionInfo;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import org.json.JSONObject;

/**
 * 检查版本更新
 */
class CheckVersionTask implements Runnable {
    private final ServiceListener listener;
    final AsyncDynamicService service;

    CheckVersionTask(AsyncDynamicService service, final ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        String response = null;
        try {
            response = HttpUtil.get(service.buildBaseHeaders(), null, "https://api.app.example/checkversion");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult apiResult = new BaseParser().parseResponse(response);
            int resultCode = apiResult.code;
            if (resultCode == 0) {
                // 解析结果
                VersionInfo versionInfo = new VersionInfo();
                if(apiResult.data instanceof JSONObject){
                    JSONObject jobj = (JSONObject) apiResult.data;
                    try {
                        versionInfo.parser(jobj);

                        Logger.e(AsyncDynamicService.TAG, "CheckVersion:"+ versionInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                service.postObjectObject(this.listener, ServiceListener.ActionTypes.CHECK_VERSION, null, versionInfo);
            } else service.postObjectInt(this.listener, ServiceListener.ActionTypes.CHECK_VERSION, null, resultCode);
        }
    }
}
