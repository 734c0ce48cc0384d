/*
 * Fetches the current account's attention list for a given type from the remote API and reports it
 * to a listener. Type 1 reads the response as users and saves them to the user store. Type 2 reads
 * it as bars, marks each one as an attention bar and replaces the stored bars. A non-zero return
 * code is sent to the listener in place of data. Any other type value gets no callback.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class AttentionListTask implements Runnable {

	private final int type;

	private final ServiceListener listener;

	final SocialService service;

    AttentionListTask(SocialService service, int type, ServiceListener listener) {
        this.service = service;
        this.type = type;
        this.listener = listener;
    }

    @Override
	public void run() {
		String result = null;
		try {
			final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The type is sent as its decimal string in the "type" query parameter.
			service.addPair(pairs, "type", type + "");
			result = HttpUtil.get(service.buildHeaders(service.core), service.toPairArray(pairs),
					"https://api.social.example/contact/attentionList");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 请求失败时 result 为 null，仍交给解析器处理并回调
			if (type == 1) {
				// Type 1 reads the response as a user list.
				final UserParser parser = new UserParser();
				ApiResult apiResult = parser.parseResponse(result);
				final int returnCode = apiResult.code;
				// Only code 0 counts as success; for any other code the code itself goes to the
				// listener as the result object.
				if (returnCode == 0) {
                    final List<User> users = parser.parseUserList(apiResult.data);
                    Logger.e(SocialService.TAG, "AttentionList:" + users);
                    // Users are saved before the listener is notified, so the store already holds
                    // them when the callback runs.
                    service.core.getDataStore().getUserStore().saveUsers(users);
					service.notifyResult(listener, ServiceListener.ActionTypes.ATTENTION_LIST, null, users);
				} else {
					service.notifyResult(listener, ServiceListener.ActionTypes.ATTENTION_LIST, null, returnCode);
				}
			} else if (type == 2) {
				// Type 2 reads the response as a bar list.
				final BarParser parser = new BarParser();
				ApiResult apiResult = parser.parseResponse(result);
				final int returnCode = apiResult.code;
				if (returnCode == 0) {
					List<Bar> bars = null;
					// If data is not a JSONObject, bars stays null, nothing is stored, and the
					// listener still gets a success callback with null.
					if (apiResult.data instanceof JSONObject) {
						bars = parser.parseBars((JSONObject) apiResult.data);
						Logger.e(SocialService.TAG, "AttentionList:" + bars);
                        if (bars != null) {
                            for (Bar bar : bars) {
                                // The flag is set before replaceBars, so every stored bar carries
                                // the attention mark.
                                bar.isAttention = true;
                            }
                        }
                        // replaceBars is reached even when parseBars returned null.
                        service.core.getDataStore().getBarService().replaceBars(bars);
					}
					service.notifyResult(listener, ServiceListener.ActionTypes.ATTENTION_LIST, null, bars);
				} else {
					service.notifyResult(listener, ServiceListener.ActionTypes.ATTENTION_LIST, null, returnCode);
				}
			}

		}
	}
}
