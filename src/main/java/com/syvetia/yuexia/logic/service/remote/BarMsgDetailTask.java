/*
 * Loads the detail of one bar message on a background thread and delivers it to a listener. run
 * sends four parameters in a GET with the service's session. The finally block parses the reply
 * with BarParser, so parsing and notification follow even when the request throws. On code 0
 * parseBarMessage turns the response data into a BarMessage, which is logged and passed to
 * notifyResult under BAR_MSGDETAIL. On any other code notifyError gets that code and no message is
 * built.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.LogUtil;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class BarMsgDetailTask implements Runnable {
    final ThreadedServiceImpl service;
    private final ServiceListener listener;
    private final String userId;
    private final int page;
    private final int pageSize;
    private final String messageId;

    BarMsgDetailTask(ThreadedServiceImpl service, ServiceListener paramServiceListener, String userId, int page, int pageSize, String messageId) {
        this.service = service;
        this.listener = paramServiceListener;
        this.userId = userId;
        this.page = page;
        this.pageSize = pageSize;
        this.messageId = messageId;
    }

    public void run() {
        // stays null when the request fails, the parser then reports the error code
        String str = null;
        try {
            ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
            // userId is sent under the "did" key. Through the concatenation a null userId becomes
            // the text "null", and so does a null messageId below.
            this.service.addParam(localArrayList, "did", this.userId + "");
            this.service.addParam(localArrayList, "p", this.page + "");
            this.service.addParam(localArrayList, "num", this.pageSize + "");
            this.service.addParam(localArrayList, "id", this.messageId + "");
            str = HttpUtil.get(this.service.getSession(this.service.app), this.service.toParams(localArrayList), "https://api.service.example/bar/msgdetail");
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            BarParser localBarParser = new BarParser();
            ApiResult localApiResult = localBarParser.parseResponse(str);
            if (localApiResult.code == 0) {
                // Unlike the message list task, the data is handed to parseBarMessage without a
                // JSONObject check.
                BarMessage localBarMessage = localBarParser.parseBarMessage(localApiResult.data);
                LogUtil.e(RemoteService.TAG, "barMsgDetail:" + localBarMessage);
                this.service.notifyResult(this.listener, ServiceListener.ActionTypes.BAR_MSGDETAIL, null, localBarMessage);
            } else {
                this.service.notifyError(this.listener, ServiceListener.ActionTypes.BAR_MSGDETAIL, null, localApiResult.code);
            }
        }
    }
}
