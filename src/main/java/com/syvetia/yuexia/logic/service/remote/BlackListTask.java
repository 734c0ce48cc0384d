/*
 * BlackListTask fetches the blacklist on a worker thread. It stores the returned users in the
 * contact cache twice, once as ordinary contacts and once as blacklisted users. It reports either
 * the list or the error code to the listener through SocialService's post helpers. The blackList
 * timestamp in PreferenceStore is zeroed before the request and set to the current time only after
 * a successful parse.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;

class BlackListTask implements Runnable {
    final SocialService service;
    private final ServiceListener listener;

    BlackListTask(SocialService service, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(this.service.core);
        System.currentTimeMillis();
        // Zeroed up front, so a failed or non-zero response leaves the stored time at 0.
        store.putLong("blackList", 0L);
        String result = null;
        try {
            result = HttpUtil.get(service.buildUserHeaders(service.core),
                    null,
                    "https://api.service.example/contact/blackList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            UserParser parser = new UserParser();
            ApiResult res = parser.parseResponse(result);

            if (res.code == 0) {
                List<User> users = parser.parseUserList(res.data);
                Logger.e(SocialService.TAG, "blackList:" + users);
                // The same list goes to both cache calls, first as general contacts and then as
                // the blacklist.
                this.service.core.getRelationManager().getContactCache().saveUsers(users);
                this.service.core.getRelationManager().getContactCache().saveBlackUsers(users);
                this.service.postObjectObject(listener, ServiceListener.ActionTypes.BLACK_LIST, null, users);
                store.putLong("blackList", System.currentTimeMillis());
            } else {
                // On a non-zero code the listener gets that code instead of a list, and the
                // timestamp stays at 0.
                this.service.postObjectInt(listener, ServiceListener.ActionTypes.BLACK_LIST, null, res.code);
            }
        }

    }
}
