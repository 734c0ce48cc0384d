/*
 * Asks the server to create a discussion group from the given mid and, on success, builds the
 * matching chat state locally instead of fetching it. The new Group has the logged-in user as its
 * creator, its logo source and its only member. It is registered with the group service, and then
 * a session of type 2 carrying a type-12 message is created for it. Finally the listener receives
 * the new group id. Failures post the server's result code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ForumAddTask implements Runnable {
  final RemoteService service;
  private final ServiceListener listener;
  private final String mid;

  ForumAddTask(RemoteService service, ServiceListener listener, String mid) {
    this.service = service;
    this.listener = listener;
    this.mid = mid;
  }

  @Override
  public void run() {
    String action = "https://api.service.example/forum/add";

    String json = null;
    try {
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

      service.addPair(params, "mid", mid + "");

      json = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(params), action);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // the response is parsed even when the request failed
      RankingParser parser = new RankingParser();
      ApiResult result = parser.parseResponse(json);
      if (result.code == 0) {
        // The id stays 0 when data is not a JSON object, has no "id", or getInt throws, and 0 is
        // still posted as the id.
        int forumId = 0;
        if (result.data instanceof JSONObject) {
          JSONObject data = (JSONObject) result.data;
          try {
            if (data.has("id")) {
              forumId = data.getInt("id");
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          Logger.e(RemoteService.TAG, "forumAdd:" + forumId);
        }
        // The login user fills the creator, the logo and the member list, so it must be present
        // when the call succeeds.
        User user = service.app.getCache().getLoginUser();
        Group group = new Group();
        group.id = forumId;
        group.name = "我们约会吧";
        group.creatorUser = user;
        group.logoUrl = user.headUrl;

        List<User> list = new ArrayList<User>();
        list.add(user);
        group.memberList = list;

        // The group is registered before the session that points to it is created.
        service.app.getChatManager().getGroupService().addGroup(group);

        Message msg = new Message();
        msg.content = "创建讨论组成功";
        msg.type = 12;
        msg.sendUser = user;

        Session session = new Session();
        session.sessionType = 2;
        session.chatGroup = group;
        session.message = msg;

        service.app.getChatManager().getSessionService().createSession(msg, session, 0);

        service.postObjectObject(listener, ServiceListener.ActionTypes.FORUM_ADD, null, forumId);
      } else {
        service.postObjectInt(listener, ServiceListener.ActionTypes.FORUM_ADD, null, result.code);
      }
    }
  }
}
