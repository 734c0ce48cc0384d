/*
 * Sends a LoginUser's profile to the register/faultiness endpoint as form fields, with the login
 * type in an X-APP-LOGIN-TYPE header and one extra identifier chosen by that type. On code 0 with
 * a JSON-object payload, the returned user is stamped with the submitted login type and a
 * PasswordHash of the submitted password. That user is then passed to service.finishLogin, and the
 * listener receives FAULTINESS with it. A payload that does not parse into a user, or any non-zero
 * code, posts FAULTINESS with the code instead.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.PasswordHash;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class FaultinessLoginTask implements Runnable {
  final UserService service;
  private final LoginUser loginUser;
  private final ServiceListener listener;

  FaultinessLoginTask(UserService service, LoginUser loginUser, ServiceListener listener) {
    this.service = service;
    this.loginUser = loginUser;
    this.listener = listener;
  }

  @Override
  public void run() {
    // The type and password are copied up front, so the values stamped on the returned user come
    // from the submitted LoginUser, never from the server reply.
    int loginType = loginUser.loginType;
    String password = loginUser.password;
    String s = null;
    try {
      // Starts from buildBaseHeaders rather than the user headers the other tasks use. The login
      // type is layered on top.
      Map<String, String> headers = service.buildBaseHeaders();
      service.putHeader(headers, "X-APP-LOGIN-TYPE", String.valueOf(loginType));
      List<NameValuePair> values = new ArrayList<NameValuePair>();
      service.addPair(values, "nick", loginUser.nick);
      service.addPair(values, "sex", loginUser.gender);
      service.addPair(values, "icon", loginUser.headUrl);
      service.addPair(values, "birthday", loginUser.birthday);
      service.addPair(values, "sign", loginUser.sign);
      // 1 = mobile, 3 = QQ, 4 = WeChat, 2 = Weibo
      if (loginType == 1) {
        service.putHeader(headers, "X-MOBILE", loginUser.mobile);
      } else if (loginType == 3) {
        service.addPair(values, "openid", loginUser.qqOpenId);
      } else if (loginType == 4) {
        service.addPair(values, "openid", loginUser.wxOpenId);
      } else if (loginType == 2) {
        service.addPair(values, "uid", loginUser.weiBoUid);
      }

      String url = "https://api.service.example/register/faultiness";
      s = HttpUtil.post(headers, service.toPairArray(values), url);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The response is parsed and reported even when the request failed.
      UserParser parser = new UserParser();
      ApiResult apiResult = parser.parseResponse(s);
      if (apiResult.code == 0) {
        LoginUser user = null;
        if(apiResult.data instanceof JSONObject){
          user = parser.parseLoginUser((JSONObject)apiResult.data);
          Logger.e(UserService.TAG, "faultiness" + ":" + user);
        }
        if (user != null) {
          user.loginType = loginType;
          // The stored value is built from the caller's password, not from anything in the
          // response.
          user.password = PasswordHash.create(password);
          service.finishLogin(user);
          service.postObjectObject(listener, ActionTypes.FAULTINESS, null, user);
        } else {
          // Reached with apiResult.code equal to 0, so listeners can see a FAULTINESS failure post
          // carrying code 0.
          service.postObjectInt(listener, ActionTypes.FAULTINESS, null, apiResult.code);
        }
      } else {
        service.postObjectInt(listener, ActionTypes.FAULTINESS, null, apiResult.code);
      }
    }
  }
}
