/*
 * Posts a join request for a discussion group, optionally naming several users and a reason. It
 * reports success with no payload, or the failure code, under FORUM_JOIN.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class ForumJoinTask implements Runnable {
  final RemoteService service;
  private final ServiceListener listener;
  private final String forumId;
  /**
   * A raw list whose elements are cast to User when the request is built; any other element type
   * throws, and the request is then not sent.
   */
  private final List userList;
  private final String reason;

  ForumJoinTask(RemoteService service, ServiceListener listener, String forumId, List userList, String reason) {
    this.service = service;
    this.listener = listener;
    this.forumId = forumId;
    this.userList = userList;
    this.reason = reason;
  }

  @Override
  public void run() {
    String action = "https://api.service.example/forum/join";

    String json = null;
    try {
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

      service.addPair(params, "sid", forumId + "");

      // Ids are joined with commas and no trailing comma, so ids 7, 9 and 12 give "7,9,12". An
      // empty list sends an empty "users" value, while a null list leaves the parameter out.
      if (userList != null) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0, size = userList.size(); i < size; i++) {
          User user = (User) userList.get(i);
          buff.append(user.id);
          if (i != size - 1) {
            buff.append(",");
          }
        }
        service.addPair(params, "users", buff.toString());
      }
      // Concatenation turns a null reason into the text "null", so this parameter is always sent.
      service.addPair(params, "reason", reason + "");

      json = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(params), action);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // the response is parsed even when the request failed
      RankingParser parser = new RankingParser();
      ApiResult result = parser.parseResponse(json);
      if (result.code == 0) {
        Logger.e(RemoteService.TAG, "forumJoin:" + result.code);
        service.postObjectObject(listener, ServiceListener.ActionTypes.FORUM_JOIN, null, null);
      } else {
        service.postObjectInt(listener, ServiceListener.ActionTypes.FORUM_JOIN, null, result.code);
      }
    }
  }
}
