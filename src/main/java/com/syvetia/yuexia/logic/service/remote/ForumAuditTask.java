/*
 * Sends an audit decision for one user in one discussion group as a POST and reports only success
 * or the failure code. The forum id goes out as "sid", the user id as "uid", and the type
 * unchanged as "type". On code 0 the listener gets FORUM_AUDIT with no payload; otherwise it gets
 * the code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class ForumAuditTask implements Runnable {
  final RemoteService service;
  private final ServiceListener listener;
  private final int forumId;
  private final int userId;
  private final int type;

  ForumAuditTask(RemoteService service, ServiceListener listener, int forumId, int userId, int type) {
    this.service = service;
    this.listener = listener;
    this.forumId = forumId;
    this.userId = userId;
    this.type = type;
  }

  @Override
  public void run() {
    String action = "https://api.service.example/forum/audit";

    String json = null;
    try {
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

      service.addPair(params, "sid", forumId + "");
      service.addPair(params, "uid", userId + "");
      service.addPair(params, "type", type + "");

      json = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(params), action);
    } catch (Exception e) {
      // Any failure here, including one while building the parameters, leaves json null for the
      // parse below.
      e.printStackTrace();
    } finally {
      // the response is parsed even when the request failed
      RankingParser parser = new RankingParser();
      ApiResult result = parser.parseResponse(json);
      // Nothing from the response data is used; only the code decides which callback is posted.
      if (result.code == 0) {
        Logger.e(RemoteService.TAG, "forumAudit:" + result.code);
        service.postObjectObject(listener, ServiceListener.ActionTypes.FORUM_AUDIT, null, null);
      } else {
        service.postObjectInt(listener, ServiceListener.ActionTypes.FORUM_AUDIT, null, result.code);
      }
    }
  }
}
