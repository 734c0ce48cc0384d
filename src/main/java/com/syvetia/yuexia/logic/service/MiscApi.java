/*
 * Declares the remaining service calls: tasks and daily sign-in, account binding, profile and
 * password changes, album photos, gifts, visitors, the redemption store, feedback, version checks
 * and a file download. Each method returns void and passes its outcome to the trailing
 * ServiceListener. Several methods repeat another's parameter list under a different name.
 * ContactApi declares changePassword and submitFeedback with identical signatures, so a class
 * implementing both interfaces satisfies each pair with one method.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.Photo;

import java.util.List;

public interface MiscApi {

	public static final String TASK_INFO_URL = "https://api.service.example/task/gettaskinfo"; // 获取任务信息
	public static final String BIND_PHONE_URL = "https://api.service.example/task/bindphone"; // 绑定手机号
	public static final String BIND_WEIBO_URL = "https://api.service.example/task/bindweibo"; // 绑定微博
	public static final String BIND_QQ_URL = "https://api.service.example/task/bindqq"; // 绑定QQ
	public static final String BIND_WEIXIN_URL = "https://api.service.example/task/bindWeiXin"; // 绑定微信
	public static final String UPDATE_USER_INFO_URL = "https://api.service.example/user/updateuserinfo";
	public static final String VIEW_ALBUM_URL = "https://api.service.example/user/viewalbum"; // 获取个人相册照片
	public static final String PRAISE_PHOTO_URL = "https://api.service.example/user/praisephoto"; // 给照片点赞
	public static final String DEL_PHOTO_URL = "https://api.service.example/user/delphoto"; // 删除图片
	public static final String MOVE_UPLOAD_PIC_URL = "https://api.service.example/user/moveuploadpic"; // 上传图片
	public static final String GIFT_FROM_FRIEND_URL = "https://api.service.example/gift/giftfromfriend"; // 好友收到的礼物	
	public static final String FROM_VISIT_URL = "https://api.service.example/user/fromvisit";
	public static final String KISSED_URL = "https://api.service.example/user/kissed";
	public static final String PRAISE_MY_PHOTO_URL = "https://api.service.example/user/praisemyphoto";
	public static final String GET_GIFT_LIST_URL = "https://api.service.example/gift/getgiftlist"; // 获取礼物列表
	public static final String GIFT_PURCHASE_SEND_URL = "https://api.service.example/gift/giftpurchasesend"; // 购买赠送礼物
 	public static final String VISITOR_URL = "https://api.service.example/contact/visitor";//访客
	public static final String CHANGE_PASSWORD_URL = "https://api.service.example/user/changepwd";//修改密码
	public static final String ADVICE_URL = "https://api.service.example/advice";//意见反馈
	public static final String VERSION_START_URL = "https://api.service.example/version/start";//启动版本
	public static final String CHECK_VERSION_URL = "https://api.service.example/checkversion";//检查更新
	public static final String USER_CHARM_RICH_URL = "https://api.service.example/user/usercharmandrich";//魅力值和财富值
	public static final String MY_MEETING_URL = "https://api.service.example/meeting/mymeeting";//我的meeting
	public static final String MY_DYNAMIC_URL = "https://api.service.example/bar/myDynamic";//我的吧动态
	public static final String DAILY_LOGIN_INFO_URL = "https://api.service.example/task/dailylogininfo";//当前连签情况
	public static final String GET_CRON_URL = "https://api.service.example/task/getcron";//获取每日任务列表
	public static final String TASK_URL = "https://api.service.example/task";//获取任务列表
	public static final String REDEMPTION_URL = "https://api.service.example/redemption";//商城兑换页面
	public static final String SHARE_JIFEN_URL = "https://api.service.example/share/jifen";//转发上传jifen
	public static final String REDEMPTION_BARTER_URL = "https://api.service.example/redemption/barter";//商城兑换接口

	public void checkVersion(ServiceListener listener);

	/**
	 * The three String arguments are positional and share a type, so the compiler cannot catch
	 * them being passed in the wrong order.
	 */
	public void exchangeRedemption(String uid_str, String uid_code, String uid_str2, ServiceListener listener);

	public void query(boolean useCache, ServiceListener listener);

	public void shareJifen(int id, ServiceListener listener);

	public void reportDeviceId(String uniqueId, ServiceListener listener);

	public void requestUserInfo(ServiceListener listener);

	public void getMyDatingList(int page, int pageSize, ServiceListener listener);

	public void getMyCommunityDynamic(int oid, int page, int num, String id, ServiceListener listener);

	public void getDailyLoginInfo(ServiceListener listener);

	/**
	 * requestTaskReward and getTaskReward below share the signature (int, ServiceListener), and
	 * both must be implemented.
	 */
	public void requestTaskReward(int tid, ServiceListener listener);

	public void getRedemptionList(int page, int num, ServiceListener listener);

	public void redemptionBarter(int id, String name, String phone, ServiceListener listener);

	public void bindPhone(String flag, String title, String content, ServiceListener listener);

	public void getAlbum(String verifyCode, ServiceListener listener);

	public void sendAdvice(String token, ServiceListener listener);

	public void getTaskCron(String gid, ServiceListener listener);

	public void updateProfile(String nick, String signature, String birthday, ServiceListener listener);

	/**
	 * loadAlbum and requestAlbum take the same five parameters in the same order, and
	 * ContactApi.viewAlbum matches them too.
	 */
	public void loadAlbum(int userId, int page, int pageSize, boolean forceRefresh, ServiceListener listener);

	/**
	 * The boolean praise comes before three ints, type, userId and photoId, whose order the
	 * compiler cannot check because they share a type.
	 */
	public void praisePhoto(boolean praise, int type, int userId, int photoId, ServiceListener listener);

	/**
	 * The only method here that takes a collection; the caller passes whole Photo beans rather
	 * than ids.
	 */
	public void updateAlbum(List<Photo> photos, ServiceListener listener);

	public void moveUploadPic(int uid, String groupId, int operation, int targetType, ServiceListener listener);

	public void getReceivedGifts(int page, int num, ServiceListener listener);

	public void fromVisit(int userId, int page, int locate, ServiceListener listener);

	public void getKissedList(int page, int pageSize, ServiceListener listener);

	/**
	 * direction is the fourth int in a row after photoId, page and count, so passing these out of
	 * order still compiles.
	 */
	public void getPraiseUsers(int photoId, int page, int count, int direction, ServiceListener listener);

	public void loadGiftList(ServiceListener listener);

	public void purchaseGift(int toUid, int giftId, ServiceListener listener);

	/**
	 * getVisitors and loadVisitors share this exact parameter list of oid, type, page, count and
	 * listener.
	 */
	public void getVisitors(int oid, int type, int page, int count, ServiceListener listener);

	public void changePassword(String oldPassword, String newPassword, ServiceListener listener);

	public void submitFeedback(String content, ServiceListener listener);

	public void queryById(int id, ServiceListener listener);

	public void getTaskReward(int tid, ServiceListener listener);

	public void requestAlbum(int userId, int page, int pageSize, boolean forceRefresh, ServiceListener listener);

	public void loadVisitors(int oid, int type, int page, int count, ServiceListener listener);

	public void shareActive(String id, ServiceListener listener);

	/**
	 * The only method that takes a url, a target dir and a fileName as separate Strings; how they
	 * combine into a path is left to the implementation.
	 */
	public void download(String url, String dir, String fileName, ServiceListener listener);

}
