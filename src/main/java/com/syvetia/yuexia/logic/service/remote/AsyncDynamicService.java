/*
 * Implements the misc remote API by turning each call into a task object that runs on a shared
 * pool of worker threads. Callers return at once and learn the outcome only through the
 * ServiceListener they pass in. Every task gets this service as its first constructor argument and
 * uses its inherited RequestHelper methods to build headers and parameters and to post results
 * back. A few methods forward to a sibling method or to another service instead of queuing a task
 * of their own, and download queues an anonymous job with no callback.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.MiscApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends RequestHelper so that the tasks can call addPair, toPairArray, buildUserHeaders and the
 * post helpers through the service reference they hold.
 */
public class AsyncDynamicService extends RequestHelper implements MiscApi {

    /**
     * Log tag used by the tasks, which log through AsyncDynamicService.TAG.
     */
    static final String TAG = AsyncDynamicService.class.getCanonicalName();

    /**
     * Read by the tasks to build per-user request headers and to reach other managers; shareActive
     * also uses it to reach the moon service.
     */
    MainLogic appContext;

    /**
     * One pool serves every call on this instance; it is created in the constructor and is not
     * shut down anywhere in this class.
     */
    private ExecutorService executor;

    public AsyncDynamicService(MainLogic appContext) {
        this.appContext = appContext;
        // A scheduled pool with a core size of six. Only submit is used, so at most six tasks run
        // at once and later ones wait in the queue.
        executor = Executors.newScheduledThreadPool(6);
    }

