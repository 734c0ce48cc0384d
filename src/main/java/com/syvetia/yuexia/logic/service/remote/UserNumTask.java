/*
 * Fetches the user's charm, rich and money figures with a POST carrying user headers and no form
 * fields. It copies them into the cached login user and the account manager before notifying the
 * listener. On code 0 with a JSONObject data field, the values are parsed into a fresh LoginUser
 * and that object is posted; other codes are posted as ints.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import org.json.JSONObject;

/**
 * 查询用户数据接口
 */
class UserNumTask implements Runnable {
	private final ServiceListener listener;
	final AsyncDynamicService service;

	UserNumTask(AsyncDynamicService service, final ServiceListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		String response = null;
		try {
			response = HttpUtil.post(service.buildUserHeaders(service.appContext), null, "https://api.app.example/user/usercharmandrich");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			UserParser parser = new UserParser();
			ApiResult apiResult = parser.parseResponse(response);
			int resultCode = apiResult.code;
			if (resultCode == 0) {
				// 解析结果
				LoginUser loginUser = null;
				if(apiResult.data instanceof JSONObject){
					loginUser = parser.parseLoginUser((JSONObject) apiResult.data);
					// Only the three figures are copied onto the cached user, and its other fields
					// are left as they were. Money is also stored on the account manager, and all
					// three values are passed to notifyPositionChanged.
					LoginUser cachedLoginUser = service.appContext.accountManager().getLoginUser();
                    cachedLoginUser.charm = loginUser.charm;
                    cachedLoginUser.rich = loginUser.rich;
                    cachedLoginUser.money = loginUser.money;
					// update user money in session
					service.appContext.accountManager().money = loginUser.money;
                    service.appContext.notifyPositionChanged(loginUser.charm, loginUser.rich,
							loginUser.money);
					Logger.e(AsyncDynamicService.TAG, "userNum:"
							+ loginUser);
				}
				service.postObjectObject(this.listener, ServiceListener.ActionTypes.USERNUM, null, loginUser);
			} else service.postObjectInt(this.listener, ServiceListener.ActionTypes.USERNUM, null, resultCode);
		}
	}
}
