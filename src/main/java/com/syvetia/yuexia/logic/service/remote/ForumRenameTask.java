/*
 * Renames a forum on the server in the background and reports the outcome to a listener. run posts
 * the forum sid and the new name with the user headers from the shared RemoteService. A finally
 * block then parses the reply with RankingParser, even after a thrown post. Code 0 gives a
 * FORUM_RENAME call with null payloads, and any other code is passed as the last argument.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class ForumRenameTask implements Runnable {
    final RemoteService service;
    /**
     * Forum to rename, posted as "sid" in decimal form.
     */
    private final int sid;
    private final String name;
    private final ServiceListener listener;

    ForumRenameTask(RemoteService service, ServiceListener listener, int sid, String name) {
        this.service = service;
        this.listener = listener;
        this.sid = sid;
        this.name = name;
    }

    @Override
    public void run() {
        String response = null;

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            this.service.addPair(params, "sid", String.valueOf(this.sid));
            // String.valueOf sends a null name as the text "null", so callers need a non-null
            // name.
            this.service.addPair(params, "name", String.valueOf(this.name));
            response = HttpUtil.post(this.service.buildUserHeaders(this.service.app), this.service.toPairArray(params), "https://backend.example/forum/rename");
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        } finally {
            RankingParser parser = new RankingParser();
            ApiResult result = parser.parseResponse(response);
            // Success is code 0 alone; the listener reads a non-null last argument as the failure
            // code.
            if(result.code == 0) {
                Logger.e(RemoteService.TAG, "forumRename:" + result.code);
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.FORUM_RENAME, (Object)null, (Object)null);
            } else {
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.FORUM_RENAME, (Object)null, Integer.valueOf(result.code));
            }

        }

    }
}
