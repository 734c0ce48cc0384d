/*
 * Updates a group's name and/or brief on the server, sending sid plus only the fields that are
 * non-null. After a success only a new name is written to the local store; the brief is sent but
 * not stored here. The listener receives null on success or the result code otherwise.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

class GroupRenameTask implements Runnable {
    final GroupApiService service;
    private final int sid;
    private final String name;
    private final ServiceListener listener;
    private final String brief;

    GroupRenameTask(GroupApiService service, int sid, String name, ServiceListener listener, String brief) {
        this.service = service;
        this.sid = sid;
        this.name = name;
        this.listener = listener;
        this.brief = brief;
    }

    @Override
    public void run() {
        String response = null;

        try {
            Map<String, String> headers = service.buildHeaders(service.app);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            service.addPair(params, "sid", String.valueOf(sid));
            // A null name or brief leaves that field out, e.g. name null and brief "hi" sends only
            // sid and brief.
            if(name != null) {
                service.addPair(params, "name", name);
            }
            if (brief != null) {
                service.addPair(params, "brief", brief);
            }

            response = HttpUtil.post(headers, service.toPairArray(params), "https://api.groupapp.example/group/rename");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BaseParser().parseResponse(response);

            Logger.error(GroupApiService.TAG, "GroupRename:" + result);

            if (result.code == 0) {
                // Same null check as in the request, so a brief-only update skips the local
                // rename.
                if (name != null) {
                    service.app.getStorage().getAssociationStore().renameAssociation(sid, name);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.GROUP_RENAME, null, null);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_RENAME, null, result.code);
            }
        }
    }
}