    @Override
    public void checkVersion(ServiceListener listener) {
        // The Thread is never started. submit treats it as a plain Runnable, and the pool thread
        // calls its run method, which in turn runs CheckVersionTask. Every method below works the
        // same way. Because the Future returned by submit is dropped, an exception that escapes a
        // task stays in that Future and is not reported.
        Thread task = new Thread(new CheckVersionTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void exchangeRedemption(String uid_str, String uid_code, String uid_str2, ServiceListener listener) {
        // The three strings go to UserActionTask as host, path and body, in that order. The
        // listener is not passed on, so this call posts no result back.
        Thread task = new Thread(new UserActionTask(this, uid_str, uid_code, uid_str2));
        executor.submit(task);
    }

    @Override
    public void query(boolean useCache, ServiceListener listener) {
        Thread task = new Thread(new TaskListTask(this, useCache, listener));
        executor.submit(task);
    }

    @Override
    public void shareJifen(int id, ServiceListener listener) {
        Thread task = new Thread(new ShareJiFenTask(this, listener, id));
        executor.submit(task);
    }

    @Override
    public void reportDeviceId(String uniqueId, ServiceListener listener) {
        Thread task = new Thread(new VersionStartTask(this, listener, uniqueId));
        executor.submit(task);
    }

    @Override
    public void requestUserInfo(ServiceListener listener) {
        Thread task = new Thread(new UserNumTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void getMyDatingList(int page, int pageSize, ServiceListener listener) {
        Thread task = new Thread(new MeetingMyMeetingTask(this, listener, page, pageSize));
        executor.submit(task);
    }

    @Override
    public void getMyCommunityDynamic(int oid, int page, int num, String id, ServiceListener listener) {
        Thread task = new Thread(new MyCommunityDynamicTask(this, listener, oid, page, num, id));
        executor.submit(task);
    }

    @Override
    public void getDailyLoginInfo(ServiceListener listener) {
        Thread task = new Thread(new DailyLoginInfoTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void requestTaskReward(int tid, ServiceListener listener) {
        Thread task = new Thread(new TaskGetCronTask(this, listener, tid));
        executor.submit(task);
    }

    @Override
    public void getRedemptionList(int page, int num, ServiceListener listener) {
        Thread task = new Thread(new RedemptionTask(this, listener, page, num));
        executor.submit(task);
    }

    @Override
    public void redemptionBarter(int id, String name, String phone, ServiceListener listener) {
        Thread task = new Thread(new RedemptionBarterTask(this, listener, id, name, phone));
        executor.submit(task);
    }

    @Override
    public void bindPhone(String flag, String title, String content, ServiceListener listener) {
        Thread task = new Thread(new BindPhoneTask(this, listener, flag, title, content));
        executor.submit(task);
    }

    @Override
    public void getAlbum(String verifyCode, ServiceListener listener) {
        // The verify code is the only value forwarded. The task is picked by this mapping and not
        // by the method name, so check the task class before changing either side.
        Thread task = new Thread(new BindWeiboTask(this, listener, verifyCode));
        executor.submit(task);
    }

    @Override
    public void sendAdvice(String token, ServiceListener listener) {
        Thread task = new Thread(new BindQqTask(this, listener, token));
        executor.submit(task);
    }

    @Override
    public void getTaskCron(String gid, ServiceListener listener) {
        Thread task = new Thread(new BindWeixinTask(this, listener, gid));
        executor.submit(task);
    }

    @Override
    public void updateProfile(String nick, String signature, String birthday, ServiceListener listener) {
        Thread task = new Thread(new UpdateUserInfoTask(this, listener, nick, signature, birthday));
        executor.submit(task);
    }

    @Override
    public void loadAlbum(int userId, int page, int pageSize, boolean forceRefresh, ServiceListener listener) {
        // The constructor order differs from this method's parameters: userId and forceRefresh
        // come before the listener, followed by page and pageSize.
        Thread task = new Thread(new ViewAlbumTask(this, userId, forceRefresh, listener, page, pageSize));
        executor.submit(task);
    }

    @Override
    public void praisePhoto(boolean praise, int type, int userId, int photoId, ServiceListener listener) {
        // praise is passed after the listener. PraisePhotoTask uses it only for the local counter
        // update and does not send it in the request.
        Thread task = new Thread(new PraisePhotoTask(this, listener, praise, userId, photoId, type));
        executor.submit(task);
    }

    @Override
    public void updateAlbum(List<Photo> photos, ServiceListener listener) {
        // The list goes to DeletePhotosTask, which sends the ids of these photos to the delete
        // endpoint.
        Thread task = new Thread(new DeletePhotosTask(this, listener, photos));
        executor.submit(task);
    }

    @Override
    public void moveUploadPic(int uid, String groupId, int operation, int targetType, ServiceListener listener) {
        Thread task = new Thread(new MoveUploadPicTask(this, listener, uid, groupId, operation, targetType));
        executor.submit(task);
    }

    @Override
    public void getReceivedGifts(int page, int num, ServiceListener listener) {
        Thread task = new Thread(new GiftFromFriendTask(this, page, listener, num));
        executor.submit(task);
    }

    @Override
    public void fromVisit(int userId, int page, int locate, ServiceListener listener) {
        Thread task = new Thread(new FromVisitTask(this, userId, listener, page, locate));
        executor.submit(task);
    }

    @Override
    public void getKissedList(int page, int pageSize, ServiceListener listener) {
        Thread task = new Thread(new KissedTask(this, page, listener, pageSize));
        executor.submit(task);
    }

    @Override
    public void getPraiseUsers(int photoId, int page, int count, int direction, ServiceListener listener) {
        // Argument order is page, count, direction, photoId, so photoId moves from the first
        // position to the last.
        Thread task = new Thread(new PraiseUsersTask(this, listener, page, count, direction, photoId));
        executor.submit(task);
    }

    @Override
    public void loadGiftList(ServiceListener listener) {
        Thread task = new Thread(new GiftListTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void purchaseGift(int toUid, int giftId, ServiceListener listener) {
        Thread task = new Thread(new GiftPurchaseSendTask(this, listener, toUid, giftId));
        executor.submit(task);
    }

    @Override
    public void getVisitors(int oid, int type, int page, int count, ServiceListener listener) {
        // VisitorTask takes oid and page before the listener, followed by type and count.
        Thread task = new Thread(new VisitorTask(this, oid, page, listener, type, count));
        executor.submit(task);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, ServiceListener listener) {
        Thread task = new Thread(new ChangePasswordTask(this, listener, oldPassword, newPassword));
        executor.submit(task);
    }

    @Override
    public void submitFeedback(String content, ServiceListener listener) {
        Thread task = new Thread(new AdviceTask(this, listener, content));
        executor.submit(task);
    }

    @Override
    public void queryById(int id, ServiceListener listener) {
        Thread task = new Thread(new GetTaskInfoTask(this, listener, id));
        executor.submit(task);
    }

    @Override
    public void getTaskReward(int tid, ServiceListener listener) {
        // Alias that queues the same TaskGetCronTask as requestTaskReward.
        requestTaskReward(tid, listener);
    }

    @Override
    public void requestAlbum(int userId, int page, int pageSize, boolean forceRefresh, ServiceListener listener) {
        // Alias that queues the same ViewAlbumTask as loadAlbum, with the arguments unchanged.
        loadAlbum(userId, page, pageSize, forceRefresh, listener);
    }

    @Override
    public void loadVisitors(int oid, int type, int page, int count, ServiceListener listener) {
        // Alias that queues the same VisitorTask as getVisitors.
        getVisitors(oid, type, page, count, listener);
    }

    @Override
    public void shareActive(String id, ServiceListener listener) {
        // Runs on the caller's thread and looks up the moon service through appContext on every
        // call.
        appContext.getServiceController().getMoonService().requestShareInfo(id, listener);
    }

    @Override
    public void download(final String url, final String dir, final String fileName, ServiceListener listener) {
        // No listener is notified; the job only calls HttpUtil.downloadFile. The parameters are
        // final so that the anonymous Runnable can capture them.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpUtil.downloadFile(url, dir, fileName);
            }
        });
    }

}
