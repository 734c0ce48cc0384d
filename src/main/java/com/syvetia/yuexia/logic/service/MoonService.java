package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public interface MoonService {

    public static final String allWeekRankUrl = "http://api.service.example/rank/allWeekRank";
    public static final String introductionUrl = "http://api.service.example/rank/introduction";
    public static final String barMarkUrl = "http://api.service.example/bar/mark";
    public static final String barFavoriteUrl = "http://api.service.example/bar/favorite";
    public static final String meetingListsUrl = "http://api.service.example/meeting/lists";
    public static final String meetingPublishUrl = "http://api.service.example/meeting/publish";
    public static final String meetingDetailUrl = "http://api.service.example/meeting/detail";
    public static final String meetingCommentUrl = "http://api.service.example/meeting/comment";
    public static final String meetingReplyCommentUrl = "http://api.service.example/meeting/replyComment";
    public static final String meetingDeleteCommentUrl = "http://api.service.example/meeting/delcomment";
    public static final String meetingDeleteUrl ="http://api.service.example/meeting/delete";
    public static final String meetingNearbyUrl = "http://api.service.example/meeting/nearby";
    public static final String shareActivityUrl = "http://api.service.example/share/activity";
    public static final String shareVideoUrl = "http://api.service.example/share/video";

    public static final String newBarCityUrl = "http://api.service.example/newbar/city";
    public static final String newBarListsUrl = "http://api.service.example/newbar/lists";
    public static final String forumAddUrl = "http://api.service.example/forum/add";
    public static final String forumJoinUrl = "http://api.service.example/forum/join";
    public static final String forumAuditUrl = "http://api.service.example/forum/audit";
    public static final String forumDetailsUrl = "http://api.service.example/forum/details";
    public static final String forumExitsUrl = "http://api.service.example/forum/exits";
    public static final String forumRenameUrl = "http://api.service.example/forum/rename";

    public static final String barUrl = "http://api.service.example/bar";

    public static final String nearUserEventsUrl = "http://api.service.example/events/nearuserevents";
    public static final String eventsListUrl = "http://api.service.example/events/eventslist";
    public static final String eventsInfoUrl = "http://api.service.example/events/eventsinfo";
    public static final String eventsSaveUrl = "http://api.service.example/events/eventssave";
    public static final String eventsDeleteUrl = "http://api.service.example/events/eventsdel";
    public static final String eventsJoinUrl = "http://api.service.example/events/eventsjoin";
    public static final String eventsCommentSaveUrl = "http://api.service.example/events/eventscommentsave";
    public static final String eventsCommentDeleteUrl = "http://api.service.example/events/eventscommentdel";
    public static final String eventsJoinUsersUrl = "http://api.service.example/events/eventsjoinusers";

    public static final String nearUserUrl = "http://api.service.example/nearby/nearuser";

    public static final String barCharmUrl = "http://api.service.example/rank/barcharm";
    public static final String cityCharmUrl = "http://api.service.example/rank/citycharm";
    public static final String weekCharmUrl = "http://api.service.example/rank/weekcharm";
    public static final String weekRichUrl = "http://api.service.example/rank/weekrich";
    public static final String userBarCharmUrl = "http://api.service.example/rank/userbarcharm";

    public static final String accountTypeUrl = "http://api.service.example/account/getaccounttype";

    public static final String whistleblowUrl = "http://api.service.example/whistleblowing/whistleblow";

    public static final String alipayGoodsUrl = "http://api.service.example/pay/alipaygoods";

    public static final String shakeUsersUrl = "http://api.service.example/shake/shakeusers";

    public static final String shareMeetingUrl = "http://api.service.example/share/meeting";
    public static final String shareUserUrl = "http://api.service.example/share/user";

    public static final String barCityUrl = "http://api.service.example/bar/city";

    void fetchNearbyUsers(double longitude, double latitude, int sex, int range, String birth, ServiceListener listener);
    void fetchNearbyBars(double longitude, double latitude, ServiceListener listener);
    // 获取排行榜通用接口
    // ifCity 0国家  1城市  2酒吧  3拉黑/被拉黑排行
    void fetchRankPage(int ifCity, int Bar_city_id, int longitude, int latitude, int week, ServiceListener listener);



    /**
     * 发布活动
     * @param type  邀约加入时类型必填:1:自己加入,2:邀请加入
     * @param forum_id  如果邀请加入，必须传入论坛id和用户id
     * @param category 活动类型，1：周末约，2：线上约
     * @param title 活动标题
     * @param place 地点
     * @param max_join_number 人数
     * @param time 活动时间
     * @param content 活动内容
     * @param listener
     */
    void publishMeeting(int type, int forum_id, int category, String title, String place, int max_join_number, String time, String content, ServiceListener listener);

    /**
     * 获取活动列表
     * @param param_class 1:周末约,2:线上约
     * @param page 页数
     * @param order info判断
     * @param per_page 每页数量
     * @param listener
     */
    void fetchMeetingList(int param_class, int page, String order, int per_page, ServiceListener listener);

    /**
     * 获取活动详情
     * @param activity_id 活动ID
     * @param class_name META/DETAIL ,详情时值为DETAIL
     * @param page 页数
     * @param order 对应detail.html中$config中的order
     * @param listener
     */
    void fetchMeetingDetail(int activity_id, String class_name, String page, String order, ServiceListener listener);

    /**
     * 获取酒吧详情（动态，详情）
     * @param bar_id 酒吧ID
     * @param page 页码
     * @param per_page 每页数量
     * @param order kiss/radar(kiss-动态  radar-详情) 默认为kiss
     * @param listener
     */
    void fetchBarList(String bar_id, int page, int per_page, String order, ServiceListener listener);

    /**
     * 获取酒吧互动记录（酒吧动态，酒吧详情）
     * @param bar_id 酒吧ID
     * @param order bar_moving(动态),bar_detail（详情）
     * @param type fix(最新),new(更多)
     * @param listener
     */
    void fetchBarComments(String bar_id, int order, int type, ServiceListener listener);

    /**
     * 批量邀请好友进酒吧（酒吧详情）
     * @param bar_id 酒吧ID
     * @param uids 用户数组
     * @param remark 邀请语
     * @param listener
     */
    void sendBarInvite(String bar_id, List<User> uids, String remark, ServiceListener listener);

    /**
     * 获取附近的活动列表
     * @param refresh 刷新标志
     * @param page 页码
     * @param per_page 页码数量
     * @param longitude 经度
     * @param latitude 纬度
     * @param listener
     */
    void fetchNearbyEvents(boolean refresh, double longitude,double latitude, int page, int per_page, ServiceListener listener);

    /**
     * 获取活动列表
     * @param refresh 刷新标志
     * @param page 页码
     * @param type 类型:1:周末约,2:线上约
     * @param time_type 活动开始时间 开始时间戳～结束时间戳
     * @param city 活动城市
     * @param listener
     */
    void fetchEventsList(boolean refresh, int page, int type, String time_type, int city, ServiceListener listener);

    /**
     * 获取活动信息
     * @param refresh 刷新标志
     * @param event_id 活动ID
     * @param listener
     */
    void fetchEventsInfo(boolean refresh, int event_id, ServiceListener listener);

    /**
     * 保存活动
     * @param refresh 刷新标志
     * @param title 活动标题
     * @param type 类型
     * @param place 地点
     * @param max_join_number 最大加入人数
     * @param longitude 经度
     * @param latitude 纬度
     * @param begin_time 活动开始时间
     * @param end_time 活动结束时间
     * @param listener
     */
    void saveEvent(boolean refresh, String title, int type, String place, int max_join_number, double longitude, double latitude, int begin_time, int end_time, ServiceListener listener);

    void saveEventWithRadius(boolean refresh, String title, int type, String place, int max_join_number, int radius, double longitude, double latitude, int begin_time, int end_time, ServiceListener listener);

    /**
     * 根据标签获取活动列表
     * @param refresh 刷新标志
     * @param label 标签
     * @param listener
     */
    void fetchEventsByTag(boolean refresh, String label, ServiceListener listener);

    /**
     * 获取城市魅力榜
     * @param longitude 经度
     * @param latitude 纬度
     * @param listener
     */
    void fetchCityCharm(double longitude, double latitude, ServiceListener listener);

    /**
     * 删除活动评论
     * @param activity_id 活动ID
     * @param comment_id 评论ID
     * @param uid 用户ID
     * @param ts 时间戳
     * @param listener
     */
    void deleteMeetingComment(int activity_id, int comment_id, int uid, String ts, ServiceListener listener);

    /**
     * 服务器端添加用户
     * @param forum_id 论坛ID
     * @param uids 用户数组
     * @param listener
     */
    void addUsersToForum(int forum_id, List<User> uids, ServiceListener listener);

    /**
     * 加入论坛
     * @param forum_id 论坛qid
     * @param code 申请码
     * @param listener
     */
    void joinForum(String forum_id, String code, ServiceListener listener);

    /**
     * 获取附近的活动用户
     * @param refresh 刷新标志
     * @param longitude 经度
     * @param latitude 纬度
     * @param page 页码
     * @param per_page 页码数量
     * @param listener
     */
    void fetchNearbyEventUsers(boolean refresh, double longitude,double latitude, int page, int per_page, ServiceListener listener);

    /**
     * 根据城市获取活动
     * @param refresh 刷新标志
     * @param city 城市
     * @param listener
     */
    void fetchEventsByCity(boolean refresh, String city, ServiceListener listener);

    /**
     * 私聊重命名
     * @param type 2:需要时间戳，9：自带时间
     * @param forum_id 论坛id
     * @param ts 时间戳
     * @param forum_name 论坛名字
     * @param listener
     */
    void renameForum(int type, int forum_id, int ts, String forum_name, ServiceListener listener);

    /**
     * 获取论坛详情
     * @param forum_id 论坛ID
     * @param ts 时间戳
     * @param listener
     */
    void fetchForumDetails(int forum_id, String ts, ServiceListener listener);

    /**
     * 退出论坛
     * @param forum_id 论坛ID
     * @param code 申请码
     * @param listener
     */
    void exitForum(String forum_id, String code, ServiceListener listener);

    /**
     * 获取感兴趣的人群列表
     * @param user_charm 标签
     * @param page 页码
     * @param per_page 页码数量
     * @param listener
     */
    void fetchWeekRich(int user_charm, int page, int per_page, ServiceListener listener);

    /**
     * 对活动评论
     * @param topic_uid 话题发出人ID
     * @param topic_id 话题ID
     * @param uid 评论者ID
     * @param content 评论内容
     * @param listener
     */
    void replyMeetingComment(int topic_uid, int topic_id,int uid, String content, ServiceListener listener);

    /**
     * 获取分享的活动
     * @param activity_id 活动ID
     * @param page 页码
     * @param per_page 页码数量
     * @param listener
     */
    void fetchShareMeeting(int activity_id, int page , int per_page, ServiceListener listener);

    /**
     * 获取用户角色
     * @param ts 时间戳
     * @param listener
     */
    void fetchAccountType(int uid, int type, int ts, ServiceListener listener);

    /**
     * 获取分享的用户
     * @param email 邮箱
     * @param listener
     */
    void fetchShareUser(String email, ServiceListener listener);

    /**
     * 获取酒吧列表
     * @param city 城市
     * @param page 页码
     * @param listener
     */
    void fetchBarCity(int city, int page, ServiceListener listener);

    /**
     * 获取酒吧魅力值
     * @param bar_id 酒吧ID
     * @param listener
     */
    void fetchBarCharm(String bar_id, ServiceListener listener);

    /**
     * 提交举报内容
     * @param uid 举报用户ID
     * @param blowed_id 被举报用户ID
     * @param listener
     */
    void submitWhistleblow(int uid, int blowed_id, ServiceListener listener);

    /**
     * 获取用户排名
     * @param choise 标签
     * @param listener
     */
    void fetchUserBarCharm(String choise, ServiceListener listener);

    /**
     * 获取充值商品列表
     * @param uid 用户ID
     * @param listener
     */
    void fetchAlipayGoods(String uid, ServiceListener listener);

    /**
     * 获取摇一摇列表
     * @param page 页码
     * @param listener
     */
    void fetchShakeUsers(int page, ServiceListener listener);

    /**
     * 获取周排行魅力榜
     * @param Bar_city_id 酒吧或者城市ID
     * @param listener
     */
    void fetchWeekCharm(String Bar_city_id, ServiceListener listener);

    /**
     * 获取全部周排行榜
     * @param page 页码
     * @param listener
     */
    void fetchAllWeekRank(int page, ServiceListener listener);

    /**
     * 获取规则介绍
     * @param listener
     */
    void fetchIntroduction(ServiceListener listener);

    /**
     * 获取新酒吧列表
     * @param city 城市
     * @param listener
     */
    void fetchNewBarLists(String city, ServiceListener listener);

    /**
     * 获取城市列表
     * @param type 类型
     * @param listener
     */
    void fetchCityList(int type, ServiceListener listener);

    /**
     * 获取活动参加人列表
     * @param listener
     */
    void fetchEventsJoinUsers(ServiceListener listener);

    /**
     * 获取线上约
     * @param type 1暂时
     * @param listener
     */
    void fetchMeetingNearby(int type, ServiceListener listener);

    /**
     * 邀请审核(管理员)
     * @param forum_id
     * @param listener
     */
    void fetchForumAudit(int forum_id, ServiceListener listener);

    /**
     * 分享活动
     * @param uid 用户ID
     * @param listener
     */
    void fetchShareActivity(int uid, ServiceListener listener);

    /**
     * 分享视频
     * @param uid
     * @param listener
     */
    void fetchShareVideo(int uid, ServiceListener listener);
}
