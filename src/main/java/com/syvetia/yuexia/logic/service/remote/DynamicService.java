/*
 * Exposes the dynamic feed operations as non-blocking calls. Each method builds one task carrying
 * the needed arguments and a back reference to this service, wraps it in a Thread and submits it
 * to a pool of six threads. The tasks read appContext, use the inherited request and posting
 * helpers, and report back only through the given listener, so callers get results asynchronously.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.DynamicApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DynamicService extends RequestHelper implements DynamicApi {
    /**
     * Shared logging tag used by the tasks in this package.
     */
    static final String TAG = DynamicService.class.getCanonicalName();
    /**
     * Package-visible so tasks can build headers and preference stores from it.
     */
    MainLogic appContext;
    private ExecutorService executor;

    public DynamicService(MainLogic appContext) {
        this.appContext = appContext;
        // Submitting a Thread runs its run method on a pool thread; the wrapper itself is never
        // started. At most six tasks run at once, and later ones wait in the pool's queue.
        this.executor = Executors.newScheduledThreadPool(6);
    }

    @Override
    public void getDynamicList(boolean useCache, boolean fetchRemote, int categoryId, int userId, int radius, ServiceListener action) {
        this.executor.submit(new Thread(new AttentionTask(this, categoryId, useCache, action, fetchRemote, userId, radius)));
    }

    @Override
    public void repeatDynamic(boolean useCache, boolean fetchRemote, int categoryId, int userId, int radius, ServiceListener action) {
        this.executor.submit(new Thread(new NearbyDynamicTask(this, categoryId, useCache, action, fetchRemote, userId, radius)));
    }

    /**
     * 获取动态
     */
    @Override
    public void getAttentionDynamics(boolean cancel, boolean fetchRemote, int userId, int page, int pageSize, int direct, ServiceListener action) {
        // Arguments are handed on by position: cancel becomes the task's fetchRemote flag,
        // fetchRemote its useCache flag, pageSize its count and direct its direction.
        this.executor.submit(new Thread(new DynamicFetchTask(this, userId, page, cancel, action, fetchRemote, pageSize, direct)));
    }

    @Override
    public void deleteComment(int dynamicId, int commentId, ServiceListener action) {
        this.executor.submit(new Thread(new DeleteCommentTask(this, action, dynamicId, commentId)));
    }

    @Override
    public void deleteDynamic(int dynamicId, ServiceListener action) {
        this.executor.submit(new Thread(new DeleteDynamicTask(this, action, dynamicId)));
    }

    /**
     * 获取提到我
     */
    @Override
    public void getRepeatMeAll(ServiceListener action) {
        // Submits the single repeatme request, which uses no cache.
        this.executor.submit(new Thread(new DynamicRepeatMeTask(this, action)));
    }

    /**
     * 获取全部提到我
     */
    @Override
    public void getNearbyDynamics(boolean cancel, ServiceListener action) {
        // Runs the all-mentions task, with cancel deciding whether the cached list is posted
        // first.
        this.executor.submit(new Thread(new DynamicRepeatMeAllTask(this, cancel, action)));
    }

    @Override
    public void praiseDynamic(int dynamicId, ServiceListener action) {
        this.executor.submit(new Thread(new DynamicPraiseTask(this, action, dynamicId)));
    }

    @Override
    public void repeatComment(int dynamicId, int commentId, String content, ServiceListener action) {
        this.executor.submit(new Thread(new RepeatCommentTask(this, action, dynamicId, commentId, content)));
    }

    @Override
    public void publishDynamic(String content, String cityId, String extra0, ServiceListener action) {
        this.executor.submit(new Thread(new PublishDynamicTask(this, action, content, cityId, extra0)));
    }

    @Override
    public void publishComment(int dynamicId, String content, ServiceListener action) {
        this.executor.submit(new Thread(new PublishCommentTask(this, action, dynamicId, content)));
    }

    @Override
    public void getDynamicDetails(boolean useCache, int dynamicId, int page, int pageSize, int detailLevel, ServiceListener action) {
        this.executor.submit(new Thread(new DynamicDetailsTask(this, dynamicId, page, useCache, action, pageSize, detailLevel)));
    }
}
