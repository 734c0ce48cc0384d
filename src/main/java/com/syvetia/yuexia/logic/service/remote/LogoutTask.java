/*
 * Sends the logout request for the current user on the thread that runs the task, reports the
 * parsed outcome to the listener and then clears the local login record. All the work after the
 * request sits in a finally block, so it runs even when the HTTP call throws and the response is
 * still null.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

class LogoutTask implements Runnable {
    final UserService service;
    private final ServiceListener listener;

    LogoutTask(UserService service, ServiceListener listener) {
	this.service=service;
	this.listener = listener;
    }

    @Override
    public void run() {
	String response = null;
	try {
	    response = HttpUtil.get(
			    service.buildUserHeaders(service.app), null, "https://api.app.example/logout");
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    ApiResult result = new BaseParser().parseResponse(response);
	    Logger.e(UserService.TAG, "Logout:" + result);
	    // Code 0 is success, and the listener then gets neither a message nor a code; any other
	    // code passes the server's message and code to the listener.
	    if (result.code == 0) {
		service.notifyListener(listener,
			 ServiceListener.ActionTypes.LOGOUT, null, null);
	    } else {
		service.notifyListener(listener,
			ServiceListener.ActionTypes.LOGOUT, result.msg,
			result.code);
	    }

	    // The local login record is cleared whatever the server answered
	    User user = service.app.accountManager().getLoginUser();
	    service.app.getRelationManager().getLoginService().logout(user.id);
	}
    }

}
