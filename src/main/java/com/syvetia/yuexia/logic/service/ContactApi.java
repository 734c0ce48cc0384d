/*
 * Declares the contact-side operations a service class must provide: relations and attention, fan,
 * friend and black lists, user lookup and search, remarks, praise, reports, gifts, albums and some
 * account actions. Each method returns void and takes a ServiceListener last, so any result must
 * come back through that listener rather than a return value. RequestHelper's post methods queue
 * such listener calls on MainLogic.mMainHandler. Endpoint addresses sit beside the methods as
 * constants.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.LoginUser;

public interface ContactApi {
	
	/**
	 * Fields in an interface are implicitly public, static and final, so these endpoint constants
	 * are compile-time values that any implementing class can use unqualified.
	 */
	public static final String RELATION_URL = "https://api.service.example/contact/relation"; // 关系
	public static final String ATTENTION_LIST_URL = "https://api.service.example/contact/attentionList"; // 关注列表
	public static final String FANS_LIST_URL = "https://api.service.example/contact/fansList"; // 粉丝列表
	public static final String USER_INFO_URL = "https://api.service.example/contact/userinfo"; // 用户信息
	public static final String FRIEND_LIST_URL = "https://api.service.example/contact/friendsList"; // 好友列表
	public static final String BLACK_LIST_URL = "https://api.service.example/contact/blackList"; // 黑名单
	public static final String REMARK_URL = "https://api.service.example/contact/remark"; // 备注修改
	public static final String CONTACT_SEARCH_URL = "https://api.service.example/contact/search"; // 搜索
	public static final String CONTACT_PRAISE_URL = "https://api.service.example/contact/praise"; // 点赞
	public static final String SET_STAR_FRIEND_URL = "https://api.service.example/contact/setStarFriend"; // 设置特别关心
	public static final String WHISTLEBLOW_URL = "https://api.service.example/whistleblowing/whistleblow";//举报
	public static final String GIFT_OF_USER_URL = "https://api.service.example/gift/giftofuser"; // 送出和收到的礼物

	/**
	 * changeRelation, updateRelation and changeAttention share this exact parameter list,
	 * including an untyped tag, so an implementation must supply all three as separate methods.
	 */
	public void changeRelation(int id, int type, int actionType, Object tag, ServiceListener listener);

	public void requestList(int type, ServiceListener listener);

	public void loadUser(int otherId, boolean forceRefresh, ServiceListener listener);

	public void addCallback(ServiceListener listener);

	public void loadFansList(ServiceListener listener);

	public void requestBlackList(ServiceListener listener);

	public void modifyRemark(int contactId, String remark, ServiceListener listener);

	public void searchUser(int userId, ServiceListener listener);

	public void praiseContact(int contactId, ServiceListener listener);

	public void setStarFriend(int otherId, ServiceListener listener);

	public void reportAccount(int toUid, int type, String reason, String contentId, ServiceListener listener);

	public void getUserGifts(int objectId, int page, int num, ServiceListener listener);

	public void updateRelation(int id, int type, int actionType, Object tag, ServiceListener listener);

	public void changeAttention(int id, int type, int actionType, Object tag, ServiceListener listener);

	public void requestUserInfo(int otherId, boolean forceRefresh, ServiceListener listener);

	public void sendGift(int otherId, boolean forceRefresh, ServiceListener listener);

	public void sendVerifyCode(String mobile, int type, ServiceListener listener);

	/**
	 * Overloaded with the LoginUser variant below; Java chooses between them by argument types, so
	 * a call with three Strings and a listener always resolves here.
	 */
	public void register(String mobile, String verifyCode, String password, ServiceListener listener);

	public void register(LoginUser loginUser, ServiceListener listener);

	public void logout(ServiceListener listener);

	public void changePassword(String oldPassword, String newPassword, ServiceListener listener);

	public void submitFeedback(String content, ServiceListener listener);

	/**
	 * Takes the same parameters in the same order as MiscApi's loadAlbum and requestAlbum, so the
	 * same arguments can be passed to any of the three.
	 */
	public void viewAlbum(int userId, int page, int pageSize, boolean forceRefresh, ServiceListener listener);

	public void updateUserInfo(String nick, String signature, String birthday, ServiceListener listener);

	public void getActiveUsers(int activityId, int page, int count, ServiceListener listener);

}
