package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.LoginUser;

public interface AccountApi {

	public static final String REGISTER_URL = "http://api.service.example/register"; 
	
	public static final String SEND_CODE_URL = "http://api.service.example/register/sendCode";
	
	public static final String CHECK_CODE_URL = "http://api.service.example/register/checkCode";
	
	public static final String FAULTINESS_URL = "http://api.service.example/register/faultiness";
	
	public static final String LOGIN_URL = "http://api.service.example/login";

	public static final String LOGOUT_URL = "http://api.service.example/logout";
	
	public static final String FIND_PASSWORD_URL = "http://api.service.example/login/findpwd"; // 找回密码

	public static final String CREATE_SN_URL = "http://api.service.example/upload/creatsn";

	/**
	 * 注册
	 * 
	 * @param uid 第三方登陆时提供的UID
	 * @param type 第三方登陆类型
	 * @param mobile 手机号
	 * @param code 激活码
	 * @param password 密码
	 */
	public void register(int uid, String type, String mobile, String code, String password, ServiceListener callback);

	/**
	 * 登陆
	 * 
	 * @param loginUser
	 */
	public void login(LoginUser loginUser, ServiceListener callback);

	/**
	 * 退出登录
	 * 
	 */
	public void logout( ServiceListener callback);

	/**
	 * 验证手机号与验证码
	 * 
	 * @param mobile 手机号
	 * @param code 验证码
	 */
	public void checkCode(String mobile, int code, ServiceListener callback);
	
	/**
	 * 找回密码
	 * 
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param newPassword 新密码
	 */
	public void findPassword(String mobile, String code, int newPassword,ServiceListener callback);

	/**
	 * 发送验证码
	 * 
	 * @param mobile 手机号
	 * @param areaCode 区号
	 * @param type 验证码类型
	 */
	public void sendCode(String mobile, String areaCode, String type,ServiceListener callback);

	/**
	 * 报错接口
	 * 
	 * @param date
	 * @param time
	 * @param exception
	 */
	public void reportFaultiness(String date, String time, String exception,ServiceListener callback);

	/**
	 * 上传用户信息获取文件序列号
	 * 
	 * @param path
	 * @param mobile
	 * @param appname
	 */
	public void createSerialNumber(String path,String mobile,String appname,ServiceListener callback);
	
}
