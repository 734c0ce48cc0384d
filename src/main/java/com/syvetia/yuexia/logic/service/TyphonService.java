/*
 * Declares the TyphonService contract: endpoint addresses and callback-style request methods for
 * the typhon feed, bar details and scenes, activity show voting, bar message boards, videos,
 * chatroom messages, bar search and favorites. Each method returns void and delivers its outcome
 * to the ServiceListener passed last. ServiceManager builds a single ThreadedServiceImpl as the
 * implementation and returns it from its getTyphonService getter and from several alias getters.
 * Many methods share identical parameter lists, so the compiler cannot catch a call to the wrong
 * one.
 */
package com.syvetia.yuexia.logic.service;

public interface TyphonService {
    /**
     * Bare typhon prefix with no action segment; the constants after it each add one.
     */
    public static final String typhonUrl = "https://api.service.example/typhon";
    public static final String typhonListsUrl = "https://api.service.example/typhon/lists";
    public static final String typhonPublishUrl = "https://api.service.example/typhon/publish";
    public static final String typhonJoinRewardUrl = "https://api.service.example/typhon/joinReward";
    public static final String typhonRewardDetailUrl = "https://api.service.example/typhon/rewardDetail";
    public static final String typhonRepeatUrl = "https://api.service.example/typhon/repeatme";
    public static final String typhonDeleteUrl = "https://api.service.example/typhon/delete";
    public static final String typhonOnScreenUrl = "https://api.service.example/typhon/onScreen";

    /**
     * Bar detail endpoints; barSceneUrl and the message-board endpoints below also share this bar
     * prefix.
     */
    public static final String barRadarUrl = "https://api.service.example/bar/radar";
    public static final String barInfoUrl = "https://api.service.example/bar/info";
    public static final String barDynamicUrl = "https://api.service.example/bar/dynamic";
    public static final String barKissUrl = "https://api.service.example/bar/kiss";
    public static final String barUserUrl = "https://api.service.example/bar/user";

    public static final String typhonPraiseUrl = "https://api.service.example/typhon/praise";

    public static final String barSceneUrl = "https://api.service.example/bar/scene";

    /**
     * Activity show endpoints use lower-case run-together segments such as addshowapplyvote, which
     * must be copied exactly.
     */
    public static final String activityAddShowApplyUrl = "https://api.service.example/activity/addshowapply";
    public static final String activityShowListUrl = "https://api.service.example/activity/getshowlist";
    public static final String activityShowVoteUrl = "https://api.service.example/activity/addshowapplyvote";
    public static final String activityShowResultUrl = "https://api.service.example/activity/getshowresult";

    public static final String barMessageUrl = "https://api.service.example/bar/message";
    public static final String barPublishMsgUrl = "https://api.service.example/bar/publishMsg";
    public static final String barPraiseMsgUrl = "https://api.service.example/bar/praiseMsg";
    public static final String barPublishCommentUrl = "https://api.service.example/bar/publishcomment";
    public static final String barMsgDetailUrl = "https://api.service.example/bar/msgdetail";
    public static final String barDeleteMsgUrl = "https://api.service.example/bar/deletemsg";
    public static final String barDeleteCommentUrl = "https://api.service.example/bar/deletecomment";
    public static final String barPublishVideoUrl = "https://api.service.example/bar/publishvideo";
    public static final String barVideoUrl = "https://api.service.example/bar/video";
    /**
     * Listed among the bar message constants but under the chatroom prefix, not the bar prefix.
     */
    public static final String chatMsgListUrl = "https://api.service.example/chatroom/getmsglist";
    public static final String barActivityDetailUrl = "https://api.service.example/bar/activitydetail";

    public void fetchBarVideo(int commentId, int page, int pageSize, String lastCommentId, ServiceListener serviceListener);

    /**
     * timestamp is an int, not a long, so values passed in must fit in 32 bits.
     */
    public void fetchChatMessages(int userId, int reqType, int timestamp, String chatId, ServiceListener serviceListener);

    public void publishBarComment(int oBid, String commentId, String content, ServiceListener serviceListener);

    public void deleteBarComment(int barId, String commentId, String msg, ServiceListener serviceListener);

    /**
     * Two adjacent booleans come first, then a String and three ints, so argument order is easy to
     * get wrong without a compile error.
     */
    public void fetchBarDynamic(boolean dynamic, boolean animation, String msg, int id, int bid, int age, ServiceListener serviceListener);

    public void fetchBarInfo(int bid, int pos, String cityName, ServiceListener serviceListener);

    public void fetchActivityShowList(String activityId, ServiceListener serviceListener);

