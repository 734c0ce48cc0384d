/*
 * Fetches one page of users who kissed the current user and reports them to a ServiceListener via
 * the owning AsyncDynamicService. On page 1 a disk-cached list is posted first. Pages 0 and 1 then
 * stop if the last successful refresh, timed per user in PreferenceStore, was within 60 seconds.
 * Otherwise a GET with page and count is parsed by UserParser; on success the time and cache are
 * updated for pages up to 1 before the list is posted, and failures post only the code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class KissedTask implements Runnable {
    private final ServiceListener listener;
    /**
     * Page number sent as "p": equal to 1 enables the cached preview, up to 1 enables the throttle
     * and the cache refresh.
     */
    private final int mode;
    private final int count;
    final AsyncDynamicService owner;

    KissedTask(AsyncDynamicService owner, int mode, ServiceListener listener, int count) {
        this.owner = owner;
        this.mode = mode;
        this.listener = listener;
        this.count = count;
    }

    @Override
    public void run() {
        ApiResult result;
        PreferenceStore store = new PreferenceStore(owner.appContext);
        LoginUser current = owner.appContext.getLocation().getLoginUser();
        List<User> users = null;
        String cache = AppCache.userKissedPath(current.id);
        // The cached list is posted with code 5001 before the throttle check, so a throttled run
        // still delivers the cached data, then a 5000 post with null.
        if (mode == 1) {
            String content = FileUtils.readCache(cache);
            if (!StringUtils.isNullOrEmpty(content)) {
                UserParser parser = new UserParser();
                result = parser.parseResponse(content);
                if (result.data instanceof JSONObject) {
                    users = parser.parseUserList((JSONObject) result.data);
                    Logger.e(AsyncDynamicService.TAG, "userKissed:" + result.code);
                }
                owner.postIntObject(this.listener, ActionTypes.KISSED, 5001, users);
            }
        }
        // Skip a first-page request if the previous refresh was less than a minute ago
        if (mode <= 1 && Math.abs(System.currentTimeMillis() - store.getLong("userKissed" + current.id, 0)) < 60000) {
            // Example: last refresh at 2,000,000 ms and now 2,059,000 ms gives 59,000 < 60,000, so
            // the run ends here. Math.abs also counts a stored time in the future as recent.
            owner.sleepOneSecond();
            owner.postIntObject(this.listener, ActionTypes.KISSED, 5000, null);
            return;
        }
        String response = null;
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<>();
            // Only page and page size are sent; the GET carries no distance.
            owner.addPair(pairs, "p", String.valueOf(mode));
            owner.addPair(pairs, "num", String.valueOf(count));
            response = HttpUtil.get(owner.buildUserHeaders(owner.appContext),
                    owner.toPairArray(pairs), "https://api.service.example/user/kissed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is still parsed and reported, with a null response
            UserParser parser = new UserParser();
            result = parser.parseResponse(response);
            if (result.code == 0) {
                // Cleared so a list parsed from the cache is not reused when the reply's data is
                // not a JSONObject.
                users = null;
                if (result.data instanceof JSONObject) {
                    users = parser.parseUserList((JSONObject) result.data);
                    Logger.e(AsyncDynamicService.TAG, "userKissed:" + result.code);
                }
                // Cache and timestamp are written before the post, so the throttle window starts
                // at this fetch.
                if (mode <= 1) {
                    store.putLong("userKissed" + current.id, System.currentTimeMillis());
                    FileUtils.writeCache(response, cache);
                }
                owner.postObjectObject(this.listener, ActionTypes.KISSED, null, users);
            } else {
                // Failure codes are sent alone, with null data.
                owner.postObjectInt(this.listener, ActionTypes.KISSED, null, result.code);
            }
        }
    }

}
