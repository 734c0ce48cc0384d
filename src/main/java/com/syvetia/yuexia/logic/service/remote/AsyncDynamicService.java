package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.MiscApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDynamicService extends RequestHelper implements MiscApi {

    static final String TAG = AsyncDynamicService.class.getCanonicalName();

    MainLogic appContext;

    private ExecutorService executor;

    public AsyncDynamicService(MainLogic appContext) {
        this.appContext = appContext;
        executor = Executors.newScheduledThreadPool(6);
    }

    @Override
    public void startVersion(ServiceListener listener) {
        Thread task = new Thread(new CheckVersionTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void exchangeRedemption(String uid_str, String uid_code, String uid_str2, ServiceListener listener) {
        Thread task = new Thread(new UserActionTask(this, uid_str, uid_code, uid_str2));
        executor.submit(task);
    }

    @Override
    public void getMyMeetings(boolean uid_num, ServiceListener listener) {
        Thread task = new Thread(new TaskListTask(this, uid_num, listener));
        executor.submit(task);
    }

    @Override
    public void getUserCharm(int userId, ServiceListener listener) {
        Thread task = new Thread(new ShareJiFenTask(this, listener, userId));
        executor.submit(task);
    }

    @Override
    public void getRedemption(String uid_code, ServiceListener listener) {
        Thread task = new Thread(new VersionStartTask(this, listener, uid_code));
        executor.submit(task);
    }

    @Override
    public void getVersionInfo(ServiceListener listener) {
        Thread task = new Thread(new UserNumTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void getRedemptionList(int page, int pageSize, ServiceListener listener) {
        Thread task = new Thread(new MeetingMyMeetingTask(this, listener, page, pageSize));
        executor.submit(task);
    }

    @Override
    public void submitTaskInfo(int taskNum, int taskType, int couponNum, String picUrl, ServiceListener listener) {
        Thread task = new Thread(new MyCommunityDynamicTask(this, listener, taskNum, taskType, couponNum, picUrl));
        executor.submit(task);
    }

    @Override
    public void getTasks(ServiceListener listener) {
        Thread task = new Thread(new DailyLoginInfoTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void getTaskInfo(int taskType, ServiceListener listener) {
        Thread task = new Thread(new TaskGetCronTask(this, listener, taskType));
        executor.submit(task);
    }

    @Override
    public void getMyDynamic(int usrId, int page, ServiceListener listener) {
        Thread task = new Thread(new RedemptionTask(this, listener, usrId, page));
        executor.submit(task);
    }

    @Override
    public void bindAccount(int uid_code, String uid_str, String uid_str2, ServiceListener listener) {
        Thread task = new Thread(new RedemptionBarterTask(this, listener, uid_code, uid_str, uid_str2));
        executor.submit(task);
    }

    @Override
    public void shareJifen(String flag, String title, String content, ServiceListener listener) {
        Thread task = new Thread(new BindPhoneTask(this, listener, flag, title, content));
        executor.submit(task);
    }

    @Override
    public void getAlbum(String verifyCode, ServiceListener listener) {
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
    public void barterRedemption(String couponId, String pageSize, String pageIndex, ServiceListener listener) {
        Thread task = new Thread(new UpdateUserInfoTask(this, listener, couponId, pageSize, pageIndex));
        executor.submit(task);
    }

    @Override
    public void setPhotoPraise(int uid, int photoId, int type, boolean isPraise, ServiceListener listener) {
        Thread task = new Thread(new ViewAlbumTask(this, uid, isPraise, listener, photoId, type));
        executor.submit(task);
    }

    @Override
    public void getCharmRank(boolean useCache, int type, int page, int pageSize, ServiceListener listener) {
        Thread task = new Thread(new PraisePhotoTask(this, listener, useCache, page, pageSize, type));
        executor.submit(task);
    }

    @Override
    public void movePhotos(List<Photo> photos, ServiceListener listener) {
        Thread task = new Thread(new DeletePhotosTask(this, listener, photos));
        executor.submit(task);
    }

    @Override
    public void updateUserInfo(int uid, String groupId, int operation, int targetType, ServiceListener listener) {
        Thread task = new Thread(new MoveUploadPicTask(this, listener, uid, groupId, operation, targetType));
        executor.submit(task);
    }

    @Override
    public void getVisitors(int userId, int page, ServiceListener listener) {
        Thread task = new Thread(new GiftFromFriendTask(this, userId, listener, page));
        executor.submit(task);
    }

    @Override
    public void praisePhoto(int userId, int page, int locate, ServiceListener listener) {
        Thread task = new Thread(new FromVisitTask(this, userId, listener, page, locate));
        executor.submit(task);
    }

    @Override
    public void getDailyLoginInfo(int page, int pageSize, ServiceListener listener) {
        Thread task = new Thread(new KissedTask(this, page, listener, pageSize));
        executor.submit(task);
    }

    @Override
    public void sendGiftPurchase(int sendUserId, int giftId, int recvUserId, int sendType, ServiceListener listener) {
        Thread task = new Thread(new PraisePhotoTask2(this, listener, giftId, recvUserId, sendType, sendUserId));
        executor.submit(task);
    }

    @Override
    public void getVersionStart(ServiceListener listener) {
        Thread task = new Thread(new GiftListTask(this, listener));
        executor.submit(task);
    }

    @Override
    public void getKissList(int page, int pageSize, ServiceListener listener) {
        Thread task = new Thread(new GiftPurchaseSendTask(this, listener, page, pageSize));
        executor.submit(task);
    }

    @Override
    public void listGifts(int sendUserId, int giftId, int recvUserId, int sendType, ServiceListener listener) {
        Thread task = new Thread(new VisitorTask(this, sendUserId, recvUserId, listener, giftId, sendType));
        executor.submit(task);
    }

    @Override
    public void changePassword(String username, String oldPassword, ServiceListener listener) {
        Thread task = new Thread(new ChangePasswordTask(this, listener, username, oldPassword));
        executor.submit(task);
    }

    @Override
    public void checkVersion(String mobile, ServiceListener listener) {
        Thread task = new Thread(new AdviceTask(this, listener, mobile));
        executor.submit(task);
    }

    @Override
    public void queryById(int id, ServiceListener listener) {
        Thread task = new Thread(new QueryByIdTask(this, listener, id));
        executor.submit(task);
    }

}
