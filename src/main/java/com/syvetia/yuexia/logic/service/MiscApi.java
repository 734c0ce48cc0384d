package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.Photo;

import java.util.List;

public interface MiscApi {

	public static final String TASK_INFO_URL = "http://api.service.example/task/gettaskinfo"; // 获取任务信息
	public static final String BIND_PHONE_URL = "http://api.service.example/task/bindphone"; // 绑定手机号
	public static final String BIND_WEIBO_URL = "http://api.service.example/task/bindweibo"; // 绑定微博
	public static final String BIND_QQ_URL = "http://api.service.example/task/bindqq"; // 绑定QQ
	public static final String BIND_WEIXIN_URL = "http://api.service.example/task/bindWeiXin"; // 绑定微信
	public static final String UPDATE_USER_INFO_URL = "http://api.service.example/user/updateuserinfo";
	public static final String VIEW_ALBUM_URL = "http://api.service.example/user/viewalbum"; // 获取个人相册照片
	public static final String PRAISE_PHOTO_URL = "http://api.service.example/user/praisephoto"; // 给照片点赞
	public static final String DEL_PHOTO_URL = "http://api.service.example/user/delphoto"; // 删除图片
	public static final String MOVE_UPLOAD_PIC_URL = "http://api.service.example/user/moveuploadpic"; // 上传图片
	public static final String GIFT_FROM_FRIEND_URL = "http://api.service.example/gift/giftfromfriend"; // 好友收到的礼物	
	public static final String FROM_VISIT_URL = "http://api.service.example/user/fromvisit";
	public static final String KISSED_URL = "http://api.service.example/user/kissed";
	public static final String PRAISE_MY_PHOTO_URL = "http://api.service.example/user/praisemyphoto";
	public static final String GET_GIFT_LIST_URL = "http://api.service.example/gift/getgiftlist"; // 获取礼物列表
	public static final String GIFT_PURCHASE_SEND_URL = "http://api.service.example/gift/giftpurchasesend"; // 购买赠送礼物
 	public static final String VISITOR_URL = "http://api.service.example/contact/visitor";//访客
	public static final String CHANGE_PASSWORD_URL = "http://api.service.example/user/changepwd";//修改密码
	public static final String ADVICE_URL = "http://api.service.example/advice";//意见反馈
	public static final String VERSION_START_URL = "http://api.service.example/version/start";//启动版本
	public static final String CHECK_VERSION_URL = "http://api.service.example/checkversion";//检查更新
	public static final String USER_CHARM_RICH_URL = "http://api.service.example/user/usercharmandrich";//魅力值和财富值
	public static final String MY_MEETING_URL = "http://api.service.example/meeting/mymeeting";//我的meeting
	public static final String MY_DYNAMIC_URL = "http://api.service.example/bar/myDynamic";//我的吧动态
	public static final String DAILY_LOGIN_INFO_URL = "http://api.service.example/task/dailylogininfo";//当前连签情况
	public static final String GET_CRON_URL = "http://api.service.example/task/getcron";//获取每日任务列表
	public static final String TASK_URL = "http://api.service.example/task";//获取任务列表
	public static final String REDEMPTION_URL = "http://api.service.example/redemption";//商城兑换页面
	public static final String SHARE_JIFEN_URL = "http://api.service.example/share/jifen";//转发上传jifen
	public static final String REDEMPTION_BARTER_URL = "http://api.service.example/redemption/barter";//商城兑换接口
	
	/**
	 * 获取用户照片墙
	 * 
	 * @param userId 用户id
	 * @param callback
	 */
	public void getAlbum(String userId, ServiceListener callback);
	
	/**
	 * 修改密码
	 * 
	 * @param password 原密码
	 * @param newPassword 新密码
	 * @param callback
	 */
	public void changePassword(String password, String newPassword, ServiceListener callback);
	
	/**
	 * 用户魅力，财富榜
	 * 
	 * @param hot
	 * @param userType 用户属性
	 * @param type 排行榜类型
	 * @param listType 表类型
	 * @param callback
	 */
	public void getCharmRank(boolean hot,int userType, int type,int listType, ServiceListener callback);
	
	/**
	 * 提交任务信息
	 * 
	 * @param type 类型
	 * @param status 状态
	 * @param target 目标
	 * @param successurl
	 * @param callback
	 */
	public void submitTaskInfo(int type, int status, int target, String successurl, ServiceListener callback);
	
	/**
	 * 更新用户资料
	 * @param age 年龄
	 * @param invate 介绍
	 * @param byOneselfCityId 城市ID
	 * @param byAreaId 区域ID
	 * @param callback
	 */
	public void updateUserInfo(int age,String invate,int byOneselfCityId,int byAreaId,ServiceListener callback);
	
	/**
	 * 给照片点赞
	 * 
	 * @param type 类型
	 * @param amount 赞的数目
	 * @param touserid 被赞的人
	 * @param praise 赞或取消赞
	 * @param callback
	 */
	public void setPhotoPraise(int type,int amount,int touserid,boolean praise, ServiceListener callback);
	
