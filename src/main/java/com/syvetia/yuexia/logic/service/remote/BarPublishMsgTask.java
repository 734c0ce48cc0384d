/*
 * Publishes a new message in a bar on a background thread and returns the created task to a
 * listener. run posts the bar id, image id, video id and text with the service's session. The
 * finally block parses the reply with TaskParser whether or not the request threw. On code 0
 * parseTask builds a Task from the response data and notifyResult delivers it under
 * BAR_PUBLISHMSG; other codes go to notifyError.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.LogUtil;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class BarPublishMsgTask implements Runnable
{
  final ThreadedServiceImpl service;
  private final ServiceListener listener;
  private final int barId;
  private final String imageId;
  private final String videoId;
  private final String content;

  BarPublishMsgTask(ThreadedServiceImpl service, ServiceListener listener, int barId, String imageId, String videoId, String content)
  {
    this.service = service;
    this.listener = listener;
    this.barId = barId;
    this.imageId = imageId;
    this.videoId = videoId;
    this.content = content;
  }

  public void run()
  {
    // stays null when the request fails, the parser then reports the error code
    String str = null;
    try
    {
      ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
      this.service.addParam(localArrayList, "bid", this.barId + "");
      // imageId, videoId and content are passed to addParam as they are, so any of them may be
      // null here; only barId is turned into text.
      this.service.addParam(localArrayList, "imgid", this.imageId);
      this.service.addParam(localArrayList, "videoid", this.videoId);
      this.service.addParam(localArrayList, "content", this.content);
      str = HttpUtil.post(this.service.getSession(this.service.app), this.service.toParams(localArrayList), "https://api.service.example/bar/publishMsg");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      // TaskParser is used here because the reply's data is read as a Task, not as a bar message.
      TaskParser localTaskParser = new TaskParser();
      ApiResult localApiResult = localTaskParser.parseResponse(str);
      LogUtil.e(RemoteService.TAG, "barPublishMsg:" + localApiResult);
      if (localApiResult.code == 0)
      {
        Task localTask = localTaskParser.parseTask(localApiResult.data);
        this.service.notifyResult(this.listener, ServiceListener.ActionTypes.BAR_PUBLISHMSG, null, localTask);
      }
      else
      {
        this.service.notifyError(this.listener, ServiceListener.ActionTypes.BAR_PUBLISHMSG, null, localApiResult.code);
      }
    }
  }
}
