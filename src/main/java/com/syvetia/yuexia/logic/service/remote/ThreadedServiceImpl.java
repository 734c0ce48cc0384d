package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.TyphonService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadedServiceImpl extends RequestHelper implements TyphonService {

    static final String TAG = RemoteService.class.getCanonicalName();

    private ExecutorService executor;
    MainLogic app;

    public ThreadedServiceImpl(MainLogic app) {
        this.app = app;
        this.executor = Executors.newScheduledThreadPool(6);
    }

    @Override
    public void fetchBarVideo(int commentId,int page,int pageSize,String lastCommentId,ServiceListener serviceListener){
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
    public void fetchTyphonDetail(int commentId, ServiceListener serviceListener){
        Thread t = new Thread(new BarInfoTask(this, commentId, serviceListener));
        executor.submit(t);
    }

    @Override
    public void fetchBarMessages(int commentId, ServiceListener serviceListener){
        Thread t = new Thread(new BarDynamicRequest(this, serviceListener, commentId));
        executor.submit(t);
    }

    @Override
    public void repeatTyphon(int commentId, int data, ServiceListener serviceListener){
        Thread t = new Thread(new BarKissRequest(this, data, serviceListener, commentId));
        executor.submit(t);
    }

    @Override
    public void fetchTyphonReward(int commentId, String nickName, int sendTopicReq, int typId, int bid, ServiceListener serviceListener){
        Thread t = new Thread(new BarUserRequest(this, serviceListener, commentId, typId, bid, sendTopicReq, nickName));
        executor.submit(t);
    }

    @Override
    public void kissBar(String tid, int type, ServiceListener serviceListener){
        Thread t = new Thread(new TyphonPraiseRequest(this, serviceListener, type, tid));
        executor.submit(t);
    }

    @Override
    public void praiseTyphon(int nickName, int commentId, int sendTopicReq, ServiceListener serviceListener){
        Thread t = new Thread(new BarSceneTask(this, serviceListener, nickName, commentId, sendTopicReq));
        executor.submit(t);
    }

    @Override
    public void fetchTyphonRewardDetail(int tid, ServiceListener serviceListener){
        Thread t = new Thread(new AddShowApplyTask(this, serviceListener, tid));
        executor.submit(t);
    }

    @Override
    public void joinTyphonReward(int keWord, int tid, ServiceListener serviceListener){
        Thread t = new Thread(new AddShowApplyVoteTask(this, serviceListener, tid, keWord));
        executor.submit(t);
    }

    @Override
    public void deleteTyphon(int tid, int maxTid, int typId, ServiceListener serviceListener){
        Thread t = new Thread(new GetShowListTask(this, tid,maxTid, serviceListener, typId));
        executor.submit(t);
    }

    @Override
    public void fetchTyphonOnScreen(int tid, int maxTid, int typId, ServiceListener serviceListener){
        Thread t = new Thread(new GetShowResultTask(this, tid,maxTid, serviceListener, typId));
        executor.submit(t);
    }

    @Override
    public void fetchBarScene(int oUid, int insertTopicReq, int questionTopicReq, String nickName, ServiceListener serviceListener){
        Thread t = new Thread(new BarMessageTask(this, serviceListener, oUid, insertTopicReq, questionTopicReq, nickName));
        executor.submit(t);
    }

    @Override
    public void fetchActivityShowApply(int commentId, String cityId, String activityId, String nickName, ServiceListener serviceListener){
        Thread t = new Thread(new BarPublishMsgTask(this, serviceListener, commentId, cityId, activityId, nickName));
        executor.submit(t);
    }

    @Override
    public void deleteBarMessage(int oUid, String data, ServiceListener serviceListener){
        Thread t = new Thread(new BarPraiseMsgTask(this, serviceListener, oUid, data));
        executor.submit(t);
    }

    @Override
    public void fetchBarRadar(String nickName, int oUid, String topicId, ServiceListener serviceListener){
        Thread t = new Thread(new BarPublishCommentTask(this, serviceListener, nickName, oUid, topicId));
        executor.submit(t);
    }

    @Override
    public void publishBarMessage(String data, int nWordMinLen, int limit, String cityName, ServiceListener serviceListener){
        Thread t = new Thread(new BarMsgDetailTask(this, serviceListener, data, nWordMinLen, limit, cityName));
        executor.submit(t);
    }

    @Override
    public void fetchActivityVotes(String tid, ServiceListener serviceListener){
        Thread t = new Thread(new BarDeleteMsgTask(this, serviceListener, tid));
        executor.submit(t);
    }

    @Override
    public void publishBarVideo(String tid, String data, ServiceListener serviceListener){
        Thread t = new Thread(new DeleteCommentTask2(this, serviceListener, tid, data));
        executor.submit(t);
    }

    @Override
    public void fetchActivityDetail(int commentId, String data, String nickName, ServiceListener serviceListener){
        Thread t = new Thread(new PublishVideoTask(this, serviceListener, commentId, data, nickName));
        executor.submit(t);
    }

    @Override
    public void fetchShowResult(int commentId, int pageSize, int tid, int state, ServiceListener serviceListener){
        Thread t = new Thread(new VideoListTask(this, pageSize,commentId, serviceListener, tid));
        executor.submit(t);
    }

    @Override
    public void fetchTyphonList(int oBid, int uid, int barId, int isGetCity, boolean isMiniId, ServiceListener serviceListener){
        Thread t = new Thread(new ChatroomMsgListTask(this, isMiniId, serviceListener, oBid,uid, barId, isGetCity));
        executor.submit(t);
    }

    @Override
    public void fetchTyphonDelete(int commentId, ServiceListener serviceListener){
        Thread t = new Thread(new BarActivityDetailTask(this, serviceListener, commentId));
        executor.submit(t);
    }
}
