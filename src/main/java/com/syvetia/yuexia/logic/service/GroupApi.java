package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public interface GroupApi {
	
	public static final String ADD_GROUP_URL = "http://api.service.example/group/add"; // 创建群组
	public static final String RENAME_GROUP_URL = "http://api.service.example/group/rename"; // 群组重命名
	public static final String GROUP_LIST_URL = "http://api.service.example/group/groupList"; // 群组列表
	public static final String GROUP_DETAILS_URL = "http://api.service.example/group/details"; // 群组详情
	public static final String JOIN_GROUP_URL = "http://api.service.example/group/join"; // 加群
	public static final String NEARBY_GROUP_URL = "http://api.service.example/group/nearbygroup"; // 附近群组
	public static final String EXIT_GROUP_URL = "http://api.service.example/group/exits"; // 退出群
	public static final String AUDIT_GROUP_URL = "http://api.service.example/group/audit"; // 群审核
	
	/**
	 * 创建群组
	 * 
	 * @param name 			群组名称
	 * @param content		群组申请理由
	 * @param groupLabel 	群组标签
	 * @param isOpen 		是否公开
	 * @param longitude 	经度
	 * @param latitude		纬度
	 */
	public void addGroupAt(String name, String content, String groupLabel, String isOpen, double longitude, double latitude, ServiceListener callback);
	
	/**
	 * 群组列表
	 * 
	 * @param isAll 		是否拉取全部
	 * @param isPublic 		是否拉取公开群
	 * @param type 			群组类型
	 * @param simpleSize 	简单信息
	 */
	public void getGroupList(boolean isAll, boolean isPublic, int type, int simpleSize, ServiceListener callback);
	
	/**
	 * 群组详情
	 * 
	 * @param id 群组id
	 */
	public void getGroupDetails(int id, ServiceListener callback);
	
	/**
	 * 群组重命名
	 * 
	 * @param id 群组id
	 * @param name 群组名称
	 * @param content 群组介绍
	 */
	public void renameGroup(int id, String name, String content, ServiceListener callback);
	
	/**
	 * 管理员审核加群申请
	 * 
	 * @param id 群组id
	 * @param uid 用户id
	 * @param type 审核结果
	 */
	public void auditJoinRequest(int id, int uid, int type, ServiceListener callback);
	
	/**
	 * 邀请群成员
	 * 
	 * @param id 群组id
	 * @param users 用户列表
	 */
	public void inviteGroupMembers(int id, List<User> users, ServiceListener callback);
	
	/**
	 * 带申请原因的加群申请
	 * 
	 * @param id 群组id
	 * @param users 用户列表
	 * @param note 申请原因
	 */
	public void addGroupMembersWithNote(int id, List<User> users, String note, ServiceListener callback);
	
	/**
	 * 获取附近的群
	 * 
	 */
	public void getNearbyGroup(ServiceListener callback);
	
}
