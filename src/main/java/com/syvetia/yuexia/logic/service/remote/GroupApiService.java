/*
 * Gives group operations one entry point that queues each request on a pool of worker threads.
 * Every group method builds a task object, with this service as its first argument, and submits
 * it; the task reads the service's app and reports to the listener itself, so each method returns
 * at once. Message, video and user-info calls skip the pool and forward straight to other services
 * reached through the app's service controller.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.GroupApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分组
 */
public class GroupApiService extends RequestHelper implements GroupApi {

    static final String TAG = GroupApiService.class.getCanonicalName();

    /**
     * Package-visible so the queued tasks can reach the app through this service.
     */
    MainLogic app;

    private ExecutorService executor;

    public GroupApiService(MainLogic app){
        this.app = app;
        // A scheduled pool with six core threads; only submit is used, so up to six tasks run at
        // once and the rest wait in the queue.
        executor = Executors.newScheduledThreadPool(6);
    }

    @Override
    public void addGroupAt(String name, String image, String address, String describe, double lng, double lat, ServiceListener listener) {
        // The task constructor takes describe before address and image last, unlike this method's
        // parameters, so keep that order when editing. The Thread serves only as a Runnable: the
        // pool calls its run on a pool thread.
        Thread task = new Thread(new GroupAddTask(this,name,describe,address,lng,lat,listener,image));
        executor.submit(task);
    }

    @Override
    public void renameGroup(int groupId, String newName, String image, ServiceListener listener) {
        Thread task = new Thread(new GroupRenameTask(this,groupId,newName,listener,image));
        executor.submit(task);
    }

    @Override
    public void getNearbyGroup(ServiceListener listener) {
        Thread task = new Thread(new GroupListTask(this,listener));
        executor.submit(task);
    }

    @Override
    public void getGroupDetails(int groupId, ServiceListener listener) {
        Thread task = new Thread(new GroupDetailTask(this,listener,groupId));
        executor.submit(task);
    }

    @Override
    public void addGroupMembersWithNote(int groupId, List<User> memberIds,String descri,ServiceListener listener) {
        Thread task = new Thread(new GroupJoinTask(this,memberIds,groupId,listener,descri));
        executor.submit(task);
    }

    @Override
    public void getGroupList(boolean nearby, boolean isHostingGroup, int page, int pageCount, ServiceListener listener) {
        // NearbyGroupTask takes page first and pageCount last, with nearby and isHostingGroup on
        // either side of the listener.
        Thread task = new Thread(new NearbyGroupTask(this,page,nearby,listener, isHostingGroup,pageCount));
        executor.submit(task);
    }

    @Override
    public void removeMembers(int groupId, List<User> memberIds, ServiceListener listener) {
        Thread task = new Thread(new GroupExitTask(this,groupId,listener,memberIds));
        executor.submit(task);
    }

    @Override
    public void handleJoinRequest(int groupId, int userId, int group, ServiceListener listener) {
        Thread task = new Thread(new GroupAuditTask(this,listener,groupId,userId,group));
        executor.submit(task);
    }

    @Override
    public void modifyName(int groupId, String newName, ServiceListener listener) {
        // Renaming without a new image; the null image is passed on to GroupRenameTask.
        renameGroup(groupId, newName, null, listener);
    }

    @Override
    public void requestMessages(int barId, int begin, int isOld, int num, boolean skipLast, ServiceListener listener) {
        app.getServiceController().getTyphonService().requestMessages(barId, begin, isOld, num, skipLast, listener);
    }

    @Override
    public void requestBarVideos(int barId, int page, int num, int state, ServiceListener listener) {
        app.getServiceController().getTyphonService().loadVideos(barId, page, num, state, listener);
    }

    @Override
    public void clearChat(ServiceListener listener) {
        app.getServiceController().getEventService().requestUserInfo(listener);
    }
}
