/*
 * Loads one page of an events list near lat/lng for the logged-in user and posts it to the
 * listener under EVENT_LIST. On page 1 a per-user cache file is posted first. The network is then
 * used unless a page-1 refresh falls within 60 seconds of the last successful page-1 fetch. Only a
 * successful page-1 fetch rewrites the cache file and the timestamp preference that drive both of
 * those steps.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class EventsListTask implements Runnable {
	
	final RemoteService owner;
	private final ServiceListener listener;
	
	private final int page;
	private final boolean refresh;
	private final double lat;
	private final double lng;
	private final int num;
	
	EventsListTask(RemoteService owner, int page, ServiceListener listener, 
			boolean refresh, double lat, double lng, int num) {
		this.owner = owner;
		this.page = page;
		this.listener = listener;
		
		this.refresh = refresh;
		this.lat = lat;
		this.lng = lng;
		this.num = num;
	}

	@Override
	public void run() {
		PreferenceStore store = new PreferenceStore(owner.app);
		LoginUser user = owner.app.getLocation().getLoginUser();
		String cachePath = AppCache.myDatingPath(user.id);
		
		if (page == 1) { // 第一页有缓存，所以现读缓存
			String res = FileUtils.readFile(cachePath);
			if (!StringUtils.isNullOrEmpty(res)) {
				UserActiveParser parser = new UserActiveParser();
				ApiResult ret = parser.parseResponse(res);
				// The cached list is posted with the int 5001 only when the cached data parses to
				// a JSONObject. An empty or unreadable cache posts nothing and the run goes on.
				if (ret.data instanceof JSONObject) {
					List<UserActive> acts = parser.parseUserActiveList(ret.data);
					owner.postIntObject(listener, ServiceListener.ActionTypes.EVENT_LIST, 
							5001, acts);
				}
			}
		}
		
		long last = store.getLong("eventsList" + user.id, 0);
		long now = System.currentTimeMillis();
		// E.g. a last fetch 30000 ms ago gives 30000 < 60000, so check is true. Math.abs makes a
		// stored time slightly in the future count as well.
		boolean check = Math.abs(now - last) < 60000;
		// A throttled refresh sleeps via sleepOneSecond and posts 5000 with no list instead of
		// fetching. Non-refresh calls and later pages always fetch.
		if (refresh && page == 1 && check) {
			owner.sleepOneSecond();
			owner.postIntObject(listener, ServiceListener.ActionTypes.EVENT_LIST, 5000, null);
			return;
		}
		
		String response = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			owner.addPair(pairs, "lat", lat+"");
			owner.addPair(pairs, "lng", lng+"");
			
			owner.addPair(pairs, "p", page+"");
			owner.addPair(pairs, "num", num+"");
			response = HttpUtil.get(owner.buildUserHeaders(owner.app),
					owner.toPairArray(pairs), "https://api.service.example/events/eventslist");
		} catch (Exception e) {
			// An exception leaves response null, yet the finally block still parses it and posts
			// one result.
			e.printStackTrace();
		} finally {
			UserActiveParser parser = new UserActiveParser();
			ApiResult ret = parser.parseResponse(response);
			if (ret.code == 0) {
				List<UserActive> acts = parser.parseUserActiveList(ret.data);
				Logger.e(RemoteService.TAG, "eventsList:" + acts);
				owner.postObjectObject(listener, ServiceListener.ActionTypes.EVENT_LIST, null, acts);
				// This runs only on success and after posting, so a failed fetch keeps the old
				// cache and does not start the throttle window.
				if (page == 1) { // 第一页写缓存
					store.putLong("eventsList" + user.id, System.currentTimeMillis());
					FileUtils.writeCache(response, cachePath);
				}
			} else {
				owner.postObjectInt(listener, ServiceListener.ActionTypes.EVENT_LIST, null, ret.code);
			}
		}
	}

}
