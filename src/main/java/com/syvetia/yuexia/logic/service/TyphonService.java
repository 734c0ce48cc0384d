package com.syvetia.yuexia.logic.service;

public interface TyphonService {
    public static final String typhonUrl = "http://api.service.example/typhon";
    public static final String typhonListsUrl = "http://api.service.example/typhon/lists";
    public static final String typhonPublishUrl = "http://api.service.example/typhon/publish";
    public static final String typhonJoinRewardUrl = "http://api.service.example/typhon/joinReward";
    public static final String typhonRewardDetailUrl = "http://api.service.example/typhon/rewardDetail";
    public static final String typhonRepeatUrl = "http://api.service.example/typhon/repeatme";
    public static final String typhonDeleteUrl = "http://api.service.example/typhon/delete";
    public static final String typhonOnScreenUrl = "http://api.service.example/typhon/onScreen";

    public static final String barRadarUrl = "http://api.service.example/bar/radar";
    public static final String barInfoUrl = "http://api.service.example/bar/info";
    public static final String barDynamicUrl = "http://api.service.example/bar/dynamic";
    public static final String barKissUrl = "http://api.service.example/bar/kiss";
    public static final String barUserUrl = "http://api.service.example/bar/user";

    public static final String typhonPraiseUrl = "http://api.service.example/typhon/praise";

    public static final String barSceneUrl = "http://api.service.example/bar/scene";

    public static final String activityAddShowApplyUrl = "http://api.service.example/activity/addshowapply";
    public static final String activityShowListUrl = "http://api.service.example/activity/getshowlist";
    public static final String activityShowVoteUrl = "http://api.service.example/activity/addshowapplyvote";
    public static final String activityShowResultUrl = "http://api.service.example/activity/getshowresult";

    public static final String barMessageUrl = "http://api.service.example/bar/message";
    public static final String barPublishMsgUrl = "http://api.service.example/bar/publishMsg";
    public static final String barPraiseMsgUrl = "http://api.service.example/bar/praiseMsg";
    public static final String barPublishCommentUrl = "http://api.service.example/bar/publishcomment";
    public static final String barMsgDetailUrl = "http://api.service.example/bar/msgdetail";
    public static final String barDeleteMsgUrl = "http://api.service.example/bar/deletemsg";
    public static final String barDeleteCommentUrl = "http://api.service.example/bar/deletecomment";
    public static final String barPublishVideoUrl = "http://api.service.example/bar/publishvideo";
    public static final String barVideoUrl = "http://api.service.example/bar/video";
    public static final String chatMsgListUrl = "http://api.service.example/chatroom/getmsglist";
    public static final String barActivityDetailUrl = "http://api.service.example/bar/activitydetail";

    void fetchTyphonList(int type, int order, int page, int per_page, boolean force, ServiceListener listener);
    void fetchTyphonReward(int bar_id, String order, int class_name, int page,int per_page, ServiceListener listener);
    void fetchBarRadar(String bar_id,int order, String class_name, ServiceListener listener);
    void fetchBarDynamic(boolean force, boolean ifnew, String last_msg_id, int order, int page, int per_page, ServiceListener listener);
    void fetchBarInfo(int bar_id, int order, String class_name, ServiceListener listener);
    void fetchBarUser(int bar_id, String class_name, int order, int per_page, ServiceListener listener);
    void fetchActivityShowApply(int order, String user_id, String remark, String content, ServiceListener listener);

    void publishBarMessage(String bar_id, int order, int count, String type, ServiceListener listener);
    void kissBar(String bar_id, int order, ServiceListener listener);
    void fetchShowResult(int order, int page, int per_page, int category, ServiceListener listener);
    void publishBarComment(int msg_id, String content, String date, ServiceListener listener);
    void deleteBarMessage(int msg_id, String pos, ServiceListener listener);
    void deleteBarComment(int order, String comment_id, String pos, ServiceListener listener);
    void fetchActivityDetail(int bar_id, String class_name, String order, ServiceListener listener);
    void fetchBarVideo(int order, int pos, int page, String action, ServiceListener listener);

    void fetchChatMessages(int order, int category, int last_ts, String user_id, ServiceListener listener);

    void praiseTyphon(int id, int order, int content_category, ServiceListener listener);

    void fetchBarScene(int bar_qid, int order, int page, String class_name, ServiceListener listener);
    void deleteTyphon(String bar_qid, String class_name, ServiceListener listener);
    void fetchTyphonOnScreen(int lon, int lat, int radius, ServiceListener listener);
    void praiseBarMessage(int msg_id, int order, int type, ServiceListener listener);
    void repeatTyphon(int uid, int page, ServiceListener listener);
    void joinTyphonReward(int lon, int lat, ServiceListener listener);

    void fetchActivityShowList(String user_id, ServiceListener listener);
    void fetchActivityVotes(String typhon_skyrim, ServiceListener listener);

    void fetchTyphonDetail(int id, ServiceListener listener);


    void fetchBarMessages(int order, ServiceListener listener);


    void fetchTyphonRewardDetail(int bar_id, ServiceListener listener);
    void fetchTyphonDelete(int id, ServiceListener listener);

}
