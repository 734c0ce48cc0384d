/*
 * Fetches the charm ranking for one bar on a background thread and reports it to a listener. run()
 * sends a GET with the bar id and parses the reply in the finally block, so parsing is reached
 * whether or not the request threw. On code 0 it posts the parsed ranking, records the fetch time
 * under "barCharm" plus the bar id, and writes the raw reply to the bar's cache file. Any other
 * code is posted to the listener as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.response.ResponseRankingList;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarCharmTask implements Runnable
{
	private final ServiceListener listener;
	private final int barId;
	
	BarCharmTask(RemoteService service, int barId, ServiceListener listener)
	{
		this.service = service;
		this.barId = barId;
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		PreferenceStore pref = new PreferenceStore(service.app);
		String file = AppCache.rankingBarCharmPath(barId);
		String result = null;
		try{
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			service.addPair(pair, "bid", barId+"");
			result = HttpUtil.get(service.buildUserHeaders(service.app), 
					service.toPairArray(pair),
					"https://api.service.example/rank/barcharm");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// 请求失败时 result 为 null
			RankingParser ddp = new RankingParser();
			// Because this sits in finally, a request that threw still reaches the parser with a
			// null result, and the listener gets either a ranking or an error code.
			ApiResult ar = ddp.parseResponse(result);
	 		
	 		if (ar.code == 0) 
			{
				ResponseRankingList rankList = null;
				Object obj = ar.data;
				// If data is not a JSONObject, rankList stays null, yet the success path still
				// posts null, stamps the time and caches the reply.
				if (obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					rankList = ddp.parseRanking(json);
					Logger.e(RemoteService.TAG, "barCharm:" + ar.code);
				}

				service.postObjectObject(listener, ActionTypes.BAR_CHARM, null, rankList);
				pref.putLong("barCharm" + barId, System.currentTimeMillis());
				FileUtils.saveCache(result, file);
				
	 		}
			else
			{
				service.postObjectInt(listener, ActionTypes.BAR_CHARM, null, ar.code);
			}
			
		}
	}
	
	final RemoteService service;
}
