/*
 * Searches bars by keyword, type, city, sort order and coordinates, one page at a time, through a
 * POST, and hands the parsed home data to the listener. Unlike the other tasks here it reads no
 * cache and applies no throttle; it only writes them. On code 0 it posts the result. For an
 * unfiltered first page it also sets lastGiftMillis on the location object, records the fetch time
 * and saves the raw reply to a file keyed by user id and type. Other codes are posted as ints.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class NearBarsTask implements Runnable
{
	private final int page;
	private final String key;
	private final int type;
	private final int sort;
	private final String city;
	private final double lat;
	private final double lng;
	private final int num;
	private final ServiceListener listener;
	
	NearBarsTask(RemoteService service, int type, ServiceListener listener,  int page, String key, int sort, String city, double lat,
			double lng, int num)
	{
		this.service = service;
		this.type = type;
		this.listener = listener;
		this.page = page;
		this.key = key;
		this.sort = sort;
		this.city = city;
		this.lat = lat;
		this.lng = lng;
		this.num = num;
	}
	
	@Override
	public void run()
	{
		PreferenceStore pref = new PreferenceStore(service.app);
		LoginUser user = service.app.getLocation().getLoginUser();
		// The cache path depends only on user id and type, while the stored stamp also includes
		// sort. First pages with different sort values therefore write to the same file.
		String file = AppCache.nearByBarPath(user.id, type);
		String result = null;
		try{
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			service.addPair(pair, "key", key);
			service.addPair(pair, "type", type + "");
			service.addPair(pair, "city", city);
			service.addPair(pair, "sort", sort + "");
			service.addPair(pair, "lat",	lat + "");
			service.addPair(pair, "lng",	lng + "");
			service.addPair(pair, "p", page + "");
			service.addPair(pair, "num", num + "");
			result = HttpUtil.post(service.buildUserHeaders(service.app), 
					service.toPairArray(pair),
					"https://api.service.example/bar");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// 请求失败时 result 为 null
			BarParser ddp = new BarParser();
			ApiResult ar = ddp.parseResponse(result);

			if (ar.code == 0) {
				Object obj = ar.data;
				ResponseHomeData baseListData = null;
				if (obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					baseListData = ddp.parseBarHome(json);
					Logger.e(RemoteService.TAG, "bar:" + baseListData);
				}
				service.postObjectObject(listener, ActionTypes.NEAR_BARS, null, baseListData);
				
				/*
				 * 缓存当前时间戳和缓存数据
				 */
				if (page == 1 && key.isEmpty()) {
					service.app.getLocation().lastGiftMillis = TimeUtil.now();
					pref.putLong("nearBarBars" + user.id+ "_" + type+"_"+sort, System.currentTimeMillis());
					/*
					 * 缓存第一页数据
					 */
					FileUtils.saveCache(result, file);
				}
			} else {
				service.postObjectInt(listener, ActionTypes.NEAR_BARS, null, ar.code);
			}
			
		}
	}
	final RemoteService service;
}
