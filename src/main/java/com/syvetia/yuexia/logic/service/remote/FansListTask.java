/*
 * FansListTask fetches the fans list on a worker thread, saves the returned users into the contact
 * cache, and posts either the list or the error code to the listener under the FANS_LIST action.
 * Unlike the blacklist task, it records no timestamp and does not save a second, separate list.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;

class FansListTask implements Runnable {
    final SocialService service;
    private final ServiceListener listener;

    FansListTask(SocialService service, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        String result = null;
        try {
            result = HttpUtil.get(service.buildUserHeaders(service.core),
                    null,
                    "https://api.service.example/contact/fansList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            UserParser parser = new UserParser();
            ApiResult res = parser.parseResponse(result);

            if (res.code == 0) {
                List<User> users = parser.parseUserList(res.data);
                Logger.e(SocialService.TAG, "FansList:" + users);
                // Users are merged into the general contact cache only; the blacklist store is not
                // touched.
                this.service.core.getRelationManager().getContactCache().saveUsers(users);
                this.service.postObjectObject(listener, ServiceListener.ActionTypes.FANS_LIST, null, users);
            } else {
                this.service.postObjectInt(listener, ServiceListener.ActionTypes.FANS_LIST, null, res.code);
            }
        }

    }
}