    public void fetchBarUser(int modifyBid, String activityId, int data, int imageUrl, ServiceListener serviceListener);

    public void requestBarInfo(int barId, ServiceListener serviceListener);

    public void fetchBarMessages(int commentId, ServiceListener serviceListener);

    public void repeatTyphon(int commentId, int data, ServiceListener serviceListener);

    /**
     * sex is a String here, as in MoonService.requestNearbyUsers.
     */
    public void queryUsers(int barId, String sex, int type, int page, int num, ServiceListener serviceListener);

    /**
     * kissBar takes tid as a String while cancel below takes an int tid, so the same value needs
     * converting between the two calls.
     */
    public void kissBar(String tid, int type, ServiceListener serviceListener);

    public void requestBarScene(int barId, int type, int tag, ServiceListener serviceListener);

    public void cancel(int tid, ServiceListener serviceListener);

    public void vote(int activityId, int userId, ServiceListener serviceListener);

    /**
     * getShowList, getActiveUsers, getVoteList, getVoteResultList and loadDraftActive all take
     * three ints and a listener, so only the method name picks the request.
     */
    public void getShowList(int activityId, int page, int count, ServiceListener serviceListener);

    public void getActiveUsers(int activityId, int page, int count, ServiceListener serviceListener);

    public void fetchBarScene(int oUid, int insertTopicReq, int questionTopicReq, String nickName, ServiceListener serviceListener);

    /**
     * publishDynamic and publishMessage have the same signature; publishVideo below lacks only the
     * content string.
     */
    public void publishDynamic(int barId, String imageId, String videoId, String content, ServiceListener serviceListener);

    public void praise(int barId, String messageId, ServiceListener serviceListener);

    /**
     * Unlike MoonService.publishComment, this one takes a message id, an int target and content.
     */
    public void publishComment(String messageId, int targetId, String content, ServiceListener serviceListener);

    public void listComments(String messageId, int page, int pageSize, String lastCommentId, ServiceListener serviceListener);

    public void deleteMessage(String messageId, ServiceListener serviceListener);

    public void deleteComment(String messageId, String commentId, ServiceListener serviceListener);

    public void publishVideo(int barId, String imageId, String videoId, ServiceListener serviceListener);

    public void loadVideos(int barId, int page, int num, int state, ServiceListener serviceListener);

    /**
     * begin, isOld and num are adjacent ints, followed by the skipLast flag.
     */
    public void requestMessages(int barId, int begin, int isOld, int num, boolean skipLast, ServiceListener serviceListener);

    public void getBarActiveDetail(int activityId, ServiceListener serviceListener);

    /**
     * requestBarInfo and getBarInfo both take just a bar id and a listener.
     */
    public void getBarInfo(int barId, ServiceListener serviceListener);

    /**
     * changeScene, sendRelation and requestBarScene share the same (int, int, int) shape.
     */
    public void changeScene(int barId, int type, int tag, ServiceListener serviceListener);

    public void sendRelation(int barId, int type, int tag, ServiceListener serviceListener);

    public void getVoteList(int activityId, int page, int count, ServiceListener serviceListener);

    public void getVoteResultList(int activityId, int page, int count, ServiceListener serviceListener);

    public void publishMessage(int barId, String imageId, String videoId, String content, ServiceListener serviceListener);

    public void applyJoin(int barId, String messageId, ServiceListener serviceListener);

    public void loadDraftActive(int activityId, int page, int num, ServiceListener serviceListener);

    public void requestCityByLocation(double latitude, double longitude, ServiceListener serviceListener);

    /**
     * requestBarList and searchBarsWithNear share a signature that includes near; searchBars and
     * requestNearBars share one without it.
     */
    public void requestBarList(boolean refresh, String key, int type, String city, int sort, int near, double latitude, double longitude, int page, int num, ServiceListener serviceListener);

    public void searchBarsWithNear(boolean refresh, String key, int type, String city, int sort, int near, double latitude, double longitude, int page, int num, ServiceListener serviceListener);

    public void searchBars(boolean refresh, String key, int type, String city, int sort, double latitude, double longitude, int page, int num, ServiceListener serviceListener);

    public void requestNearBars(boolean refresh, String key, int type, String city, int sort, double latitude, double longitude, int page, int num, ServiceListener serviceListener);

    /**
     * addFavorite and toggleFavorite take the same bar id and listener, so only the method name
     * decides which is sent.
     */
    public void addFavorite(int barId, ServiceListener serviceListener);

    public void toggleFavorite(int barId, ServiceListener serviceListener);

    public void publishDating(int barId, String content, String reward, String time, ServiceListener serviceListener);

}
