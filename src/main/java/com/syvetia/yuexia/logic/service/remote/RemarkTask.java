/*
 * RemarkTask sends a new remark for one contact as a form post, then updates the cached copy only
 * if that contact is already in the contact cache. On success the listener receives the cached
 * user object, which may be null when the contact was never cached. On failure it receives the
 * error code.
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

import org.apache.commons.httpclient.NameValuePair;

class RemarkTask implements Runnable {
    final SocialService service;
    private final int contactId;
    private final String remark;
    private final ServiceListener listener;

    RemarkTask(SocialService service, int contactId, String remark, ServiceListener listener) {
        this.service = service;
        this.contactId = contactId;
        this.remark = remark;
        this.listener = listener;
    }

    @Override
    public void run() {
        String result = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Converts the int id to its decimal string, e.g. 42 becomes "42", since form values
            // are strings.
            service.addPair(nameValuePairs, "oid", this.contactId + "");
            service.addPair(nameValuePairs, "remark", this.remark);
            result = HttpUtil.post(service.buildUserHeaders(service.core),
                    service.toPairArray(nameValuePairs),
                    "https://api.service.example/contact/remark");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            BaseParser parser = new BaseParser();
            ApiResult result2 = parser.parseResponse(result);
            Logger.e(SocialService.TAG, "Remark:" + result2);
            if (result2.code == 0) {
                User user = this.service.core.getRelationManager().getContactCache().getUser(this.contactId);
                // The cache is updated only for contacts it already holds; an uncached contact is
                // not added here.
                if (user != null) {
                    this.service.core.getRelationManager().getContactCache().updateRemark(this.contactId, this.remark);
                }
                // Posts the user looked up before updateRemark, and posts it even when it is null.
                this.service.postObjectObject(listener, ServiceListener.ActionTypes.REMARK, null, user);
            } else {
                this.service.postObjectInt(listener, ServiceListener.ActionTypes.REMARK, null, result2.code);
            }
        }


    }
}
