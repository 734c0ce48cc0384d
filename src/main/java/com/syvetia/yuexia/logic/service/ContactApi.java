package com.syvetia.yuexia.logic.service;

public interface ContactApi {
	
	public static final String RELATION_URL = "http://api.service.example/contact/relation"; // 关系
	public static final String ATTENTION_LIST_URL = "http://api.service.example/contact/attentionList"; // 关注列表
	public static final String FANS_LIST_URL = "http://api.service.example/contact/fansList"; // 粉丝列表
	public static final String USER_INFO_URL = "http://api.service.example/contact/userinfo"; // 用户信息
	public static final String FRIEND_LIST_URL = "http://api.service.example/contact/friendsList"; // 好友列表
	public static final String BLACK_LIST_URL = "http://api.service.example/contact/blackList"; // 黑名单
	public static final String REMARK_URL = "http://api.service.example/contact/remark"; // 备注修改
	public static final String CONTACT_SEARCH_URL = "http://api.service.example/contact/search"; // 搜索
	public static final String CONTACT_PRAISE_URL = "http://api.service.example/contact/praise"; // 点赞
	public static final String SET_STAR_FRIEND_URL = "http://api.service.example/contact/setStarFriend"; // 设置特别关心
	public static final String WHISTLEBLOW_URL = "http://api.service.example/whistleblowing/whistleblow";//举报
	public static final String GIFT_OF_USER_URL = "http://api.service.example/gift/giftofuser"; // 送出和收到的礼物
	
	/**
	 * 举报
	 * 
	 * @param userid
	 * @param touserid
	 * @param images
	 * @param content
	 * */
	public void reportWhistleblow(int userid,int touserid,String images,String content, ServiceListener callback);
	
	/**
	 * 好友搜索
	 * 
	 * @param type 被搜索人类型
	 * @param value 搜索关键字
	 */
	public void searchContact(int type, String value, ServiceListener callback);
	
	/**
	 * 设置特别关心
	 * 
	 * @param type 类型
	 * @param star 是否特别关心
	 */
	public void setStarFriendState(int type, boolean star, ServiceListener callback);
	
	/**
	 * 分页获取列表
	 * 
	 * @param type 		类型
	 * @param pageSize 	页记录
	 * @param page		页数
	 * @param callback	回调
	 */
	public void listFriends(int type, int pageSize, int page, ServiceListener callback);
	
	/**
	 * 用户关系
	 * 
	 * @param touserid 选中的用户userid
	 */
	public void getRelation(int touserid, ServiceListener callback);
	
	/**
	 * 黑名单列表
	 * 
	 */
	public void getBlackList(ServiceListener callback);
	
	/**
	 * 关注列表
	 * 
	 * @param type 类型
	 * @param callback
	 */
	public void getAttentionList(int type, ServiceListener callback);
 
	/**
	 * 好友列表
	 * 
	 * @param callback
	 */
	public void getFriendList(ServiceListener callback);
	 
	/**
	 * 粉丝列表
	 * 
	 * @param type 类型
	 * @param callback
	 */
	public void getFansList(int type, ServiceListener callback);
	
	/**
	 * 送出和收到的礼物
	 * 
	 * @param callback
	 */
	public void getGiftOfUser(ServiceListener callback);
	
	/**
	 * 获取用户信息
	 * 
	 * @param touserid
	 * @param callback
	 */
	public void getUserInfo(int touserid, ServiceListener callback);
	
	/**
	 * 提交备注
	 *
	 * @param type 类型
	 * @param id 对应type的id
	 * @param name 备注
	 * @param decstribe 描述
	 * @param callback
	 */
	public void postRemark(int type, int id, int name, Object decstribe, ServiceListener callback);

}
