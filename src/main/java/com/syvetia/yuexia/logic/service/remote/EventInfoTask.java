/*
 * Loads one event's details by first replaying any copy saved on disk to the listener and then,
 * unless a recent fetch throttles it, getting a fresh copy over HTTP. The path from
 * AppCache.myDatingPath and the preference key "eventsInfo" plus the event id link the read, the
 * throttle check and the save. A listener can therefore get two EVENT_INFO callbacks in one run:
 * one for the cached object, and one for the throttle or network result. The timestamp and the
 * cache file are written only after a response with code 0.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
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

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class EventInfoTask implements Runnable {
  final RemoteService service;
  private final int eventId;
  private final ServiceListener listener;
  private final boolean useCache;

  EventInfoTask(RemoteService service, int eventId, ServiceListener listener, boolean useCache) {
    this.service = service;
    this.eventId = eventId;
    this.listener = listener;
    this.useCache = useCache;
  }

  @Override
  public void run() {
    PreferenceStore preferences = new PreferenceStore(service.app);
    String path = AppCache.myDatingPath(eventId);

    // The cached copy is posted before the throttle check, so it reaches the listener even when no
    // request follows.
    String json = FileUtils.readCache(path);
    if (!StringUtils.isNullOrEmpty(json)) {
      UserActiveParser parser = new UserActiveParser();
      ApiResult result = parser.parseResponse(json);
      if (result.data instanceof JSONObject) {
        UserActive userActive = parser.parseUserActive((JSONObject) result.data);
        service.postIntObject(listener, ServiceListener.ActionTypes.EVENT_INFO, 5001, userActive);
      }
    }

    // skip the request when the event was fetched within the last minute
    if (useCache && Math.abs(System.currentTimeMillis() - preferences.getLong("eventsInfo" + eventId, 0L)) < 60 * 1000) {
      // Math.abs lets a clock that was set backwards still count as recent. For example, a stored
      // 1,000,000 ms and a current 1,030,000 ms give 30,000, which is under 60,000, so the request
      // is skipped and the listener gets 5000 with no object.
      service.sleepOneSecond();
      service.postIntObject(listener, ServiceListener.ActionTypes.EVENT_INFO, 5000, null);
      return;
    }
    String action = "https://api.service.example/events/eventsinfo";

    // The reset means a failed request leaves null here rather than the cached text, which would
    // otherwise be parsed and saved again.
    json = null;
    try {
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

      service.addPair(params, "eventsId", eventId + "");

      json = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(params), action);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // the response is parsed even when the request failed
      UserActiveParser parser = new UserActiveParser();
      ApiResult result = parser.parseResponse(json);
      if (result.code == 0) {
        UserActive userActive = null;
        if (result.data instanceof JSONObject) {
          userActive = parser.parseUserActive((JSONObject) result.data);
          Logger.e(RemoteService.TAG, "eventsInfo:" + userActive);
        }
        service.postObjectObject(listener, ServiceListener.ActionTypes.EVENT_INFO, null, userActive);
        // The time is recorded only on success, so a failed fetch does not start the one-minute
        // throttle window.
        preferences.putLong("eventsInfo" + eventId, System.currentTimeMillis());
        FileUtils.saveCache(json, path);
      } else {
        service.postObjectInt(listener, ServiceListener.ActionTypes.EVENT_INFO, null, result.code);
      }
    }
  }
}
