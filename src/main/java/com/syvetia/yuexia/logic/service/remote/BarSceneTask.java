/*
 * Fetches a bar's scene by GET, sending the bar id, type and tag plus the latitude and longitude
 * held in the app cache's current location. On code 0, BarParser turns a JSON-object payload into
 * a Bar, the app is told to refresh, and the listener gets BAR_SCENE with that Bar. A non-zero
 * code skips the refresh and sends the code instead.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarSceneTask implements Runnable {
  final ThreadedServiceImpl service;
  private final ServiceListener listener;
  private final int barId;
  private final int type;
  private final int tag;

  BarSceneTask(ThreadedServiceImpl service, ServiceListener listener, int barId, int type, int tag) {
    this.service = service;
    this.listener = listener;
    this.barId = barId;
    this.type = type;
    this.tag = tag;
  }

  @Override
  public void run() {
    String s = null;
    try {
      // The location is read when the task runs, so the coordinates come from the cache at that
      // moment, not from when the task was created.
      LocationInfo location = service.app.getAppCache().getLocation();
      List<NameValuePair> values = new ArrayList<NameValuePair>();
      service.addPair(values, "bid", String.valueOf(barId));
      service.addPair(values, "type", String.valueOf(type));
      service.addPair(values, "tag", String.valueOf(tag));
      service.addPair(values, "lat", String.valueOf(location.latitude));
      service.addPair(values, "lng", String.valueOf(location.longitude));

      String url = "https://api.service.example/bar/scene";
      s = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(values), url);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The response is parsed and reported even when the request failed.
      BarParser parser = new BarParser();
      ApiResult apiResult = parser.parseResponse(s);
      if (apiResult.code == 0) {
        // bar stays null when the code is 0 but data is not a JSONObject. The refresh and the
        // BAR_SCENE post still happen, so listeners must accept a null Bar on success.
        Bar bar = null;
        if(apiResult.data instanceof JSONObject){
          bar = parser.parseBar((JSONObject)apiResult.data);
          Logger.e(ThreadedServiceImpl.TAG, "barScene" + ":" + bar);
        }
        // The refresh runs only on code 0, and always before the listener is posted.
        service.app.notifyRefresh();
        service.postObjectObject(listener, ActionTypes.BAR_SCENE, null, bar);
      } else {
        service.postObjectInt(listener, ActionTypes.BAR_SCENE, null, apiResult.code);
      }
    }

  }
}
