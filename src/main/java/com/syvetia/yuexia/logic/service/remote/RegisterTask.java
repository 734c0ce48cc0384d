/*
 * Registers an account from a mobile number, a verification code and a password, and reports the
 * new user id under REGISTER. Unlike the user-specific tasks, it sends base headers from
 * UserService rather than user headers. The password is passed through Md5Utils.encode before it
 * goes into the form. The finally block parses the reply with BaseParser even after a caught
 * exception, so the listener is always called once.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.Md5Utils;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask implements Runnable {
	
	final UserService host;
	private final ServiceListener listener;
	
	private final String mobile;
	private final String verifyCode;
	private final String password;
	
	RegisterTask(UserService host, ServiceListener listener, String mobile,
			String verifyCode, String password) {
		this.host = host;
		this.listener = listener;
		
		this.mobile = mobile;
		this.verifyCode = verifyCode;
		this.password = password;
	}

	@Override
	public void run() {
		String response = null;
		try {
			Map<String, String> headers = host.buildBaseHeaders();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			host.addPair(params, "mobile", mobile);
			host.addPair(params, "verifycode", verifyCode);
			host.addPair(params, "password", Md5Utils.encode(password));
			response = HttpUtil.post(headers,
					host.toPairArray(params), "https://api.service.example/register");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApiResult ret = new BaseParser().parseResponse(response);
			Logger.e(UserService.TAG, "Register:" + ret);
			if (ret.code == 0) {
				if (ret.data instanceof JSONObject) {
					JSONObject obj = (JSONObject) ret.data;
					// userid falls back to 0 when the key is missing or getInt throws, so a posted
					// 0 can mean either case.
					int userid = 0;
					if (obj.has("userid")) {
						try {
							userid = obj.getInt("userid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					host.postObjectObject(listener, ServiceListener.ActionTypes.REGISTER, null, userid);
				} else {
					// Code 0 without a JSONObject payload goes down the same postObjectInt path as
					// an error, carrying the int 0.
					host.postObjectInt(listener, ServiceListener.ActionTypes.REGISTER, null, ret.code);
				}
			} else {
				host.postObjectInt(listener, ServiceListener.ActionTypes.REGISTER, null, ret.code);
			}
		}
	}

}
