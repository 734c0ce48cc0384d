/*
 * Fetches every message that mentions the logged-in user, after optionally posting the copy cached
 * on disk with code 5001. The live reply is parsed in finally. On code 0 the list goes to the
 * listener, the raw reply replaces the cache file and the load time is stored under a per-user
 * key; otherwise the error code is posted.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.DynamicMessage;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.DynamicParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.List;

class DynamicRepeatMeAllTask implements Runnable {
    final DynamicService service;
    private final boolean fetchRemote;
    private final ServiceListener listener;

    DynamicRepeatMeAllTask(DynamicService service, boolean fetchRemote, ServiceListener listener) {
        this.service = service;
        this.fetchRemote = fetchRemote;
        this.listener = listener;
    }

    @Override
    public void run() {
        PreferenceStore store = new PreferenceStore(this.service.appContext);
        LoginUser lu = this.service.appContext.accountManager().getLoginUser();
        // With no logged-in user the id is 0, so the cache file and preference key fall back to
        // those of user 0.
        int userId = lu == null ? 0 : lu.id;
        String targetFilename = AppCache.repeatMeAllPath(userId);
        if (this.fetchRemote) {
            // The cached text is parsed and posted before the request starts, so a listener can
            // see cached data first and live data later under the same action type.
            String result = FileUtils.readText(targetFilename);
            DynamicParser parser0 = new DynamicParser();
            List<DynamicMessage> cached = parser0.parseDynamicAttachments(parser0.parseResponse(result).data);
            this.service.postIntObject(this.listener, ActionTypes.DYNAMIC_REPEATME_ALL, 5001, cached);
        }
        String result2 = null;
        try {
            // Sent as a POST with no form parameters, only the user headers.
            result2 = HttpUtil.post(this.service.buildUserHeaders(this.service.appContext), null, "https://api.service.example/dynamic/repeatmeAll");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DynamicParser parser = new DynamicParser();
            ApiResult apiResult = parser.parseResponse(result2);
            if (apiResult.code == 0) {
                List<DynamicMessage> latestMsgs = parser.parseDynamicAttachments(apiResult.data);
                Logger.e(DynamicService.TAG, "repeatmeAll:" + latestMsgs);
                this.service.postObjectObject(this.listener, ActionTypes.DYNAMIC_REPEATME_ALL, null, latestMsgs);
                // The timestamp goes under "repeatmeAll" plus the user id, after the listener is
                // notified and before the cache file is rewritten with the raw reply.
                store.putLong("repeatmeAll" + userId, System.currentTimeMillis());
                FileUtils.writeText(result2, targetFilename);
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.DYNAMIC_REPEATME_ALL, null, apiResult.code);
            }
        }
    }
}
