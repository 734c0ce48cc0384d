/*
 * Posts a comment on a bar message on a background thread and tells a listener whether it was
 * accepted. run sends the message id, the target id and the comment text with the service's
 * session. The finally block parses the reply with BaseParser, so the listener is called even when
 * the request throws. Code 0 leads to notifyResult under BAR_PUBLISHMSG_COMMENT with no payload,
 * and any other code is passed as it is to notifyError.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.LogUtil;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class BarPublishCommentTask implements Runnable
{
  final ThreadedServiceImpl service;
  private final ServiceListener listener;
  private final String messageId;
  private final int targetId;
  private final String content;

  BarPublishCommentTask(ThreadedServiceImpl service, ServiceListener listener, String messageId, int targetId, String content)
  {
    this.service = service;
    this.listener = listener;
    this.messageId = messageId;
    this.targetId = targetId;
    this.content = content;
  }

  public void run()
  {
    // stays null when the request fails, the parser then reports the error code
    String str = null;
    try
    {
      ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
      this.service.addParam(localArrayList, "did", this.messageId);
      // targetId is an int turned into decimal text, so 12 becomes "12". messageId and content go
      // to addParam unchanged, including when they are null.
      this.service.addParam(localArrayList, "oid", this.targetId + "");
      this.service.addParam(localArrayList, "content", this.content);
      str = HttpUtil.post(this.service.getSession(this.service.app), this.service.toParams(localArrayList), "https://api.service.example/bar/publishcomment");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      ApiResult localApiResult = new BaseParser().parseResponse(str);
      LogUtil.e(RemoteService.TAG, "barPublishComment:" + localApiResult);
      int i = localApiResult.code;
      if (i == 0)
        this.service.notifyResult(this.listener, ServiceListener.ActionTypes.BAR_PUBLISHMSG_COMMENT, null, null);
      else
        this.service.notifyError(this.listener, ServiceListener.ActionTypes.BAR_PUBLISHMSG_COMMENT, null, i);
    }
  }
}
