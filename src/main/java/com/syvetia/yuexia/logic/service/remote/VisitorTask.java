/*
 * Loads a page of visitors for the logged-in user and a given oid, combining a saved first-page
 * response with a throttled network fetch. For page 1, a response previously saved at the path for
 * that user and oid is parsed with UserParser and posted at once with 5001. If the first page was
 * fetched within the last minute, the task then sleeps through the service and posts 5000 instead
 * of requesting. Otherwise it GETs the visitor endpoint. On a code-0 reply, it refreshes the
 * timestamp and saved file for pages 0 and 1 before posting the list under VISITOR. Failures post
 * the response code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class VisitorTask implements Runnable {

    private final ServiceListener listener;
    private final int count;
    private final int oid;
    private final int page;
    final AsyncDynamicService service;
    private final int type;

    VisitorTask(final AsyncDynamicService service, final int oid, final int page, final ServiceListener listener,
            final int type, final int count) {
        this.service = service;
        this.oid = oid;
        this.page = page;
        this.listener = listener;
        this.type = type;
        this.count = count;
    }

    @Override
    public void run() {
        final PreferenceStore ps = new PreferenceStore(service.appContext);
        final LoginUser user = service.appContext.getLocation().getLoginUser();
        final String visitorPath = AppCache.myVisitorPath(user.id, oid);

        if (page == 1) {
            // A null or empty read skips the early post, for example on the first ever visit to
            // this list.
            final String responseStr = FileUtils.readString(visitorPath);
            if (!StringUtils.isNullOrEmpty(responseStr)) {
                final UserParser roomParser = new UserParser();
                final ApiResult apiResult = roomParser.parseResponse(responseStr);
                List<User> list = null;
                // When the saved data is not a JSONObject, list stays null but is still posted
                // with 5001.
                if (apiResult.data != null && (apiResult.data instanceof JSONObject)) {
                    list = roomParser.parseUserList((JSONObject) apiResult.data);
                    Logger.e(AsyncDynamicService.TAG, "visitor:" + apiResult.code);
                }
                service.postIntObject(listener, ActionTypes.VISITOR, 5001, list);
            }
        }
        // The stamp key joins the user id and oid, as in "visitor7_15", so each oid has its own
        // one-minute window. The check uses page <= 1, so page 0 is throttled too. A stamp 20,000
        // ms old means no request; the default 0 always lets a first request through.
        if (page <= 1 && Math.abs(System.currentTimeMillis()
                - ps.getLong("visitor" + user.id + "_" + oid,
                        Long.valueOf(0))) < 1000 * 60) {
            service.sleepOneSecond();
            service.postIntObject(listener, ActionTypes.VISITOR, 5000, null);
        } else {
            String result = null;
            try {
                final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                // An oid of 0 leaves out the oid parameter, while type, p and num are always sent.
                if (oid != 0) {
                    service.addPair(paramList, "oid", new StringBuilder(String.valueOf(oid)).toString());
                }
                service.addPair(paramList, "type", new StringBuilder(String.valueOf(type)).toString());
                service.addPair(paramList, "p", new StringBuilder(String.valueOf(page)).toString());
                service.addPair(paramList, "num", new StringBuilder(String.valueOf(count)).toString());

                result = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(paramList), "https://api.service.example/contact/visitor");
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // the listener is always notified; result stays null when the request failed
                final UserParser parser21 = new UserParser();
                final ApiResult apiResult21 = parser21.parseResponse(result);
                if (apiResult21.code == 0) {
                    List<User> list = null;
                    // A code-0 reply whose data is not a JSONObject still counts as success and
                    // posts a null list.
                    if (apiResult21.data != null && (apiResult21.data instanceof JSONObject)) {
                        list = parser21.parseUserList((JSONObject) apiResult21.data);
                        Logger.e(AsyncDynamicService.TAG, "visitor:" + apiResult21.code);
                    }
                    // Only pages 0 and 1 refresh the stamp and the saved file. Later pages neither
                    // restart the window nor overwrite the saved first page.
                    if (page <= 1) {
                        ps.putLong("visitor" + user.id + "_" + oid, System.currentTimeMillis());
                        FileUtils.writeString(result, visitorPath);
                    }
                    service.postObjectObject(listener, ActionTypes.VISITOR, null, list);
                } else {
                    service.postObjectInt(listener, ActionTypes.VISITOR, null, apiResult21.code);
                }
            }
        }
    }
}
