/*
 * Sends a praise for one contact to the remote API in the background. When the server reports code
 * 0, it marks the locally stored user as praised and bumps its count before telling the listener.
 * The reply is handled in the finally block, so the listener is called once whether the request
 * succeeded, returned an error code or threw.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class ContactPraiseTask implements Runnable {
    /**
     * Shared request helper: it supplies pair building, user headers, the core whose relation
     * manager holds the local user store, and the listener posting methods.
     */
    final SocialService service;
    private final int contactId;
    private final ServiceListener listener;

    ContactPraiseTask(SocialService service, int contactId, ServiceListener listener) {
        this.service = service;
        this.contactId = contactId;
        this.listener = listener;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> pairs = new ArrayList();
            this.service.addPair(pairs, "otherid", new StringBuilder(String.valueOf(this.contactId)).toString());
            response = HttpUtil.post(this.service.buildUserHeaders(this.service.core), this.service.toPairArray(pairs), "https://api.service.example/contact/praise");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // a failed request is parsed as a null response
            ApiResult result = new BaseParser().parseResponse(response);
            Logger.e(SocialService.TAG, "Praise:" + result);
            // Only code 0 counts as success. Any other code, including whatever the parser yields
            // for a failed request, goes to the listener as an int.
            if (result.code == 0) {
                User user = this.service.core.getRelationManager().getUserService()
                        .getUser(this.contactId);
                // The contact may not be stored locally; then nothing is updated and the listener
                // receives null as the user. Example: praiseNum 4 becomes 5 and is written back
                // together with isPraised set to true.
                if (user != null) {
                    user.isPraised = true;
                    user.praiseNum++;
                    this.service.core.getRelationManager().getUserService().updatePraise(this.contactId, user.isPraised, user.praiseNum);
                }
                this.service.postObjectObject(this.listener, ActionTypes.CONTACT_PRAISE, null, user);
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.CONTACT_PRAISE, null, result.code);
            }
        }
    }
}
