/*
 * Fetches one group's details by sid and brings local state in line with the reply. On success
 * with an object payload, the parsed Association is marked joined in the remote-association table
 * and written to the store. A refresh is then signalled and the Association goes to the listener.
 * On failure the code goes to the listener; code 31004 first triggers a local exit and a
 * page-completed notice.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.AssociationParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class GroupDetailTask implements Runnable {
    final GroupApiService service;
    private final ServiceListener listener;
    private final int sid;

    GroupDetailTask(GroupApiService service, ServiceListener listener, int sid) {
        this.service = service;
        this.listener = listener;
        this.sid = sid;
    }

    @Override
    public void run() {
        String response = null;

        try {
            Map<String, String> headers = service.buildHeaders(service.app);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // The sid is sent as decimal text in the GET query.
            service.addPair(params, "sid", String.valueOf(sid));

            response = HttpUtil.get(headers, service.toPairArray(params), "https://api.groupapp.example/group/details");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new AssociationParser().parseResponse(response);

            Logger.error(GroupApiService.TAG, "Details:" + result);

            if (result.code == 0) {
                if (result.data instanceof JSONObject) {
                    try {
                        Association a = new Association();
                        // a.id comes from the parsed payload, not from the requested sid; the join
                        // and the update below both use it.
                        a.parseAssociation((JSONObject) result.data);

                        // Membership is recorded before the stored record is updated and the
                        // refresh is signalled, so the refresh sees both changes.
                        service.app.getStorage().getDatabase().getAssociationRemote().join(a.id);

                        service.app.getStorage().getAssociationStore().updateAssociation(a);
                        service.app.notifyRefresh();

                        service.postObjectObject(listener, ServiceListener.ActionTypes.GROUP_DETAIL, null, a);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_DETAIL, null, result.code);
                }
            } else {
                // error 31004: leave the group locally, then notify the app
                if(result.code == 31004) {
                    // Uses the requested sid, since no Association is parsed on this path.
                    service.app.getStorage().getDatabase().getAssociationRemote().exit(sid);

                    service.app.notifyPageCompleted();
                }

                service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_DETAIL, null, result.code);
            }
        }
    }
}
