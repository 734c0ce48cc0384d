/*
 * Implements the service interface by turning each call into a request object and handing it to a
 * shared pool of six threads, so the calling thread returns at once. The results arrive later
 * through the ServiceListener passed in. Each request object is given this instance, and through
 * it the app, the header builder and the pair helpers from RequestHelper. Some methods only
 * forward to another method of this class, so several interface calls share one request type. The
 * bar list, search, city, favorite and dating calls bypass this pool and are passed directly to
 * the service controller's MoonService on the caller's thread.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.TyphonService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadedServiceImpl extends RequestHelper implements TyphonService {

    /**
     * A log tag shared by the request classes in this package. It is taken from RemoteService
     * rather than this class.
     */
    static final String TAG = RemoteService.class.getCanonicalName();

    /**
     * Created once in the constructor and never replaced. All submitted requests share its six
     * threads.
     */
    private ExecutorService executor;
    /**
     * Package-private so the request objects can reach the account manager, the relation manager
     * and the header builder through service.app.
     */
    MainLogic app;

    public ThreadedServiceImpl(MainLogic app) {
        this.app = app;
        // A scheduled pool of six threads. With eight pending requests, six run at once and the
        // other two wait in the queue until a thread is free.
        this.executor = Executors.newScheduledThreadPool(6);
    }

    @Override
    public void fetchBarVideo(int commentId,int page,int pageSize,String lastCommentId,ServiceListener serviceListener){
        // The Thread is never started. The executor treats it as a Runnable and calls its run on a
        // pool thread. commentId is passed as the bar id, pageSize as num and lastCommentId as the
        // d parameter of TyphonRequest.
        Thread t = new Thread(new TyphonRequest(this,page, serviceListener,commentId,pageSize,lastCommentId));
        executor.submit(t);
    }

    @Override
    public void fetchChatMessages(int userId, int reqType, int timestamp, String chatId, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonListTask(this,reqType, serviceListener,userId,timestamp,chatId));
        executor.submit(t);
    }

    @Override
    public void publishBarComment(int oBid, String commentId, String content, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonPublishTask(this, serviceListener, oBid, commentId, content));
        executor.submit(t);
    }

    @Override
    public void deleteBarComment(int barId, String commentId, String msg, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonJoinRewardTask(this, serviceListener, barId, commentId, msg));
        executor.submit(t);
    }

    @Override
    public void fetchBarDynamic(boolean dynamic, boolean animation, String msg, int id, int bid, int age, ServiceListener serviceListener){
        // The arguments are passed in a different order from this method's own parameter list.
        // Keep this order in step with the task's constructor whenever either one changes.
        Thread t = new Thread(new TyphonRewardDetailTask(this, msg, id, dynamic, serviceListener, animation, bid, age));
        executor.submit(t);
    }

    @Override
    public void fetchBarInfo(int bid, int pos, String cityName, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonRepeatTask(this, serviceListener, bid, pos, cityName));
        executor.submit(t);
    }

    @Override
    public void fetchActivityShowList(String activityId, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonDeleteTask(this, activityId, serviceListener));
        executor.submit(t);
    }

    @Override
    public void fetchBarUser(int modifyBid, String activityId, int data, int imageUrl, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonOnScreenTask(this, serviceListener, imageUrl, activityId, modifyBid, data));
        executor.submit(t);
    }

    @Override
    public void requestBarInfo(int barId, ServiceListener serviceListener){
        Thread t = new Thread(new BarInfoTask(this, barId, serviceListener));
        executor.submit(t);
    }

    @Override
    public void fetchBarMessages(int commentId, ServiceListener serviceListener){
        // commentId is passed on as the bar id, so the request is sent with bid equal to this
        // value.
        Thread t = new Thread(new BarDynamicRequest(this, serviceListener, commentId));
        executor.submit(t);
    }

    @Override
    public void repeatTyphon(int commentId, int data, ServiceListener serviceListener){
        // commentId becomes the bar id and data becomes the other user's id. A commentId of 0
        // leaves bid out of the request.
        Thread t = new Thread(new BarKissRequest(this, data, serviceListener, commentId));
        executor.submit(t);
    }

    @Override
    public void queryUsers(int barId, String sex, int type, int page, int num, ServiceListener serviceListener){
        // The constructor takes page and num before type and sex, which is not the order of this
        // method's parameters.
        Thread t = new Thread(new BarUserRequest(this, serviceListener, barId, page, num, type, sex));
        executor.submit(t);
    }

    @Override
    public void kissBar(String tid, int type, ServiceListener serviceListener){
        // tid and type go straight into the praise request. type comes back to the listener with
        // the result.
        Thread t = new Thread(new TyphonPraiseRequest(this, serviceListener, type, tid));
        executor.submit(t);
    }

    @Override
    public void requestBarScene(int barId, int type, int tag, ServiceListener serviceListener){
        Thread t = new Thread(new BarSceneTask(this, serviceListener, barId, type, tag));
        executor.submit(t);
    }

    @Override
    public void cancel(int tid, ServiceListener serviceListener){
        Thread t = new Thread(new AddShowApplyTask(this, serviceListener, tid));
        executor.submit(t);
    }

    @Override
    public void vote(int activityId, int userId, ServiceListener serviceListener){
        Thread t = new Thread(new AddShowApplyVoteTask(this, serviceListener, userId, activityId));
        executor.submit(t);
    }

    @Override
    public void getShowList(int activityId, int page, int count, ServiceListener serviceListener){
        Thread t = new Thread(new GetShowListTask(this, activityId, page, serviceListener, count));
        executor.submit(t);
    }

    @Override
    public void getActiveUsers(int activityId, int page, int count, ServiceListener serviceListener){
        Thread t = new Thread(new GetShowResultTask(this, activityId, page, serviceListener, count));
        executor.submit(t);
    }

    @Override
    public void fetchBarScene(int oUid, int insertTopicReq, int questionTopicReq, String nickName, ServiceListener serviceListener){
        Thread t = new Thread(new BarMessageTask(this, serviceListener, oUid, insertTopicReq, questionTopicReq, nickName));
        executor.submit(t);
    }

    @Override
    public void publishDynamic(int barId, String imageId, String videoId, String content, ServiceListener serviceListener){
        Thread t = new Thread(new BarPublishMsgTask(this, serviceListener, barId, imageId, videoId, content));
        executor.submit(t);
    }

    @Override
    public void praise(int barId, String messageId, ServiceListener serviceListener){
        Thread t = new Thread(new BarPraiseMsgTask(this, serviceListener, barId, messageId));
        executor.submit(t);
    }

    @Override
    public void publishComment(String messageId, int targetId, String content, ServiceListener serviceListener){
        Thread t = new Thread(new BarPublishCommentTask(this, serviceListener, messageId, targetId, content));
        executor.submit(t);
    }

    @Override
    public void listComments(String messageId, int page, int pageSize, String lastCommentId, ServiceListener serviceListener){
        Thread t = new Thread(new BarMsgDetailTask(this, serviceListener, messageId, page, pageSize, lastCommentId));
        executor.submit(t);
    }

    @Override
    public void deleteMessage(String messageId, ServiceListener serviceListener){
        Thread t = new Thread(new BarDeleteMsgTask(this, serviceListener, messageId));
        executor.submit(t);
    }

    @Override
    public void deleteComment(String messageId, String commentId, ServiceListener serviceListener){
        Thread t = new Thread(new BarDeleteCommentTask(this, serviceListener, messageId, commentId));
        executor.submit(t);
    }

    @Override
    public void publishVideo(int barId, String imageId, String videoId, ServiceListener serviceListener){
        Thread t = new Thread(new PublishVideoTask(this, serviceListener, barId, imageId, videoId));
        executor.submit(t);
    }

    @Override
    public void loadVideos(int barId, int page, int num, int state, ServiceListener serviceListener){
        // state is not passed to the task.
        Thread t = new Thread(new VideoListTask(this, page, barId, serviceListener, num));
        executor.submit(t);
    }

    @Override
    public void requestMessages(int barId, int begin, int isOld, int num, boolean skipLast, ServiceListener serviceListener){
        Thread t = new Thread(new ChatroomMsgListTask(this, skipLast, serviceListener, barId, begin, isOld, num));
        executor.submit(t);
    }

    @Override
    public void getBarActiveDetail(int activityId, ServiceListener serviceListener){
        Thread t = new Thread(new BarActivityDetailTask(this, serviceListener, activityId));
        executor.submit(t);
    }

    /**
     * The methods from here down to loadDraftActive only forward to another method. For example,
     * changeScene and sendRelation both run the same scene request with the same arguments.
     */
    @Override
    public void getBarInfo(int barId, ServiceListener serviceListener){
        requestBarInfo(barId, serviceListener);
    }

    @Override
    public void changeScene(int barId, int type, int tag, ServiceListener serviceListener){
        requestBarScene(barId, type, tag, serviceListener);
    }

    @Override
    public void sendRelation(int barId, int type, int tag, ServiceListener serviceListener){
        requestBarScene(barId, type, tag, serviceListener);
    }

    @Override
    public void getVoteList(int activityId, int page, int count, ServiceListener serviceListener){
        getShowList(activityId, page, count, serviceListener);
    }

    @Override
    public void getVoteResultList(int activityId, int page, int count, ServiceListener serviceListener){
        getActiveUsers(activityId, page, count, serviceListener);
    }

    @Override
    public void publishMessage(int barId, String imageId, String videoId, String content, ServiceListener serviceListener){
        publishDynamic(barId, imageId, videoId, content, serviceListener);
    }

    @Override
    public void applyJoin(int barId, String messageId, ServiceListener serviceListener){
        praise(barId, messageId, serviceListener);
    }

    /**
     * Also loads the show list, so it gives the same results as getShowList and getVoteList for
     * the same arguments.
     */
    @Override
    public void loadDraftActive(int activityId, int page, int num, ServiceListener serviceListener){
        getShowList(activityId, page, num, serviceListener);
    }

    @Override
    public void requestCityByLocation(double latitude, double longitude, ServiceListener serviceListener){
        // Forwards to MoonService without using this executor. Whether that call runs
        // asynchronously depends on MoonService.
        app.getServiceController().getMoonService().barCity2(latitude, longitude, serviceListener);
    }

    @Override
    public void requestBarList(boolean refresh, String key, int type, String city, int sort, int near, double latitude, double longitude, int page, int num, ServiceListener serviceListener){
        app.getServiceController().getMoonService().requestBarList(refresh, key, type, city, sort, near, latitude, longitude, page, num, serviceListener);
    }

    @Override
    public void searchBarsWithNear(boolean refresh, String key, int type, String city, int sort, int near, double latitude, double longitude, int page, int num, ServiceListener serviceListener){
        // Sends the same call as requestBarList. near is passed along unchanged.
        app.getServiceController().getMoonService().requestBarList(refresh, key, type, city, sort, near, latitude, longitude, page, num, serviceListener);
    }

    @Override
    public void searchBars(boolean refresh, String key, int type, String city, int sort, double latitude, double longitude, int page, int num, ServiceListener serviceListener){
        app.getServiceController().getMoonService().searchBars(refresh, key, type, city, sort, latitude, longitude, page, num, serviceListener);
    }

    @Override
    public void requestNearBars(boolean refresh, String key, int type, String city, int sort, double latitude, double longitude, int page, int num, ServiceListener serviceListener){
        // Sends the same call as searchBars. Neither method takes a near flag.
        app.getServiceController().getMoonService().searchBars(refresh, key, type, city, sort, latitude, longitude, page, num, serviceListener);
    }

    @Override
    public void addFavorite(int barId, ServiceListener serviceListener){
        app.getServiceController().getMoonService().setWantGo(barId, serviceListener);
    }

    @Override
    public void toggleFavorite(int barId, ServiceListener serviceListener){
        // Calls the same setWantGo as addFavorite. The toggling, if any, depends on the server or
        // on MoonService.
        app.getServiceController().getMoonService().setWantGo(barId, serviceListener);
    }

    @Override
    public void publishDating(int barId, String content, String reward, String time, ServiceListener serviceListener){
        app.getServiceController().getMoonService().publishMeeting(barId, content, reward, time, serviceListener);
    }
}
