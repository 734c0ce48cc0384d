package com.syvetia.yuexia.logic.service;

public interface DynamicApi {

	public static final String DYNAMIC_PRAISE_URL = "http://api.service.example/dynamic/praise"; // 动态点赞
	public static final String DYNAMIC_PUBLISH_URL = "http://api.service.example/dynamic/publish"; // 发布动态
	public static final String DYNAMIC_DELETE_URL = "http://api.service.example/dynamic/delete"; // 删除动态
	public static final String PUBLISH_COMMENT_URL = "http://api.service.example/dynamic/publishComment"; // 发表动态评论
	public static final String REPEAT_COMMENT_URL = "http://api.service.example/dynamic/repeatComment"; // 回复动态评论
	public static final String DYNAMIC_DETAILS_URL = "http://api.service.example/dynamic/details"; // 动态详细信息
	public static final String DEL_COMMENT_URL = "http://api.service.example/dynamic/delComment"; // 删除评论
	public static final String DYNAMIC_URL = "http://api.service.example/dynamic"; // 得到动态
	public static final String ATTENTION_URL = "http://api.service.example/dynamic/attention"; // 关注动态
	public static final String DYNAMIC_REPEATME_URL = "http://api.service.example/dynamic/repeatme"; // 谁对我评论和点赞的
	public static final String DYNAMIC_REPEATME_ALL_URL = "http://api.service.example/dynamic/repeatmeAll";//谁对我评论和点赞的(全部)
	public static final String NEARBY_DYNAMIC_URL = "http://api.service.example/dynamic/neardynamic"; // 附近动态

	/**
	 * 获得附近的动态
	 * 
	 * @param isFresh
	 * @param callback
	 */
	public void getNearbyDynamics(boolean isFresh, ServiceListener callback);
	
	/*
	 * 动态列表
	 */
	public void getDynamicList(boolean flag,boolean isFresh, int page, int size, int type, ServiceListener callback);  
	
/**
 * 关注动态
 */
	public void getAttentionDynamics(boolean flag,boolean isFresh, int page, int size, int type,int getLongitudeType,
			ServiceListener callback);  

	/**
	 * 发布动态
	 * 
	 * @param isRemind 是否提醒
	 * @param isPraise 是否可见
	 * @param isCommentState 评论状态
	 * @param type 动态类型
	 * @param id 编号
	 */
	public void publishDynamic(boolean isRemind, int isPraise, int isCommentState, int type, int id, ServiceListener callback);
 
	/**
	 * 动态赞
	 * 
	 * @param id 动态id
	 * @param isFavourite 是否赞
	 * @param callback
	 */
	public void praiseDynamic(int id, int isFavourite, ServiceListener callback);
	
	/**
	 *发表评论
	 *
	 *@param did 动态id
	 *@param touserid 谁的userid 
	 *@param padding 评论内容
	 **/
	public void publishComment(int did,int touserid,String padding, ServiceListener callback);
	
	/**
	 * 回复评论接口
	 * 
	 * @param isFirst
	 * @param groupIdPraise
	 * @param groupId 动态id
	 * @param commentId 评论id
	 * @param type 回复类型
	 */
	public void repeatDynamic(boolean isFirst,boolean groupIdPraise,int groupId,int commentId,int type, ServiceListener callback);
	
	/**
	 * 删除评论
	 * 
	 * @param commentId      评论id
	 * @param dynamicIds     动态id
	 * @param callback
	 */
	public void deleteComment(int commentId, String dynamicIds , ServiceListener callback);

	/**
	 * 回复当前动态的评论
	 * 
	 * @param groupId
	 * @param deptId
	 * @param content 内容
	 * */
	public void repeatDynamicComment(String groupId,String deptId,String content, ServiceListener callback);
 
	/**
	 * 删除动态
	 * 
	 * @param id 动态id
	 * @param callback
	 */
	public void deleteDynamic(int id, ServiceListener callback);
	
	/**
	 * 谁对我评论和点赞的(全部)
	 * */
	public void getRepeatMeAll(ServiceListener callback);

	/**
	 * 动态详细信息
	 * 
	 * @param id 动态id
	 * @param callback
	 */
	public void getDynamicDetails(int id, ServiceListener callback);

}
