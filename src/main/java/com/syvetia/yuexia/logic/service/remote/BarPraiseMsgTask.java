/*
 * Sends a praise for one bar message on a background thread and reports the resulting count to a
 * listener. run posts the bar id and message id with the service's session. In the finally block
 * BaseParser reads the reply code, and on code 0 the "num" field of the data is passed to
 * notifyResult under BAR_PRAISEMSG as an Integer. Any other code goes to notifyError.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.LogUtil;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class BarPraiseMsgTask implements Runnable
{
  final ThreadedServiceImpl service;
  private final ServiceListener listener;
  private final int barId;
  private final String messageId;

  BarPraiseMsgTask(ThreadedServiceImpl service, ServiceListener listener, int barId, String messageId)
  {
    this.service = service;
    this.listener = listener;
    this.barId = barId;
    this.messageId = messageId;
  }

  public void run()
  {
    // stays null when the request fails, the parser then reports the error code
    String str = null;
    try
    {
      ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
      this.service.addParam(localArrayList, "bid", this.barId + "");
      this.service.addParam(localArrayList, "did", this.messageId);
      str = HttpUtil.post(this.service.getSession(this.service.app), this.service.toParams(localArrayList), "https://api.service.example/bar/praiseMsg");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      ApiResult localApiResult = new BaseParser().parseResponse(str);
      LogUtil.e(RemoteService.TAG, "barPraiseMsg:" + localApiResult);
      if (localApiResult.code == 0)
      {
        // Falls back to 0 when the data is not a JSONObject, has no "num" key, or getInt throws.
        // For data {"num": 5} the listener receives 5. For data without "num" it receives 0 and is
        // still told the call succeeded.
        int i = 0;
        if ((localApiResult.data instanceof JSONObject))
        {
          JSONObject localJSONObject = (JSONObject)localApiResult.data;
          if ((localJSONObject != null) && (localJSONObject.has("num")))
          {
            try
            {
              i = localJSONObject.getInt("num");
            }
            catch (JSONException localJSONException)
            {
              localJSONException.printStackTrace();
            }
          }
        }
        this.service.notifyResult(this.listener, ServiceListener.ActionTypes.BAR_PRAISEMSG, null, Integer.valueOf(i));
      }
      else
      {
        this.service.notifyError(this.listener, ServiceListener.ActionTypes.BAR_PRAISEMSG, null, localApiResult.code);
      }
    }
  }
}
