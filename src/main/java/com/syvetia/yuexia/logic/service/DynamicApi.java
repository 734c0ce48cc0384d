/*
 * Declares feed operations: listing, publishing, deleting and praising dynamics, commenting and
 * replying, fetching details, nearby and followed feeds, and the who-replied-to-me views. Each
 * method returns void and reports back through the ServiceListener passed last, here named action.
 */
package com.syvetia.yuexia.logic.service;

public interface DynamicApi {

	public static final String DYNAMIC_PRAISE_URL = "https://api.service.example/dynamic/praise"; // 动态点赞
	public static final String DYNAMIC_PUBLISH_URL = "https://api.service.example/dynamic/publish"; // 发布动态
	public static final String DYNAMIC_DELETE_URL = "https://api.service.example/dynamic/delete"; // 删除动态
	public static final String PUBLISH_COMMENT_URL = "https://api.service.example/dynamic/publishComment"; // 发表动态评论
	public static final String REPEAT_COMMENT_URL = "https://api.service.example/dynamic/repeatComment"; // 回复动态评论
	public static final String DYNAMIC_DETAILS_URL = "https://api.service.example/dynamic/details"; // 动态详细信息
	public static final String DEL_COMMENT_URL = "https://api.service.example/dynamic/delComment"; // 删除评论
	public static final String DYNAMIC_URL = "https://api.service.example/dynamic"; // 得到动态
	public static final String ATTENTION_URL = "https://api.service.example/dynamic/attention"; // 关注动态
	public static final String DYNAMIC_REPEATME_URL = "https://api.service.example/dynamic/repeatme"; // 谁对我评论和点赞的
	public static final String DYNAMIC_REPEATME_ALL_URL = "https://api.service.example/dynamic/repeatmeAll";//谁对我评论和点赞的(全部)
	public static final String NEARBY_DYNAMIC_URL = "https://api.service.example/dynamic/neardynamic"; // 附近动态

	/**
	 * getDynamicList and repeatDynamic take identical parameter lists, so an implementation must
	 * provide both. The two boolean flags come before the three int filters and are positional, so
	 * swapping them at a call site still compiles.
	 */
	public void getDynamicList(boolean useCache, boolean fetchRemote, int categoryId, int userId, int radius, ServiceListener action);

	public void repeatDynamic(boolean useCache, boolean fetchRemote, int categoryId, int userId, int radius, ServiceListener action);

	/**
	 * The leading boolean here is named cancel rather than useCache, so callers should not assume
	 * the first flag lines up across these methods.
	 */
	public void getAttentionDynamics(boolean cancel, boolean fetchRemote, int userId, int page, int pageSize, int direct, ServiceListener action);

	public void deleteComment(int dynamicId, int commentId, ServiceListener action);

	public void deleteDynamic(int dynamicId, ServiceListener action);

	public void getRepeatMeAll(ServiceListener action);

	public void getNearbyDynamics(boolean cancel, ServiceListener action);

	public void praiseDynamic(int dynamicId, ServiceListener action);

	public void repeatComment(int dynamicId, int commentId, String content, ServiceListener action);

	public void publishDynamic(String content, String cityId, String extra0, ServiceListener action);

	public void publishComment(int dynamicId, String content, ServiceListener action);

	/**
	 * Takes useCache but no fetchRemote flag, then page, pageSize and a detailLevel int between
	 * the id and the listener.
	 */
	public void getDynamicDetails(boolean useCache, int dynamicId, int page, int pageSize, int detailLevel, ServiceListener action);

}