	/**
	 * 赠送礼物
	 * 
	 * @param buyUser 	购买人用户id
	 * @param giftId	礼物id
	 * @param giftNumber	数量
	 * @param toUser	目标用户id
	 */
	public void sendGiftPurchase(int buyUser, int giftId, int giftNumber, int toUser, ServiceListener callback);
	
	/**
	 * 意见反馈
	 * 
	 * @param content 内容
	 * @param callback
	 */
	public void sendAdvice(String content, ServiceListener callback);
	
	/**
	 * 我的meeting
	 * 
	 * @param type 类型
	 * @param callback
	 */
	public void getMyMeetings(boolean type, ServiceListener callback);
	
	/**
	 * 任务绑定
	 * 
	 * @param type 绑定类型
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param callback
	 */
	public void bindAccount(int type, String mobile, String code, ServiceListener callback);
	
	/**
	 * 用户访客列表
	 * 
	 * @param pageSize 页记录
	 * @param page 页数
	 * @param callback
	 */
	public void getVisitors(int pageSize,int page, ServiceListener callback);
	
	/**
	 * 获取各个礼物类别对应的列表数据
	 * 
	 * @param pageSize 		页记录
	 * @param page 			页数
	 * @param giftCategory 	礼物类别
	 * @param giftSrcType	礼物来源类型
	 */
	public void listGifts(int pageSize, int page, int giftCategory, int giftSrcType, ServiceListener callback);
	
	/**
	 * 获取任务列表
	 * 
	 * @param taskType 任务类型
	 * @param callback
	 */
	public void getTaskCron(String taskType, ServiceListener callback);
	
	/**
	 * 当前连签情况
	 * 
	 * @param from
	 * @param touserid
	 * @param callback
	 */
	public void getDailyLoginInfo(int from, int touserid, ServiceListener callback); 
	
	/**
	 * 给照片点赞
	 * 
	 * @param praiseType 点赞类型
	 * @param photoId 照片id
	 * @param touserid 被赞的人
	 * @param callback
	 */
	public void praisePhoto(int praiseType,int photoId,int touserid,ServiceListener callback);
	
	/**
	 * 检查最新版本
	 * 
	 * @param version 版本
	 * @param callback
	 */
	public void checkVersion(String version, ServiceListener callback);
 
	/**
	 * 获取亲吻的人列表
	 * 
	 * @param pageSize 页记录
	 * @param page 页数
	 * @param callback
	 */
	public void getKissList(int pageSize,int page, ServiceListener callback);
 
	/**
	 * 获取商城兑换页面
	 * 
	 * @param display_type 兑换类型
	 * @param callback
	 */
	public void getRedemption(String display_type, ServiceListener callback);
	
	/**
	 * 商城兑换
	 *  
	 * @param user_id 用户id
	 * @param redemption_id 商品id
	 * @param mobile 手机号
	 * @param callback
	 */
	public void exchangeRedemption(String user_id, String redemption_id, String mobile, ServiceListener callback);
	
	/**
	 *商城兑换列表
	 *
	 *@param pageSize 页记录
	 *@param page 页数
	 * @param callback
	 */ 
	public void getRedemptionList(int pageSize,int page, ServiceListener callback);
	
	/**
	 *上传转发唯一标识获取积分
	 *
	 *@param code
	 *@param user_id 
	 *@param type 
	 * @param callback
	 */ 
	public void shareJifen(String code, String user_id, String type, ServiceListener callback);
	
	/**
	 * 我的动态
	 * 
	 * @param pageSize 页记录
	 * @param page 页数
	 * @param callback
	 */
	public void getMyDynamic(int pageSize,int page, ServiceListener callback);
	
	/**
	 * 启动版本
	 * 
	 * @param callback
	 */
	public void getVersionStart( ServiceListener callback);
	
	/**
	 * 商城兑换
	 *  
	 * @param user_id 用户id
	 * @param redemption_id 商品id
	 * @param mobile 手机号
	 * @param callback
	 */
	public void barterRedemption(String user_id, String redemption_id, String mobile, ServiceListener callback);

	/**
	 * 礼物详情
	 * 
	 * @param giftId 	礼物编号
	 */
	public void getGiftInfo(int giftId, ServiceListener callback);

	/**
	 * 启动接口
	 * 
	 * @param callback
	 */
	public void startVersion(ServiceListener callback);
	
	/**
	 * 新手任务
	 * 
	 * @param to_user_id
	 * @param callback
	 */
	public void getTaskInfo(int to_user_id, ServiceListener callback);
	
	/**
	 * 获取版本信息
	 * 
	 * @param callback
	 */
	public void getVersionInfo(ServiceListener callback);
 
  	/**
	 * 获取用户的魅力值
	 * 
	 * @param byOneselfId 被查看者的id
	 * @param callback
	 */
	public void getUserCharm(int byOneselfId,ServiceListener callback);
	
	/**
	 * 任务列表
	 * 
	 * @param callback
	 */
	public void getTasks(ServiceListener callback);

	/**
	 * 移动图片
	 * @param images 图片
	 * */
	public void movePhotos(List<Photo> images, ServiceListener callback);

}
