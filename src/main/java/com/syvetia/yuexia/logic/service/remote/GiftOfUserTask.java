/*
 * Fetches one page of gifts belonging to a user with an HTTP GET to the gift endpoint. The object
 * id, page number and page size are sent as request pairs built through the owning SocialService,
 * and that service's core supplies the user headers. After the request step, the response is
 * parsed and its result code picks the single GIFTOFUSER callback: the parsed gift list on code 0,
 * or the code itself otherwise.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.GiftParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class GiftOfUserTask implements Runnable {
	final SocialService service;
	private final ServiceListener listener;
	private final int objectId;
	private final int page;
	private final int num;

	GiftOfUserTask(SocialService service, ServiceListener listener,
			int objectId, int page, int num) {
		this.service = service;
		this.listener = listener;
		this.objectId = objectId;
		this.page = page;
		this.num = num;
	}

	public void run() {
		String json = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Numbers become strings by concatenation with an empty string, so page 3 is sent as
			// "3" and num 20 as "20".
			service.addPair(pairs, "oid", "" + objectId);
			service.addPair(pairs, "p", "" + page);
			service.addPair(pairs, "num", "" + num);
			
			json = HttpUtil.get(service.buildUserHeaders(service.core),
					service.toPairArray(pairs),
					"https://api.service.example/gift/giftofuser");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the listener is notified even when the request failed (json is then null)
			GiftParser parser = new GiftParser();
			ApiResult resultData = parser.parseResponse(json);
			// Only code 0 counts as success; every other code, including whatever the parser
			// yields when json is null, goes to the int callback.
			switch (resultData.code) {
			case 0:
				List gifts = parser.parseGifts(resultData.data);
				Logger.e(SocialService.TAG, "giftofuser:" + gifts);
				service.postObjectObject(listener, ActionTypes.GIFTOFUSER,
						null, gifts);
				break;

			default:
				service.postObjectInt(listener, ActionTypes.GIFTOFUSER,
						null, resultData.code);
				break;
			}
		}
	}
}
