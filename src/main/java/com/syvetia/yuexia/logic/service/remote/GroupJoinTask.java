/*
 * Sends a join request for group sid with a reason and, optionally, a comma-separated list of user
 * ids. On success it adds those users to the group in the local store. The listener receives null
 * on success or the result code otherwise, posted from the finally block after the reply is
 * parsed.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

class GroupJoinTask implements Runnable {
    final GroupApiService service;
    /**
     * Raw list: each element is cast to User when the ids are built, and the list is handed
     * unchanged to addMembers. Null means no users parameter is sent and nothing is added locally.
     */
    private final List users;
    private final int sid;
    private final ServiceListener listener;
    private final String reason;

    GroupJoinTask(GroupApiService service, List users, int sid, ServiceListener listener, String reason) {
        this.service = service;
        this.users = users;
        this.sid = sid;
        this.listener = listener;
        this.reason = reason;
    }

    @Override
    public void run() {
        String response = null;

        try {
            Map<String, String> headers = service.buildHeaders(service.app);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            service.addPair(params, "sid", String.valueOf(sid));
            service.addPair(params, "reason", reason);

            if(users != null) {
                StringBuffer uids = new StringBuffer();
                // j holds the size. A comma follows every id except the last, e.g. ids 3, 7 and 9
                // give "3,7,9". An empty list gives an empty string, which is still sent.
                for(int i = 0, j = users.size(); i < j; i++) {
                    User user = (User) users.get(i);
                    uids.append(user.id);

                    if(i != j - 1) {
                        uids.append(",");
                    }
                }

                service.addPair(params, "users", uids.toString());
            }

            response = HttpUtil.post(headers, service.toPairArray(params), "https://api.groupapp.example/group/join");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BaseParser().parseResponse(response);

            Logger.error(GroupApiService.TAG, "Join:" + result);

            if (result.code == 0) {
                if(users != null) {
                    // Members are added locally only after the server accepts, using the same list
                    // that was sent.
                    service.app.getStorage().getAssociationStore().addMembers(sid, users);
                }

                // A success carries no payload; only the action type tells the listener what
                // finished.
                service.postObjectObject(listener, ServiceListener.ActionTypes.GROUP_JOIN, null, null);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_JOIN, null, result.code);
            }
        }
    }
}
