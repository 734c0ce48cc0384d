/*
 * Loads one user's profile, first from a cache file unless a refresh is forced, then from the
 * remote API. Network requests for the same user id are limited to one per minute, using a
 * timestamp kept in preferences. A successful fetch updates the user store, the logged-in user's
 * cached profile when the ids match, and the kissed flag. It then notifies change observers and
 * the listener, records the time and rewrites the cache file. A failure reports only the return
 * code.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class UserInfoTask implements Runnable {

	private final int userId;

	private final boolean forceRefresh;

	private final ServiceListener listener;

	final SocialService service;

    UserInfoTask(SocialService service, int userId, boolean forceRefresh, ServiceListener listener) {
        this.service = service;
        this.userId = userId;
        this.forceRefresh = forceRefresh;
        this.listener = listener;
    }

    @Override
	public void run() {
		// Preferences hold the last successful fetch time under the key "userInfo" plus the user
		// id.
		final PreferenceStore store = new PreferenceStore(service.core);
		// The same path is read as the cache here and overwritten with the raw response after a
		// successful fetch.
		String path = AppCache.userPath(userId);

		// 从缓存中加载数据
		if (!forceRefresh) {
			String value = FileUtils.readText(path);
			if (!StringUtils.isNullOrEmpty(value)) {
				final UserParser parser = new UserParser();
				// The cache holds the raw response body, so it goes through the same parseResponse
				// as a network reply.
				ApiResult apiResult = parser.parseResponse(value);
				final User user;
				if (apiResult.data instanceof JSONObject) {
					user = parser.parseUser((JSONObject) apiResult.data);
					// The cached result carries 5001 as the third argument, while network results
					// pass null there.
					service.notifyResult(listener, ServiceListener.ActionTypes.USER_INFO, 5001, user);
				}
			}

			// 如果刷新时间小于1分钟则不再更新数据
			long lastUpdateTime = store.getLong("userInfo" + userId, 0L);
			// Example: a fetch 30000 ms ago gives 30000 < 60000, so the task returns after the
			// cache callback. At 90000 ms it fetches again. The default of 0 makes the first call
			// fetch, and abs treats future timestamps as recent.
			if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < 60000L) {
				return;
			}
		}

		String result = null;
		try {
			final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The user id is sent as the "oid" query parameter.
			service.addPair(pairs, "oid", userId + "");
			result = HttpUtil.get(service.buildHeaders(service.core), service.toPairArray(pairs),
					"https://api.social.example/contact/userinfo");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 请求失败时 result 为 null，仍交给解析器处理并回调
			final UserParser parser = new UserParser();
			ApiResult apiResult = parser.parseResponse(result);
			final int returnCode = apiResult.code;
			if (returnCode == 0) {
				final User user;
				if (apiResult.data instanceof JSONObject) {
					user = parser.parseUser((JSONObject) apiResult.data);
					Logger.e(SocialService.TAG, "UserInfo:" + user);
                    // Users saved from this path are marked as detailed, unlike those from the
                    // list tasks.
                    user.isDetailInfo = true;
					service.core.getDataStore().getUserStore().saveUser(user);

					// 更新当前登录用户信息
					LoginUser loginUser = service.core.getAppCache().getLoginUser();
					// Only nick, head URL, sign, age and constellation are copied into the
					// logged-in user before it is persisted.
					if (loginUser.id == userId) {
						loginUser.nick = user.nick;
						loginUser.headUrl = user.headUrl;
						loginUser.sign = user.sign;
						loginUser.age = user.age;
						loginUser.constellation = user.constellation;
						service.core.getAppCache().saveLoginUser(loginUser);
					}
				} else {
					// Non-object data leaves user null, yet the timestamp and the cache file are
					// still written below.
					user = null;
				}
				if (user != null) {
					service.core.getDataStore().getUserService().setKissed(user.id, user.isKissed);
					service.core.notifyUserChanged(user);
				}
				service.notifyResult(listener, ServiceListener.ActionTypes.USER_INFO, null, user);
				// The timestamp is recorded only on code 0, so a failed request does not start the
				// one-minute wait.
				store.putLong("userInfo" + userId, System.currentTimeMillis());

				// 缓存用户信息
				FileUtils.writeText(result, path);
			} else {
				// On failure the listener gets the integer return code with a null third argument.
				service.notifyResult(listener, ServiceListener.ActionTypes.USER_INFO, null, returnCode);
			}
		}
	}
}
