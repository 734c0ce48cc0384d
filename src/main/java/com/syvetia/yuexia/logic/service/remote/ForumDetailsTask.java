/*
 * Fetches one discussion group by id, stores the parsed Group in the chat manager's group service,
 * and hands it to two consumers. The first is the listener; the second, when one is registered, is
 * the Handler kept in the app's handler map under ChatActivity's canonical class name. A code-0
 * reply whose data is not a JSON object is reported as -1, and other codes are passed through.
 */
package com.syvetia.yuexia.logic.service.remote;

import android.os.Handler;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.GroupParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class ForumDetailsTask implements Runnable {
  final RemoteService service;
  private final ServiceListener listener;
  private final int forumId;

  ForumDetailsTask(RemoteService service, ServiceListener listener, int forumId) {
    this.service = service;
    this.listener = listener;
    this.forumId = forumId;
  }

  @Override
  public void run() {
    final String action = "https://api.service.example/forum/details";

    String json = null;
    try {
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

      service.addPair(params, "sid", forumId + "");

      json = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(params), action);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // the response is parsed even when the request failed
      GroupParser parser = new GroupParser();
      ApiResult result = parser.parseResponse(json);
      if (result.code == 0) {
        Logger.e(RemoteService.TAG, "forumDetails:" + result.code);
        if (result.data instanceof JSONObject) {
          Group group = parser.parseGroup((JSONObject) result.data);
          // The group service is updated first, then the listener is notified, then the chat
          // screen's handler.
          service.app.getChatManager().getGroupService().addGroup(group);
          service.postObjectObject(listener, ServiceListener.ActionTypes.FORUM_DETAILS, null, group);
          Handler handler = (Handler) service.app.getHandlers().get(ChatActivity.class.getCanonicalName());
          // The handler is absent when none is registered under that name, and then only the
          // listener is notified; the message carries what 6000 and the group as its obj.
          if (handler != null) {
            handler.obtainMessage(6000, group).sendToTarget();
          }
        } else {
          service.postObjectInt(listener, ServiceListener.ActionTypes.FORUM_DETAILS, null, -1);
        }
      } else {
        service.postObjectInt(listener, ServiceListener.ActionTypes.FORUM_DETAILS, null, result.code);
      }
    }
  }
}
