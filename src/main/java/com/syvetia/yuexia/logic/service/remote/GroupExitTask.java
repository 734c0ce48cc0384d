/*
 * Asks the server to exit a group by POSTing the session id, and optionally a comma-joined list of
 * user ids, to the group exit endpoint, then brings local data in line with the answer. On code 0
 * or 31004, the local session for that group is removed and the current account's membership row
 * is deleted before the listener hears back. Code 0 reports a plain success; 31004 and every other
 * code report the result code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

class GroupExitTask implements Runnable {
    final GroupApiService service;
    private final int sessionId;
    private final ServiceListener listener;
    /**
     * Raw list whose elements are cast to User while the request is built; null means no "users"
     * pair is sent.
     */
    private final List users;

    GroupExitTask(GroupApiService service, int sessionId,
                  ServiceListener listener, List users) {
        this.service = service;
        this.sessionId = sessionId;
        this.listener = listener;
        this.users = users;
    }

    @Override
    public void run() {
        String json = null;
        try {
            Map<String, String> headers = service.buildUserHeaders(service.app);
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "sid", "" + sessionId);
            if (users != null) {
                StringBuffer sbs = new StringBuffer();
                // Ids are joined with a comma between neighbours and none at the end, e.g. ids 5,
                // 9 and 12 give "5,9,12"; an empty list gives an empty string that is still sent.
                for (int i = 0, l = users.size(); i < l; i++) {
                    User user = (User) users.get(i);
                    sbs.append(user.id);
                    if (i != l - 1) {
                        sbs.append(",");
                    }
                }
                service.addPair(pairs, "users", sbs.toString());
            }
            json = HttpUtil.post(headers, service.toPairArray(pairs),
                    "https://api.service.example/group/exits");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the listener is notified even when the request failed (json is then null)
            ApiResult resultData = new BaseParser().parseResponse(json);
            Logger.e(GroupApiService.TAG, "exits:" + resultData);
            switch (resultData.code) {
                case 0:
                    // The session is looked up by group id using the sid value and removed only
                    // when one exists locally.
                    Session session = service.app.getRelationManager().getSessionService().getByGroupId(sessionId);
                    if (session != null) {
                        service.app.getRelationManager().getSessionService().removeSession(session.id);
                    }
                    // The deleted row is the current account's membership, identified through the
                    // account manager's session store id.
                    service.app.getRelationManager().getStore().getGroupUserDao().deleteMember(sessionId, service.app.accountManager().getSessionStore().id);
                    service.postObjectObject(listener, ActionTypes.GROUP_EXITS, null, null);
                    break;
                case 31004: // local group data is dropped, then the error code is reported
                    Session s = service.app.getRelationManager().getSessionService().getByGroupId(sessionId);
                    if (s != null) {
                        service.app.getRelationManager().getSessionService().removeSession(s.id);
                    }
                    service.app.getRelationManager().getStore().getGroupUserDao().deleteMember(sessionId, service.app.accountManager().getSessionStore().id);
                // With no break above, the 31004 case runs into this branch after its cleanup.
                default:
                    service.postObjectInt(listener, ActionTypes.GROUP_EXITS,
                            null, resultData.code);
                    break;
            }
        }
    }
}
