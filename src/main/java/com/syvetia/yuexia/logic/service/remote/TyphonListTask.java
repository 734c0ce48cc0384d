/*
 * Fetches one page of typhon entries on a background thread, keeps a running list in the account
 * manager, and passes the page to a listener. run sends the other id, page, page size and filter
 * as a GET with the service's session, and the finally block parses the reply with TyphonParser.
 * On code 0 the page is parsed into a list, merged into the account manager's list through
 * setTyphonList3 and getTyphonList3, and delivered by notifyResult under TYPHON_MY. Other codes go
 * to notifyError and leave the stored list untouched.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Typhon;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.LogUtil;
import com.syvetia.yuexia.logic.parser.TyphonParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class TyphonListTask implements Runnable
{
  final ThreadedServiceImpl service;
  private final int page;
  private final ServiceListener listener;
  private final int otherId;
  private final int pageSize;
  private final String filter;

  TyphonListTask(ThreadedServiceImpl service, int page, ServiceListener listener, int otherId, int pageSize, String filter)
  {
    this.service = service;
    this.page = page;
    this.listener = listener;
    this.otherId = otherId;
    this.pageSize = pageSize;
    this.filter = filter;
  }

  public void run()
  {
    // stays null when the request fails, the parser then reports the error code
    String str = null;
    try
    {
      ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
      this.service.addParam(localArrayList, "otherid", this.otherId + "");
      this.service.addParam(localArrayList, "p", this.page + "");
      this.service.addParam(localArrayList, "num", this.pageSize + "");
      // A null filter is sent as the text "null" through the concatenation.
      this.service.addParam(localArrayList, "d", this.filter + "");
      str = HttpUtil.get(this.service.getSession(this.service.app), this.service.toParams(localArrayList), "https://api.service.example/typhon/lists");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      TyphonParser localTyphonParser = new TyphonParser();
      ApiResult localApiResult = localTyphonParser.parseResponse(str);
      LogUtil.e(RemoteService.TAG, "typhonOther:" + localApiResult);
      if (localApiResult.code == 0)
      {
        // The list stays null when the data is not a JSONObject. In that case a page of 1 or less
        // stores null, while a later page adds nothing. If getTyphonList3 returns 10 items and
        // page 2 brings 10 more, those 10 are appended to the returned list, giving 20 there.
        List<Typhon> localList = null;
        if ((localApiResult.data instanceof JSONObject))
          localList = localTyphonParser.parseTyphonList((JSONObject)localApiResult.data);
        // the first page replaces the cached list, later pages are appended
        if (this.page <= 1)
          this.service.app.accountManager().setTyphonList3(localList);
        else if (this.service.app.accountManager().getTyphonList3() == null)
          this.service.app.accountManager().setTyphonList3(localList);
        else if (localList != null)
          this.service.app.accountManager().getTyphonList3().addAll(localList);
        this.service.notifyResult(this.listener, ServiceListener.ActionTypes.TYPHON_MY, null, localList);
      }
      else
      {
        this.service.notifyError(this.listener, ServiceListener.ActionTypes.TYPHON_MY, null, localApiResult.code);
      }
    }
  }
}
