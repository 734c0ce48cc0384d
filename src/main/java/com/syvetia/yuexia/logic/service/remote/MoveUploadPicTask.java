/*
 * Sends a move request for an uploaded picture, with id, groupId, operationType and type as query
 * parameters. On success it parses the reply's data into a Task and posts it under
 * MOVE_UPLOAD_PIC; on error it posts the response code instead. As in the sibling tasks, parsing
 * runs in finally, so the listener is reached even after a failed request.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class MoveUploadPicTask implements Runnable {

    final AsyncDynamicService service;
    private final ServiceListener listener;
    private final int id;
    private final String groupId;
    private final int operationType;
    private final int type;

    /**
     * AsyncDynamicService.moveUploadPic fills id from its uid, operationType from operation, and
     * type from targetType.
     */
    MoveUploadPicTask(AsyncDynamicService service,
                      ServiceListener listener,
                      int id,
                      String groupId,
                      int operationType,
                      int type) {
        this.service = service;
        this.listener = listener;
        this.id = id;
        this.groupId = groupId;
        this.operationType = operationType;
        this.type = type;
    }

    @Override
    public void run() {
        String resp = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "id", id + "");
            // String concatenation turns a null groupId into the text "null" rather than throwing.
            service.addPair(pairs, "groupId", groupId + "");
            service.addPair(pairs, "operationType", operationType + "");
            service.addPair(pairs, "type", type + "");
            resp = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(pairs), "https://api.app.example/user/moveuploadpic");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TaskParser parser = new TaskParser();
            ApiResult result = parser.parseResponse(resp);
            Logger.e(AsyncDynamicService.TAG,"MoveUploadPic:"+result);
            if (result.code == 0) {
                // TaskParser reads both the response envelope and, from its data field, the Task.
                Task task = parser.parseTask(result.data);
                service.postObjectObject(listener, ServiceListener.ActionTypes.MOVE_UPLOAD_PIC, null, task);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.MOVE_UPLOAD_PIC, null, result.code);
            }
        }
    }
}
