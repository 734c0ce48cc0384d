/*
 * Supplies shared plumbing for the service classes: it queues listener callbacks on
 * MainLogic.mMainHandler, builds header maps and form parameters while dropping blank entries, and
 * offers a one-second pause. The three post methods each wrap their arguments in one of the
 * callback Runnables, and the notify methods only forward to them. Headers come from fixed app
 * values plus the device id, with the session's login fields added for user calls. It keeps no
 * fields, so one instance can be reused.
 */
package com.syvetia.yuexia.logic.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.AppConstants;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

public class RequestHelper {

	public RequestHelper() {
	}
	
	/**
	 * A null callback makes the post a no-op. Otherwise the listener runs later on the thread of
	 * mMainHandler's looper, not inside this call.
	 */
	public void postObjectObject(ServiceListener callback, ActionTypes actionType, Object data1, Object data2) { 
		if (callback != null) {
			MainLogic.mMainHandler.post(new ObjectCallback(callback, actionType, data1, data2));
		}
	}
	
	public void postObjectInt(ServiceListener callback, ActionTypes actionType, Object data, int responseCode) {
		if (callback != null) { 
			MainLogic.mMainHandler.post(new ObjectIntCallback(callback, actionType, data, responseCode));
		}
	}
	
	public void postIntObject(ServiceListener callback, ActionTypes actionType, int responseCode, Object data) {
		if (callback != null) {
			MainLogic.mMainHandler.post(new IntObjectCallback(callback, actionType, responseCode, data));
		}
	}
	
	/**
	 * Skips the put when the map is null or either string is null or empty, so a blank header is
	 * left out entirely instead of being sent empty.
	 */
	public void putHeader(Map<String, String> map, String name, String value) {
		if (!StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(value) && (map != null)) {
			map.put(name, value);
		}
	}
	
	public void addPair(List<NameValuePair> pairs, String name, String value) {
		if (!StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(value) && (pairs != null)) {
			pairs.add(new NameValuePair(name, value));
		}
	}
	
	/**
	 * Returns null, not an empty array, for a null or empty list, so callers must handle null; a
	 * list of two pairs yields a two-element array in list order.
	 */
	public NameValuePair[] toPairArray(List<NameValuePair> pairs) {
		NameValuePair[] pairArray = null;
		if ((pairs != null) && !pairs.isEmpty()) {
			pairArray = pairs.toArray(new NameValuePair[pairs.size()]);
		}
		return pairArray;
	}
	
	/**
	 * Same as addPair; the aliases that follow likewise delegate without adding any behavior.
	 */
	public void addParam(List<NameValuePair> pairs, String name, String value) {
		addPair(pairs, name, value);
	}

	public NameValuePair[] toParams(List<NameValuePair> pairs) {
		return toPairArray(pairs);
	}

	/**
	 * buildHeaders, getSession and getToken all return the full user header map from
	 * buildUserHeaders, not just a session or token value.
	 */
	public Map<String, String> buildHeaders(MainLogic mainLogic) {
		return buildUserHeaders(mainLogic);
	}

	public Map<String, String> getSession(MainLogic mainLogic) {
		return buildUserHeaders(mainLogic);
	}

	public Map<String, String> getToken(MainLogic mainLogic) {
		return buildUserHeaders(mainLogic);
	}

	public void notifyListener(ServiceListener callback, ActionTypes actionType, Object data1, Object data2) {
		postObjectObject(callback, actionType, data1, data2);
	}

	public void notifyListener(ServiceListener callback, ActionTypes actionType, Object data, int responseCode) {
		postObjectInt(callback, actionType, data, responseCode);
	}

	public void notifyListener(ServiceListener callback, ActionTypes actionType, int responseCode, Object data) {
		postIntObject(callback, actionType, responseCode, data);
	}

	public void notifyResult(ServiceListener callback, ActionTypes actionType, Object data1, Object data2) {
		postObjectObject(callback, actionType, data1, data2);
	}

	public void notifyResult(ServiceListener callback, ActionTypes actionType, Object data, int responseCode) {
		postObjectInt(callback, actionType, data, responseCode);
	}

	public void notifyResult(ServiceListener callback, ActionTypes actionType, int responseCode, Object data) {
		postIntObject(callback, actionType, responseCode, data);
	}

	public void notifyError(ServiceListener callback, ActionTypes actionType, Object data, int responseCode) {
		postObjectInt(callback, actionType, data, responseCode);
	}

	/**
	 * Sets the interrupt flag again after catching the interruption so code further up the thread
	 * can still see it; the sleep simply ends early.
	 */
	public void sleepOneSecond() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Builds the headers used without a session: channel, device, app and API version, and the
	 * device id; putHeader drops any value that is null or empty.
	 */
	public Map<String, String> buildBaseHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		putHeader(headers, "X-APP-CHANNEL", AppConstants.getUmengChannel());
		putHeader(headers, "X-APP-DEVICE", "3"); 
		putHeader(headers, "X-APP-VERSION", AppConstants.VERSION);
		putHeader(headers, "X-API-VERSION", "v4.0"); 
		TelephonyManager telephonyManager = (TelephonyManager) MoonApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		putHeader(headers, "X-DEV-CODE", telephonyManager.getDeviceId()); 
		return headers;
	}   
 
	/**
	 * getSessionStore must return a non-null LoginUser, since its fields are read without a check.
	 */
	public Map<String, String> buildUserHeaders(MainLogic mainLogic) { 
		LoginUser loginUser = mainLogic.accountManager().getSessionStore();
		Map<String, String> headers = new HashMap<String, String>();
		putHeader(headers, "X-APP-CHANNEL", AppConstants.getUmengChannel()); 
		putHeader(headers, "X-APP-DEVICE", "3"); 
		putHeader(headers, "X-APP-VERSION", AppConstants.VERSION); 
		// Concatenating with an empty string turns each field into text, and a number such as 0
		// becomes "0", which is non-empty. These headers are therefore sent even for default
		// values, while token and mobile are left out when blank.
		putHeader(headers, "X-APP-LOGIN-TYPE", loginUser.loginType + ""); 
		putHeader(headers, "X-TOKEN", loginUser.token); 
		putHeader(headers, "X-UID", loginUser.id + ""); 
		putHeader(headers, "X-API-VERSION", "v4.0"); 
		putHeader(headers, "X-USER-TYPE", loginUser.userType + ""); 
		if (!StringUtils.isNullOrEmpty(loginUser.mobile)) {
			putHeader(headers, "X-MOBILE", loginUser.mobile); 
		}
		TelephonyManager telephonyManager = (TelephonyManager) MoonApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		putHeader(headers, "X-DEV-CODE", telephonyManager.getDeviceId()); 
		return headers;
	}
	
}
