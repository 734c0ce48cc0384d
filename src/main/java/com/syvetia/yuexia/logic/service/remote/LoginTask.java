/*
 * Logs in with one of several credential kinds and reports the outcome to a ServiceListener
 * through the owning UserService. The login type picks what is sent: mobile header and MD5
 * password, a uid, or an openid, always with the type in a header. On code 0 the parsed LoginUser
 * gets the type and a PasswordHash of the password, is passed to finishLogin, then posted. On
 * other codes it posts the code, carrying either the server message or a userid read from the
 * reply, and in the remaining cases may post the locally stored user when mobile and password
 * match it.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.Md5Utils;
import com.syvetia.yuexia.common.util.PasswordHash;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask implements Runnable {
    private final ServiceListener listener;
    /**
     * Raw password as given: MD5-encoded for the type 1 request, hashed with PasswordHash on
     * success and checked with PasswordHash.matches in the stored-user path.
     */
    private final String password;
    final UserService owner;
    private final String openid;
    private final String uid;
    /**
     * Selects the credentials: 1 mobile and password, 2 uid, 3 or 4 openid. Any other value posts
     * an empty form with only the headers.
     */
    private final int loginType;
    private final String mobile;

    LoginTask(UserService owner, int loginType, String password, ServiceListener listener, String mobile, String openid, String uid) {
        this.owner = owner;
        this.loginType = loginType;
        this.mobile = mobile;
        this.listener = listener;
        this.password = password;
        this.openid = openid;
        this.uid = uid;
    }

    @Override
    public void run() {
        ApiResult result;
        LoginUser loginUser = null;
        String response = null;
        try {
            Map<String, String> headers = owner.buildBaseHeaders();
            // The type header goes out for every type, the mobile header only for type 1.
            owner.putHeader(headers, "X-APP-LOGIN-TYPE", String.valueOf(loginType));

            ArrayList<NameValuePair> pairs = new ArrayList<>();
            switch (loginType) {
                case 1:
                    owner.putHeader(headers, "X-MOBILE", this.mobile);
                    owner.addPair(pairs, "password", Md5Utils.encode(password));
                    break;
                case 2:
                    owner.addPair(pairs, "uid", uid);
                    break;
                default:
                    if (loginType == 3 || loginType == 4) {
                        owner.addPair(pairs, "openid", openid);
                    }
                    break;
            }
            response = HttpUtil.post(headers,
                    owner.toPairArray(pairs), "https://api.service.example/login");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is still parsed and reported, with a null response
            UserParser parser = new UserParser();
            result = parser.parseResponse(response);
            // Code 0 counts as success only if a LoginUser can be parsed.
            if (result.code == 0) {
                loginUser = null;
                if (result.data instanceof JSONObject) {
                    loginUser = parser.parseLoginUser((JSONObject) result.data);
                    Logger.e(UserService.TAG, "Login:" + loginUser);
                }
                // A code 0 reply without a parsed user is posted as an error with the server
                // message and code.
                if (loginUser != null) {
                    loginUser.loginType = loginType;
                    // The stored hash is what the stored-user path later checks with
                    // PasswordHash.matches.
                    loginUser.password = PasswordHash.create(password);
                    // finishLogin runs before the listener is posted, so the owner's login state
                    // is updated first.
                    owner.finishLogin(loginUser);
                    owner.postObjectObject(this.listener, ActionTypes.LOGIN, null, loginUser);
                } else {
                    owner.postObjectInt(this.listener, ActionTypes.LOGIN, result.msg, result.code);
                }
            } else {
                int code = result.code;
                // Stays 0 when data is not a JSONObject, has no "userid", or getInt throws.
                int userid = 0;
                if (result.data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result.data;
                    if (obj.has("userid")) {
                        try {
                            userid = obj.getInt("userid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 20105 carries the server message; 30301, 30304 and 20302 carry the userid
                // instead.
                if (code == 20105) {
                    owner.postObjectInt(this.listener, ActionTypes.LOGIN, result.msg, code);
                } else if (code == 30301 || code == 30304 || code == 20302) {
                    owner.postObjectInt(this.listener, ActionTypes.LOGIN, Integer.valueOf(userid), code);
                } else {
                    // Fall back to the locally stored user when the credentials match it
                    LoginUser user = owner.app.getRelationManager().getLoginService().getCurrentUser();
                    if (user != null) {
                        // A null mobile or password, or any mismatch with the stored user, posts
                        // the error code with the userid.
                        if (this.mobile == null || !mobile.equals(user.mobile) || this.password == null || !PasswordHash.matches(password, user.password)) {
                            owner.postObjectInt(this.listener, ActionTypes.LOGIN, Integer.valueOf(userid), code);
                        } else if (code != 10000) {
                            owner.postObjectObject(this.listener, ActionTypes.LOGIN, null, user);
                        } else {
                            owner.postObjectInt(this.listener, ActionTypes.LOGIN, Integer.valueOf(userid), code);
                        }
                    } else {
                        // With no stored user, the error is posted with the userid.
                        owner.postObjectInt(this.listener, ActionTypes.LOGIN, Integer.valueOf(userid), code);
                    }
                }
            }
        }
    }
}
