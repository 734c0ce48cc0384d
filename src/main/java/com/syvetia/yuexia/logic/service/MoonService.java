/*
 * Declares the MoonService contract: endpoint addresses and callback-style request methods for
 * rankings, bars, meetings, events, forums, nearby users, shares, reporting and payment. Every
 * method returns void and takes a ServiceListener as its last argument, which is where results
 * must arrive. ServiceManager builds a single RemoteService as the implementation and returns it
 * from its getMoonService getter and from many alias getters. Callers therefore never wait on a
 * return value and must handle the outcome inside the listener.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public interface MoonService {

    /**
     * Interface fields are implicitly public, static and final, so callers and implementations can
     * read them as MoonService.allWeekRankUrl without an instance.
     */
    public static final String allWeekRankUrl = "https://api.service.example/rank/allWeekRank";
    public static final String introductionUrl = "https://api.service.example/rank/introduction";
    public static final String barMarkUrl = "https://api.service.example/bar/mark";
    public static final String barFavoriteUrl = "https://api.service.example/bar/favorite";
    /**
     * Meeting endpoints share one path prefix, but delete-comment and delete use the path segments
     * delcomment and delete, so a text search for deleteComment will not find the endpoint value.
     */
    public static final String meetingListsUrl = "https://api.service.example/meeting/lists";
    public static final String meetingPublishUrl = "https://api.service.example/meeting/publish";
    public static final String meetingDetailUrl = "https://api.service.example/meeting/detail";
    public static final String meetingCommentUrl = "https://api.service.example/meeting/comment";
    public static final String meetingReplyCommentUrl = "https://api.service.example/meeting/replyComment";
    public static final String meetingDeleteCommentUrl = "https://api.service.example/meeting/delcomment";
    public static final String meetingDeleteUrl ="https://api.service.example/meeting/delete";
    public static final String meetingNearbyUrl = "https://api.service.example/meeting/nearby";
    public static final String shareActivityUrl = "https://api.service.example/share/activity";
    public static final String shareVideoUrl = "https://api.service.example/share/video";

    /**
     * The newbar and forum groups are separate path prefixes from the plain bar group above,
     * although some of their methods also deal with bars or groups.
     */
    public static final String newBarCityUrl = "https://api.service.example/newbar/city";
    public static final String newBarListsUrl = "https://api.service.example/newbar/lists";
    public static final String forumAddUrl = "https://api.service.example/forum/add";
    public static final String forumJoinUrl = "https://api.service.example/forum/join";
    public static final String forumAuditUrl = "https://api.service.example/forum/audit";
    public static final String forumDetailsUrl = "https://api.service.example/forum/details";
    public static final String forumExitsUrl = "https://api.service.example/forum/exits";
    public static final String forumRenameUrl = "https://api.service.example/forum/rename";

    /**
     * Unlike the other bar constants, this one has no action segment after the bar prefix.
     */
    public static final String barUrl = "https://api.service.example/bar";

    /**
     * Event paths are lower-case run-together words such as eventscommentdel, unlike the
     * camel-case meeting paths, so new constants must copy the server spelling exactly.
     */
    public static final String nearUserEventsUrl = "https://api.service.example/events/nearuserevents";
    public static final String eventsListUrl = "https://api.service.example/events/eventslist";
    public static final String eventsInfoUrl = "https://api.service.example/events/eventsinfo";
    public static final String eventsSaveUrl = "https://api.service.example/events/eventssave";
    public static final String eventsDeleteUrl = "https://api.service.example/events/eventsdel";
    public static final String eventsJoinUrl = "https://api.service.example/events/eventsjoin";
    public static final String eventsCommentSaveUrl = "https://api.service.example/events/eventscommentsave";
    public static final String eventsCommentDeleteUrl = "https://api.service.example/events/eventscommentdel";
    public static final String eventsJoinUsersUrl = "https://api.service.example/events/eventsjoinusers";

    public static final String nearUserUrl = "https://api.service.example/nearby/nearuser";

    /**
     * The charm and rich rankings use lower-case segments while allWeekRankUrl above uses camel
     * case, though both live under the rank prefix.
     */
    public static final String barCharmUrl = "https://api.service.example/rank/barcharm";
    public static final String cityCharmUrl = "https://api.service.example/rank/citycharm";
    public static final String weekCharmUrl = "https://api.service.example/rank/weekcharm";
    public static final String weekRichUrl = "https://api.service.example/rank/weekrich";
    public static final String userBarCharmUrl = "https://api.service.example/rank/userbarcharm";

    public static final String accountTypeUrl = "https://api.service.example/account/getaccounttype";

    public static final String whistleblowUrl = "https://api.service.example/whistleblowing/whistleblow";

    public static final String alipayGoodsUrl = "https://api.service.example/pay/alipaygoods";

    public static final String shakeUsersUrl = "https://api.service.example/shake/shakeusers";

    public static final String shareMeetingUrl = "https://api.service.example/share/meeting";
    public static final String shareUserUrl = "https://api.service.example/share/user";

    public static final String barCityUrl = "https://api.service.example/bar/city";

    /**
     * Paged bar search by keyword, type and city, with a sort code and a latitude and longitude
     * pair; requestBarList below takes the same arguments plus an int near between sort and lat.
     */
    public void searchBars(boolean isGuest, String key, int type, String city, int sort, double lat, double lng, int page, int num, ServiceListener l);

    /**
     * nearUserEvents and eventsList take identical argument lists, so calling the wrong one still
     * compiles; only the chosen method tells them apart.
     */
    public void nearUserEvents(boolean isGuest, double lat, double lng, int page, int pageSize, ServiceListener l);

    public void eventsList(boolean isGuest, double lat, double lng, int page, int pageSize, ServiceListener l);

    public void eventInfo(boolean isGuest, int eventId, ServiceListener l);

    /**
     * Eight values come before the listener, three of them adjacent ints (typeid, ueid, bid), so
     * swapping any two of these compiles without complaint.
     */
    public void saveEvent(int typeid, int ueid, int bid, String address, String location, int joinNum, String pic, String remark, ServiceListener l);

    public void deleteEvent(int eventId, ServiceListener l);

    public void joinEvent(int eventId, ServiceListener l);

    /**
     * inreplyId sits between eventId and ueid; all three are ints, so argument order must be
     * checked by hand.
     */
    public void saveEventComment(int eventId, int inreplyId, int ueid, String postString, ServiceListener l);

    public void deleteEventComment(int commentId, ServiceListener l);

    public void eventJoinUsers(int eventId, int page, int num, ServiceListener l);

    public void requestNearbyUsers(boolean useCache, int page, int num, String sex, int hasPhoto, ServiceListener l);

    public void requestRanking(int barid, ServiceListener l);

    /**
     * requestRankingList and getRankingList both take a boolean and a city, but the boolean is
     * named isHot in one and isFriendRank in the other.
     */
    public void requestRankingList(boolean isHot, String city, ServiceListener l);

    public void weekCharm(ServiceListener l);

    public void weekRich(ServiceListener l);

    public void getRankingList(boolean isFriendRank, String city, ServiceListener l);

    public void loadGoods(int ueid, int pageIndex, int pageSize, ServiceListener l);

    /**
     * touid and fromuid are adjacent ints, so reversing them compiles and is not caught.
     */
    public void whistleblow(int touid, int fromuid, String msg, int reason, ServiceListener listener);

    public void requestPayment(int cId, int level, int type, int ueid, int requestId, ServiceListener listener);

    public void shakeUsers(int ueid, int type, ServiceListener l);

    public void shareActive(String city, ServiceListener l);

    public void shareUser(int mid, ServiceListener l);

    /**
     * barCity and barCity2 share the same signature; only the method name separates the two
     * requests.
     */
    public void barCity(double lat, double lng, ServiceListener l);

    public void allWeekRank(String city, int pageIndex, int pageSize, ServiceListener l);

    public void requestRankingRule(int type, int uId, ServiceListener l);

    public void setWantGo(int mbId, ServiceListener l);

    public void loadWantGoUsers(int bid, int page, int num, String order, ServiceListener l);

    public void queryDatings(int ueid, int page, int num, String type, ServiceListener l);

    public void publishMeeting(int paystatus, String luid, String pid, String pcatename, ServiceListener l);

    public void loadComments(String ouid, int pageIndex, int pageSize, String address, ServiceListener listener);

    /**
     * Comment methods here identify targets by String ids, while the event comment methods above
     * use int ids.
     */
    public void publishComment(String issueid, String text, ServiceListener listener);

    public void replyComment(String commentid, String replycontent, ServiceListener listener);

    public void deleteComment(String commentid, ServiceListener listener);

    public void deleteActive(String issueid, ServiceListener listener);

    public void requestNearbyDatings(double latitude, double longitude, int pageIndex, int pageSize, String address, ServiceListener listener);

    public void requestShareInfo(String uid, ServiceListener l);

    public void requestVideoShareUrl(String uid, ServiceListener l);

    public void barCity2(double lat, double lng, ServiceListener l);

    /**
     * Same arguments as searchBars plus the int near, placed before the coordinates.
     */
    public void requestBarList(boolean isGuest, String key, int type, String city, int sort, int near, double lat, double lng, int page, int num, ServiceListener l);

    public void createGroup(String uid, ServiceListener listener);

    /**
     * Members are passed as a List of User objects; exitForum and manageGroup take lists in the
     * same way.
     */
    public void joinGroup(String uid, List<User> ids, String wantannounce, ServiceListener listener);

    public void auditForum(int ueid, int gid, int pageIndex, ServiceListener listener);

    public void forumDetails(int gid, ServiceListener listener);

    public void exitForum(int gid, List<User> list, ServiceListener listener);

    public void renameForum(int gId, String name, ServiceListener listener);

    public void requestRankIntroduction(int uid, int barId, ServiceListener l);

    public void requestFavoriteBar(int barId, ServiceListener l);

    public void getMyDatingList(int page, int pageSize, ServiceListener l);

    /**
     * getDraftActive and loadDraftActive have identical parameters; TyphonService also declares a
     * loadDraftActive with this shape.
     */
    public void getDraftActive(int activityId, int page, int num, ServiceListener l);

    public void loadDraftActive(int activityId, int page, int num, ServiceListener l);

    /**
     * TyphonService declares a getShowList with the same parameter types, so a class implementing
     * both interfaces would satisfy both with one method.
     */
    public void getShowList(int activityId, int page, int count, ServiceListener l);

    public void manageGroup(int groupId, List<User> users, ServiceListener l);

    public void fetchShareUser(int groupId, int userId, int type, ServiceListener l);

}
