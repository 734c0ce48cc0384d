/*
 * Declares group operations: creating, renaming and listing groups, reading details, joining and
 * leaving, changing members and handling join requests. It also covers bar message and video
 * paging and clearing chat. Every method is void and hands its outcome to the trailing
 * ServiceListener.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public interface GroupApi {
	
	public static final String ADD_GROUP_URL = "https://api.service.example/group/add"; // 创建群组
	public static final String RENAME_GROUP_URL = "https://api.service.example/group/rename"; // 群组重命名
	public static final String GROUP_LIST_URL = "https://api.service.example/group/groupList"; // 群组列表
	public static final String GROUP_DETAILS_URL = "https://api.service.example/group/details"; // 群组详情
	public static final String JOIN_GROUP_URL = "https://api.service.example/group/join"; // 加群
	public static final String NEARBY_GROUP_URL = "https://api.service.example/group/nearbygroup"; // 附近群组
	public static final String EXIT_GROUP_URL = "https://api.service.example/group/exits"; // 退出群
	public static final String AUDIT_GROUP_URL = "https://api.service.example/group/audit"; // 群审核

	/**
	 * Location arrives as two doubles, longitude first and then latitude, which is the reverse of
	 * the common lat, lng order.
	 */
	public void addGroupAt(String name, String image, String address, String describe, double lng, double lat, ServiceListener listener);

	public void renameGroup(int groupId, String newName, String image, ServiceListener listener);

	public void getNearbyGroup(ServiceListener listener);

	public void getGroupDetails(int groupId, ServiceListener listener);

	/**
	 * Although the parameter is named memberIds, it carries whole User objects; removeMembers
	 * below takes the same list type.
	 */
	public void addGroupMembersWithNote(int groupId, List<User> memberIds, String descri, ServiceListener listener);

	public void getGroupList(boolean nearby, boolean isHostingGroup, int page, int pageCount, ServiceListener listener);

	public void removeMembers(int groupId, List<User> memberIds, ServiceListener listener);

	public void handleJoinRequest(int groupId, int userId, int group, ServiceListener listener);

	public void modifyName(int groupId, String newName, ServiceListener listener);

	/**
	 * begin, isOld and num are plain ints, so the compiler cannot catch them being passed in the
	 * wrong order; match the implementation's declaration exactly.
	 */
	public void requestMessages(int barId, int begin, int isOld, int num, boolean skipLast, ServiceListener listener);

	public void requestBarVideos(int barId, int page, int num, int state, ServiceListener listener);

	public void clearChat(ServiceListener listener);

}
