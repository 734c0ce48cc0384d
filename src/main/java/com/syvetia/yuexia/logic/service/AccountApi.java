package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.LoginUser;

public interface AccountApi {

	public static final String REGISTER_URL = "https://api.service.example/register"; 
	
	public static final String SEND_CODE_URL = "https://api.service.example/register/sendCode";
	
	public static final String CHECK_CODE_URL = "https://api.service.example/register/checkCode";
	
	public static final String FAULTINESS_URL = "https://api.service.example/register/faultiness";
	
	public static final String LOGIN_URL = "https://api.service.example/login";

	public static final String LOGOUT_URL = "https://api.service.example/logout";
	
	public static final String FIND_PASSWORD_URL = "https://api.service.example/login/findpwd"; // 找回密码

	public static final String CREATE_SN_URL = "https://api.service.example/upload/creatsn";

	/**
	 * 注册
	 * 
	 * @param mobile 手机号
	 * @param verifyCode 激活码
	 * @param password 密码
	 */
	public void register(String mobile, String verifyCode, String password, ServiceListener callback);

	/**
	 * 登陆
	 * 
	 * @param loginType 登陆类型：1手机，2微博，3QQ，4微信
	 * @param openid 第三方登陆时提供的openid
	 * @param uid 第三方登陆时提供的UID
	 */
	public void login(int loginType, String mobile, String password, String openid, String uid, ServiceListener callback);

	/**
	 * 完善资料并登陆
	 * 
	 * @param loginUser
	 */
	public void completeLoginUser(LoginUser loginUser, ServiceListener callback);

	/**
	 * 退出登录
	 * 
	 */
	public void logout( ServiceListener callback);

	/**
	 * 验证手机号与验证码
	 * 
	 * @param mobile 手机号
	 * @param verification 验证码
	 * @param type 验证码类型
	 */
	public void checkVerifyCode(String mobile, String verification, int type, ServiceListener callback);
	
	/**
	 * 找回密码
	 * 
	 * @param mobile 手机号
	 * @param newPassword 新密码
	 * @param verification 验证码
	 */
	public void resetPassword(String mobile, String newPassword, String verification, ServiceListener callback);

	/**
	 * 发送验证码
	 * 
	 * @param mobile 手机号
	 * @param type 验证码类型
	 */
	public void sendVerifyCode(String mobile, int type, ServiceListener callback);

	/**
	 * 上传用户信息获取文件序列号
	 * 
	 * @param type
	 * @param extName
	 * @param id
	 */
	public void createUploadSn(String type, String extName, String id, ServiceListener callback);

	public void uploadFile(String type, String extName, String id, ServiceListener callback);
	
}
