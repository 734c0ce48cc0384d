/*
 * Loads one page of the users who joined an event, serving cached data first and throttling
 * repeated first-page fetches. For page 1 or below, a cached reply in the event's file is parsed
 * and posted with 5001 before any network work. Then, if the fetch stamp under "eventsjoinusers"
 * plus the event id is within 60 seconds, the task sleeps one second, posts 5000 and stops.
 * Otherwise it GETs the page and posts the parsed list or the error code. On success it also
 * refreshes the stamp and, for page 1 only, rewrites the cache file.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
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

class EventJoinUsersTask implements Runnable
{
	private final ServiceListener listener;
	private final int page;
	private final int num;
	private final int eventsId;

	EventJoinUsersTask(RemoteService service, int eventsId, int page, ServiceListener listener, int num)
	{
		this.service = service;
		this.eventsId = eventsId;
		this.page = page;
		this.listener = listener;
		this.num = num;
	}
	
	@Override
	public void run()
	{
		PreferenceStore pref = new PreferenceStore(service.app);
		service.app.getLocation().getLoginUser();
		String file = AppCache.activeDetailPeoplePath(eventsId);
		// This check uses page <= 1, but the cache write below needs page == 1 exactly, so page 0
		// reads the cache but never writes it.
		if (this.page <= 1) {
			String filename =file;
			String image = FileUtils.readCache(filename);
			if (!StringUtils.isNullOrEmpty(image)) {
				UserParser up = new UserParser();
				ApiResult ar = up.parseResponse(image);
				List<User> userList = null;
				if (ar.data instanceof JSONObject) {
					JSONObject json = (JSONObject) ar.data;
					userList = up.parseUserList(json);
					Logger.e(RemoteService.TAG, "eventsjoinusers:" + userList);
				}
				// One request can produce two replies to the listener: the cached list tagged 5001
				// here, then fresh data, an error code or 5000 afterwards.
				service.postIntObject(listener, ActionTypes.EVENT_JOIN_ACTIVE_USERS, 5001, userList);
			}
		}
		// Throttle: for a first-page request, if the last successful fetch for this event was under
		// 60 seconds ago, reply 5000 with no data and skip the request. Math.abs makes a future timestamp count as
		// recent too. Example: last fetch 45,000 ms ago, and 45000 < 60000, so the request is
		// skipped.
		long lastRankMillis = pref.getLong(
				"eventsjoinusers" + eventsId, 0L);
		// 并且距离上次拉取时间在60秒以内
		long millis = Math.abs(System.currentTimeMillis() - lastRankMillis);
		if (this.page <= 1 && millis < 60000) {
			service.sleepOneSecond();
			service.postIntObject(listener, ActionTypes.EVENT_JOIN_ACTIVE_USERS,
					5000, null);
			return;
		}
		String result = null;
		try {
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			service.addPair(pair, "eventsId", eventsId + "");
			service.addPair(pair, "p", page + "");
			service.addPair(pair, "num", num + "");
			result = HttpUtil.get(service.buildUserHeaders(service.app), 
					service.toPairArray(pair),
					"https://api.service.example/events/eventsjoinusers");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 请求失败时 result 为 null
			UserParser ddp = new UserParser();
			ApiResult ar = ddp.parseResponse(result);
	
			if (ar.code == 0) {
				Object obj = ar.data;
				List<User> userList = null;
				if (obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					userList = ddp.parseUserList(json);
					Logger.e(RemoteService.TAG, "eventsjoinusers:" + userList);
				}
				service.postObjectObject(listener, ActionTypes.EVENT_JOIN_ACTIVE_USERS, null, userList);
				/*
				 * 缓存当前时间戳和缓存数据
				 */
				pref.putLong("eventsjoinusers" + eventsId, System.currentTimeMillis());					
				/*
				 * 缓存第一页数据
				 */
				if (page == 1) {
					FileUtils.saveCache(result, file);
				}
			} else {
				service.postObjectInt(listener, ActionTypes.EVENT_JOIN_ACTIVE_USERS, null, ar.code);
			}
		}
	}
	
	final RemoteService service;
}
