/*
 * Removes members from a forum on the server, then mirrors the removal locally. run posts the
 * forum sid and, when a member list was given, their ids joined into one comma-separated value. In
 * the finally block RankingParser reads the reply. On code 0 each listed member is deleted from
 * the local group-user table for this sid, the chat handler is sent the list, and FORUM_EXITS is
 * reported with null payloads. Any other code goes out as the last argument and local data is left
 * as it was.
 */
package com.syvetia.yuexia.logic.service.remote;

import android.os.Handler;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class ForumExitTask implements Runnable {
    final RemoteService service;
    /**
     * Raw list whose elements are cast to User; null means no "users" pair is sent and nothing is
     * deleted locally.
     */
    private final List members;
    private final int sid;
    private final ServiceListener listener;

    ForumExitTask(RemoteService service, List members, int sid, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
        this.sid = sid;
        this.members = members;
    }

    @Override
    public void run() {
        String response = null;

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            this.service.addPair(params, "sid", String.valueOf(this.sid));
            if(this.members != null) {
                int count = this.members.size();
                StringBuffer userIds = new StringBuffer();

                for(int i = 0; i < count; ++i) {
                    userIds.append(((User)this.members.get(i)).id);
                    // A comma goes only between ids, so ids 3, 7 and 9 give "3,7,9"; an empty list
                    // sends an empty "users" value.
                    if(i != count - 1) {
                        userIds.append(",");
                    }
                }

                this.service.addPair(params, "users", userIds.toString());
            }

            response = HttpUtil.post(this.service.buildUserHeaders(this.service.app), this.service.toPairArray(params), "https://backend.example/forum/exits");
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        } finally {
            RankingParser parser = new RankingParser();
            ApiResult result = parser.parseResponse(response);
            if(result.code == 0) {
                Logger.e(RemoteService.TAG, "forumAudit:" + result.code);
                if(this.members != null) {
                    int count = this.members.size();

                    for(int i = 0; i < count; ++i) {
                        // Local rows are removed only after the server answers with code 0, so a
                        // failed request leaves the stored membership unchanged.
                        this.service.app.getDataManager().getDatabase().getGroupUserDao().deleteMember(this.sid, ((User)this.members.get(i)).id);
                    }

                    // tell an open chat screen which members left the forum
                    Handler chatHandler = (Handler)this.service.app.getHandlerMap().get(ChatActivity.class.getCanonicalName());
                    if(chatHandler != null) {
                        // The handler is found under ChatActivity's canonical name in the app's
                        // handler map; the sid travels as arg1 and the member list as obj.
                        chatHandler.obtainMessage(6001, this.sid, 0, this.members).sendToTarget();
                    }
                }

                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.FORUM_EXITS, (Object)null, (Object)null);
            } else {
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.FORUM_EXITS, (Object)null, Integer.valueOf(result.code));
            }

        }

    }
}
