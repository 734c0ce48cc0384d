/*
 * Loads one page of an activity's show list by GET, with activityId, page p and page size num. On
 * code 0, a JSON-object payload is parsed into a DraftActive and sent with ACTIVITY_GETSHOWLIST.
 * For the first page, the raw response text is also written to a cache file keyed by the current
 * bar, the activity and the logged-in user. Non-zero codes post the code instead.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.parser.BarActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class GetShowListTask implements Runnable {
  final ThreadedServiceImpl service;
  private final int activityId;
  private final int page;
  private final ServiceListener listener;
  private final int count;

  GetShowListTask(ThreadedServiceImpl service, int activityId, int page, ServiceListener listener, int count) {
    this.service = service;
    this.activityId = activityId;
    this.page = page;
    this.listener = listener;
    this.count = count;
  }

  @Override
  public void run() {
    Bar bar = service.app.getAppCache().getCurrentBar();
    LoginUser user = service.app.getAppCache().getLoginUser();
    // The path is fixed before the request from the cache's current bar and login user, with bar
    // id 0 when no bar is set. For example, no bar, activity 12 and user 7 give sceneVotePath(0,
    // 12, 7).
    final String cachePath = AppCache.sceneVotePath(bar == null ? 0 : bar.id,activityId,  user.id);
    String s = null;
    try {
      List<NameValuePair> values = new ArrayList<NameValuePair>();
      service.addPair(values, "activityId", String.valueOf(activityId));
      service.addPair(values, "p", String.valueOf(page));
      service.addPair(values, "num", String.valueOf(count));
      String url = "https://api.service.example/activity/getshowlist";
      s = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(values), url);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The response is parsed and reported even when the request failed.
      BarActiveParser parser = new BarActiveParser();
      ApiResult apiResult = parser.parseResponse(s);
      if (apiResult.code == 0) {
        // Stays null when data is not a JSONObject, yet the success post still goes out with it.
        DraftActive draftActive = null;
        if(apiResult.data instanceof JSONObject){
          draftActive = parser.parseDraftActive((JSONObject)apiResult.data);
          Logger.e(ThreadedServiceImpl.TAG, "getshowlist" + ":" + draftActive);
        }
        // Any page of 1 or less, such as 0, counts as the first page and overwrites the cache.
        // Later pages are never written. The raw string s is stored, not the parsed object, so a
        // reader must parse it again.
        if (page <= 1) {
          FileUtils.saveCache(s, cachePath);
        }
        service.postObjectObject(listener, ActionTypes.ACTIVITY_GETSHOWLIST, null, draftActive);
      } else {
        service.postObjectInt(listener, ActionTypes.ACTIVITY_GETSHOWLIST, null, apiResult.code);
      }
    }
  }
}
