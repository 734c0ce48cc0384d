/*
 * Requests one page of the users who praised a photo and hands the list to a listener. run sends
 * page, count, direction and photo id as the p, num, d and photoid query values in a GET with
 * headers built from the service's appContext, then parses the reply in finally. On code zero the
 * listener gets the parsed user list, or null when data is not a JSON object; otherwise it gets
 * the error code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class PraiseUsersTask implements Runnable {

    private final ServiceListener listener;
    final AsyncDynamicService service;
    private final int count;
    private final int direction;
    private final int photoId;
    private final int page;

    /**
     * Arguments come in the order page, count, direction, photoId, which differs from the field
     * order above.
     */
    PraiseUsersTask(final AsyncDynamicService service, final ServiceListener listener, final int page, final int count, final int direction, final int photoId) {
        this.service = service;
        this.listener = listener;
        this.page = page;
        this.count = count;
        this.direction = direction;
        this.photoId = photoId;
    }

    @Override
    public void run() {
        String result = null;
        try {
            final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // Each value becomes its plain decimal text, so page 2 is sent as "2".
            service.addPair(paramList, "p", new StringBuilder(String.valueOf(page)).toString());
            service.addPair(paramList, "num", new StringBuilder(String.valueOf(count)).toString());
            service.addPair(paramList, "d", new StringBuilder(String.valueOf(direction)).toString());
            service.addPair(paramList, "photoid", new StringBuilder(String.valueOf(photoId)).toString());

            result = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(paramList), "https://api.service.example/user/praisemyphoto");
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // the listener is always notified; result stays null when the request failed
            final UserParser parser21 = new UserParser();
            final ApiResult apiResult21 = parser21.parseResponse(result);
            if (apiResult21.code == 0) {
                List<User> list = null;
                if (apiResult21.data != null && (apiResult21.data instanceof JSONObject)) {
                    list = parser21.parseUserList((JSONObject) apiResult21.data);
                    // Logs only the result code, not the list or its size.
                    Logger.e(AsyncDynamicService.TAG, "praiseMyPhoto:" + apiResult21.code);
                }
                // Success posts PRAISE_MY_PHOTO with the list as the object argument; failure uses
                // the same action with the code as the int argument.
                service.postObjectObject(listener, ActionTypes.PRAISE_MY_PHOTO, null, list);
            } else {
                service.postObjectInt(listener, ActionTypes.PRAISE_MY_PHOTO, null, apiResult21.code);
            }

        }
    }
}
