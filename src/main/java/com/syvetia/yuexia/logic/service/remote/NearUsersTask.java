/*
 * Loads nearby users filtered by sex and photo flag, using the app's current location. For page 1,
 * a comma-separated id list saved in preferences under the cache path is resolved to User objects
 * through the user store and posted with 5001. When useCache is set on page 1, a fetch stamp
 * within the last 60 seconds ends the run with a 5000 reply after a one-second sleep. Otherwise
 * the page is fetched. On success the users are saved to the store and posted, and page 1 also
 * refreshes the stamp, the id list and the cache file.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class NearUsersTask implements Runnable
{
	private final String sex;
	private final int hasPhoto;
	private final int page;
	private final int num;
	private final boolean useCache;
	private final ServiceListener listener;
	
	NearUsersTask(RemoteService service, String sex, int hasPhoto, int page, ServiceListener listener, boolean useCache
			 , int num)
	{
		this.service = service;
		this.sex = sex;
		this.hasPhoto = hasPhoto;
		
		this.page = page;
		this.listener = listener;
		this.useCache = useCache;
		this.num = num;
	}
	
	@Override
	public void run()
	{
		PreferenceStore pref = new PreferenceStore(service.app);
		LoginUser user = service.app.getLocation().getLoginUser();
		String file = AppCache.nearByUserPath(user.id, sex, hasPhoto);
		/*
		 * 处理缓存
		 */
		if (this.page == 1) {
			String filename = file;
			// The "none" default separates never-stored from stored-but-empty. An empty stored
			// string still posts an empty list with 5001.
			String image = pref.getString(filename, "none");
			if (image != null && !image.equals("none")) {
				List<User> users = new ArrayList<User>();
				if (!StringUtils.isNullOrEmpty(image)) {
					String[] array = image.split(",");
					for (int i = 0; i < array.length; i++) {
						// Each piece goes through Integer.parseInt, so the stored value must hold
						// only comma-separated integers, in the form written below. For example,
						// "12,40" yields users 12 and 40 from the store.
						int id = Integer.parseInt(array[i]);
						User us = service.app.getRelationManager().getUserStore().getUser(id);
						users.add(us);
					}
				}
				service.postIntObject(listener, ActionTypes.NEAR_USER, 5001, users);
			}
		}
		/*
		 * 处理间隔
		 */
		// 如果不缓存，则请求远程api
		if (!useCache || page != 1) {
			// 直接请求api，不使用缓存
		} else {
			long lastRankMillis = pref.getLong("nearBarFriends" + user.id+"_"+sex+"_"+hasPhoto, 0L);
			// 并且距离上次拉取时间在60秒以内
			long millis = Math.abs(System.currentTimeMillis() - lastRankMillis);
			if (millis < 60000) {
				service.sleepOneSecond();
				service.postIntObject(listener, ActionTypes.NEAR_USER, 5000, null);
				return;
			}
		}
		/*
		 * 处理请求
		 */
		String result = null;
		try {
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			LocationInfo info = service.app.getLocation().getLocationInfo();
			service.addPair(pair, "lat", info.latitude + "");
			service.addPair(pair, "lng", info.longitude + "");
			service.addPair(pair, "sex", sex);
			service.addPair(pair, "p", page + "");
			service.addPair(pair, "num", num + "");
			service.addPair(pair, "pho", hasPhoto + "");
			result = HttpUtil.get(service.buildUserHeaders(service.app), 
					service.toPairArray(pair),
					"https://api.service.example/nearby/nearuser");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 请求失败时 result 为 null
			UserParser ddp = new UserParser();
			ApiResult ar = ddp.parseResponse(result);
			List<User> userList = null;
			if (ar.code == 0) {
				if (ar.data instanceof JSONObject) {
					JSONObject json = (JSONObject) ar.data;
					userList = ddp.parseUserList(json);
					Logger.e(RemoteService.TAG, "nearUser:" + result);
				}
				/*
				 * 分页处理
				 */
				if (page == 1) {
					pref.putLong("nearBarFriends" + user.id+"_"+sex+"_"+hasPhoto, System.currentTimeMillis());
					service.app.getLocation().lastRankMillis = TimeUtil.now();
					// Joins the ids with commas and no trailing comma: users 12 and 40 give
					// "12,40", and an empty or null list gives "".
					StringBuffer buff = new StringBuffer();
					if (userList != null && !userList.isEmpty()) {
						int len = userList.size();
						for (int i = 0; i < len; i++) {
							buff.append(userList.get(i).id);
							if (i != len - 1) {
								buff.append(",");
							}
						}
					}
					pref.putString(file, buff.toString());
					FileUtils.saveCache(result, file);
				}
				
				// Users are saved to the store before the list is posted. The cached page-1 path
				// above resolves its stored ids through this same store.
				service.app.getRelationManager().getUserStore()
						.saveUsers(userList);
				service.postObjectObject(listener, ActionTypes.NEAR_USER, null, userList);
			} else {
				service.postObjectInt(listener, ActionTypes.NEAR_USER, null, ar.code);
			}
		}
	}
	
	final RemoteService service;
}
