/*
 * Fetches one page of gifts the current user received and reports them to a ServiceListener
 * through the owning AsyncDynamicService. For page 1 it first posts any gift list cached on disk.
 * Page 1 then returns early when the previous successful refresh, kept per user in
 * PreferenceStore, is under a minute old. Otherwise it POSTs page and count, parses the reply with
 * GiftParser, posts the gifts and, for page 1 only, records the time and rewrites the cache;
 * non-zero codes are posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.GiftParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class GiftFromFriendTask implements Runnable {
    private final ServiceListener listener;
    /**
     * Page number sent as "p"; the cache preview, the throttle and the cache update all apply only
     * when it equals 1.
     */
    private final int mode;
    private final int count;
    final AsyncDynamicService owner;

    GiftFromFriendTask(AsyncDynamicService owner, int mode, ServiceListener listener, int count) {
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
        List<Gift> gifts = null;
        String cache = AppCache.myGiftReceivePath(current.id);
        // The cached list is posted with code 5001 ahead of the request. gifts may be null if the
        // cached text has no JSONObject data.
        if (mode == 1) {
            String content = FileUtils.readCache(cache);
            if (!StringUtils.isNullOrEmpty(content)) {
                GiftParser parser = new GiftParser();
                result = parser.parseResponse(content);
                if (result.data instanceof JSONObject) {
                    gifts = parser.parseGifts((JSONObject) result.data);
                }
                owner.postIntObject(this.listener, ActionTypes.GIFT_FROM_FRIEND, 5001, gifts);
            }
        }
        // Skip the first-page request if the previous refresh was less than a minute ago
        if (mode == 1 && Math.abs(System.currentTimeMillis() - store.getLong("giftFromFriend" + current.id, 0)) < 60000) {
            // Only mode 1 is throttled here, so every other page always reaches the network.
            // Example: stored 5,000 ms, now 50,000 ms gives 45,000 < 60,000, so code 5000 is
            // posted and no request is made. With the default 0 the first run always fetches.
            owner.sleepOneSecond();
            owner.postIntObject(this.listener, ActionTypes.GIFT_FROM_FRIEND, 5000, null);
            return;
        }
        String response = null;
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<>();
            owner.addPair(pairs, "p", String.valueOf(mode));
            owner.addPair(pairs, "num", String.valueOf(count));
            // Sent as a POST with just page and page size.
            response = HttpUtil.post(owner.buildUserHeaders(owner.appContext),
                    owner.toPairArray(pairs), "https://api.service.example/gift/giftfromfriend");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is still parsed and reported, with a null response
            GiftParser parser = new GiftParser();
            result = parser.parseResponse(response);
            if (result.code == 0) {
                // Reset so the cached list from the preview is not reposted when the reply has no
                // JSONObject data.
                gifts = null;
                if (result.data instanceof JSONObject) {
                    gifts = parser.parseGifts((JSONObject) result.data);
                    Logger.e(AsyncDynamicService.TAG, "giftFromFriend:" + result.code);
                }
                // The listener is posted first; the timestamp and cache write follow on the same
                // thread, and only for page 1.
                owner.postObjectObject(this.listener, ActionTypes.GIFT_FROM_FRIEND, null, gifts);
                if (mode == 1) {
                    store.putLong("giftFromFriend" + current.id, System.currentTimeMillis());
                    FileUtils.writeCache(response, cache);
                }
            } else {
                // Non-zero codes are reported with null data.
                owner.postObjectInt(this.listener, ActionTypes.GIFT_FROM_FRIEND, null, result.code);
            }
        }
    }
}
