/*
 * Fetches the friend list from the remote API and reports it to a listener under FRIEND_LIST. On
 * return code 0 the parsed users are sorted, saved to the user store and then passed on. Any other
 * code is passed on instead of a list.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;

class FriendsListTask implements Runnable {

	private final ServiceListener listener;

	final SocialService service;

    FriendsListTask(SocialService service, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
	public void run() {
		String result = null;
		try {

			// No query parameters are passed, so the request carries only the built headers.
			result = HttpUtil.get(service.buildHeaders(service.core),
					null, "https://api.social.example/contact/friendsList");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 请求失败时 result 为 null，仍交给解析器处理并回调
			final UserParser parser = new UserParser();
			ApiResult apiResult = parser.parseResponse(result);
			final int returnCode = apiResult.code;
			if (returnCode == 0) {
				final List<User> users = parser.parseUserList(apiResult.data);
                Logger.e(SocialService.TAG, "FriendsList:" + users);
                // Sorting comes before both saving and notifying, so the store and the listener
                // get the same list.
                User.sortPersonList(users);
                service.core.getDataStore().getUserStore().saveUsers(users);
				service.notifyResult(listener, ServiceListener.ActionTypes.FRIEND_LIST, null, users);
			} else {
				// On failure the listener gets the integer return code rather than a list.
				service.notifyResult(listener, ServiceListener.ActionTypes.FRIEND_LIST, null, returnCode);
			}

		}
	}
}
