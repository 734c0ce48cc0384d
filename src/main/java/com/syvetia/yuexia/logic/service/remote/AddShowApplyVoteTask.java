/*
 * Sends activityId and userid as form fields to the addshowapplyvote endpoint, then reports to the
 * listener. On code 0 the listener receives ACTIVITY_ADDSHOWAPPLYVOTE with the voted userId boxed
 * as the first object and the raw apiResult.data as the second. Otherwise it receives the error
 * code through postObjectInt. Echoing userId back lets a caller with several votes in flight match
 * each reply to its user.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class AddShowApplyVoteTask implements Runnable {
  final ThreadedServiceImpl service;
  private final ServiceListener listener;
  private final int userId;
  private final int activityId;

  AddShowApplyVoteTask(ThreadedServiceImpl service, ServiceListener listener, int userId, int activityId) {
    this.service = service;
    this.listener = listener;
    this.userId = userId;
    this.activityId = activityId;
  }

  @Override
  public void run() {
    String s = null;
    try {
      List<NameValuePair> values = new ArrayList<NameValuePair>();
      service.addPair(values, "activityId", String.valueOf(activityId));
      // Both keys go out exactly as written: camel-case activityId and lowercase userid.
      service.addPair(values, "userid", String.valueOf(userId));

      String url = "https://api.service.example/activity/addshowapplyvote";
      s = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(values), url);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The response is parsed and reported even when the request failed.
      BaseParser parser = new BaseParser();
      ApiResult apiResult = parser.parseResponse(s);
      Logger.e(ThreadedServiceImpl.TAG, "addshowapplyvote" + ":" + apiResult);
      if (apiResult.code == 0) {
        // apiResult.data is forwarded unparsed, in whatever type the parser produced, so the
        // listener has to check its type itself.
        service.postObjectObject(listener, ActionTypes.ACTIVITY_ADDSHOWAPPLYVOTE, Integer.valueOf(userId), apiResult.data);
      } else {
        service.postObjectInt(listener, ActionTypes.ACTIVITY_ADDSHOWAPPLYVOTE, null, apiResult.code);
      }
    }
  }
}
