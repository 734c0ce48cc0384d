/*
 * Posts the new nick, signature and birthday for the logged-in user. When the server answers with
 * code 0, the task copies the same values into the cached login user, derives the constellation
 * and age, stores the user and announces the change. The listener is told before the local update.
 * On failure the listener gets only the result code, and the local user is left untouched.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class UpdateUserInfoTask implements Runnable {
    private final ServiceListener listener;
    private final String nick;
    private final String signature;
    private final String birthday;
    final AsyncDynamicService service;

    UpdateUserInfoTask(AsyncDynamicService service, ServiceListener listener,
		       String nick, String signature, String birthday) {
	this.service=service;
	this.listener = listener;
	this.nick = nick;
	this.signature = signature;
	this.birthday = birthday;
    }

    @Override
    public void run() {
	String url = null;
	url = "https://api.app.example/user/updateuserinfo";
	String response = null;
	try {

	    ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
	    service.addParam(postParams, "nick", nick);
	    service.addParam(postParams, "signature", signature);
	    service.addParam(postParams, "birthday", birthday);
	    response = HttpUtil.post(service.buildUserHeaders(service.appContext),
			    service.toPairArray(postParams), url);
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // A failed request is parsed as an empty response
	    ApiResult result = new BaseParser().parseResponse(response);
	    Logger.e(AsyncDynamicService.TAG, "UpdateUserInfo:" + result);
	    if (result.code == 0) {
		service.notifyListener(listener, ServiceListener.ActionTypes.UPDATE_USER_INFO,
			 null, null);

		MainLogic app = MainLogic.getInstance();
		User user = app.accountManager().getLoginUser();
		user.nick = nick;
		user.sign = signature;
		user.birthday = birthday;
		
		// birthday must be dash-separated, with a numeric month and day in the second and third
		// parts: "1990-05-21" gives month 5 and day 21. Fewer than three parts, or parts that are
		// not numbers, throw here after the listener has already been notified.
		String[] shuzu = birthday.split("-");
		int month = Integer.parseInt(shuzu[1]);
		int day = Integer.parseInt(shuzu[2]);
		user.constellation = TimeUtil.getConstellation(month, day);
		user.age = TimeUtil.getAge(birthday);
		
		
		// Marks the cached user as holding full profile data before it is saved.
		user.isDetailInfo = true;
		
		app.getRelationManager().getStore().getUserDao().saveUser(user);
		app.notifyUserChanged(user);
		
	    } else {
		service.notifyListener(listener, ServiceListener.ActionTypes.UPDATE_USER_INFO,
			 null, result.code);
	    }

	}
    }

}
