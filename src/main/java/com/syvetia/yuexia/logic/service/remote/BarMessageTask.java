/*
 * Fetches one page of messages for a bar on a background thread and hands the parsed list to a
 * listener. run sends the bar id, page number, page size and message id as a GET with the
 * service's session. The finally block parses the reply with BarParser: parseResponse yields the
 * code and data, and parseBarMessages turns the data into the list. Code 0 goes to notifyResult
 * under BAR_MESSAGE, and any other code goes to notifyError.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.LogUtil;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarMessageTask implements Runnable
{
  final ThreadedServiceImpl service;
  private final ServiceListener listener;
  private final int barId;
  private final int page;
  private final int pageSize;
  private final String messageId;

  BarMessageTask(ThreadedServiceImpl service, ServiceListener listener, int barId, int page, int pageSize, String messageId)
  {
    this.service = service;
    this.listener = listener;
    this.barId = barId;
    this.page = page;
    this.pageSize = pageSize;
    this.messageId = messageId;
  }

  public void run()
  {
    // stays null when the request fails, the parser then reports the error code
    String str = null;
    try
    {
      // Page and page size are sent as decimal text, so page 2 with size 20 gives p=2 and num=20;
      // messageId goes to addParam unchanged.
      ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
      this.service.addParam(localArrayList, "bid", this.barId + "");
      this.service.addParam(localArrayList, "p", this.page + "");
      this.service.addParam(localArrayList, "num", this.pageSize + "");
      this.service.addParam(localArrayList, "id", this.messageId);
      str = HttpUtil.get(this.service.getSession(this.service.app), this.service.toParams(localArrayList), "https://api.service.example/bar/message");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      BarParser localBarParser = new BarParser();
      ApiResult localApiResult = localBarParser.parseResponse(str);
      if (localApiResult.code == 0)
      {
        // On success with data that is not a JSONObject, the list stays null and the listener
        // still gets a success call, with a null list.
        List localList = null;
        if ((localApiResult.data instanceof JSONObject))
        {
          JSONObject localJSONObject = (JSONObject)localApiResult.data;
          localList = localBarParser.parseBarMessages(localJSONObject);
          LogUtil.e(RemoteService.TAG, "barMessage:" + localList);
        }
        this.service.notifyResult(this.listener, ServiceListener.ActionTypes.BAR_MESSAGE, null, localList);
      }
      else
      {
        this.service.notifyError(this.listener, ServiceListener.ActionTypes.BAR_MESSAGE, null, localApiResult.code);
      }
    }
  }
}
