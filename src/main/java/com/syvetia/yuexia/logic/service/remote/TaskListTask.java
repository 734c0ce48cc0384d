/*
 * Loads the logged-in user's task list. Repeat requests within a minute are throttled through a
 * per-user timestamp kept in PreferenceStore. When the cache is allowed and still fresh, it posts
 * 5000 without any network call. Otherwise it posts to the task endpoint and parses the reply with
 * TaskParser. A successful reply updates the timestamp and saves the raw response to the user's
 * task path.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.List;

class TaskListTask implements Runnable {

    private final ServiceListener listener;
    final AsyncDynamicService service;
    private final boolean useCache;

    TaskListTask(final AsyncDynamicService service, final boolean useCache, final ServiceListener listener) {
        this.service = service;
        this.useCache = useCache;
        this.listener = listener;
    }

    @Override
    public void run() {
        final LoginUser user = service.appContext.getLocation().getLoginUser();
        // The path is keyed by the user id, so each account keeps its own saved task response.
        final String taskPath = AppCache.taskPath(user.id);
        final PreferenceStore ps = new PreferenceStore(service.appContext);
        // The window is 60,000 ms after the stamp stored under "task" plus the user id. A stamp
        // 30,000 ms old skips the fetch; one 90,000 ms old refetches. The default 0 makes the
        // first run fetch. Math.abs also treats a stamp in the future as recent. With useCache
        // false, the check is bypassed entirely.
        if (useCache && Math.abs(System.currentTimeMillis() - ps.getLong("task" + user.id, Long.valueOf(0))) < 1000 * 60) {
            service.postIntObject(listener, ActionTypes.TASKS, 5000, null);
        } else {
            String result = null;
            try {
                result = HttpUtil.post(service.buildUserHeaders(service.appContext), null, "https://api.service.example/task");
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // the listener is always notified; result stays null when the request failed
                final TaskParser parser = new TaskParser();
                final ApiResult apiResult = parser.parseResponse(result);
                if (apiResult.code == 0) {
                    final List<Task> list = parser.parseTaskList(apiResult.data);
                    Logger.e(AsyncDynamicService.TAG, "task:" + list);
                    // The stamp and file are written only on code 0, so a failed request does not
                    // suppress the next fetch within the minute.
                    ps.putLong("task" + user.id, System.currentTimeMillis());
                    service.postObjectObject(listener, ActionTypes.TASKS, null, list);
                    FileUtils.writeString(result, taskPath);
                } else {
                    service.postObjectInt(listener, ActionTypes.TASKS, null, apiResult.code);
                }
            }
        }
    }
}
