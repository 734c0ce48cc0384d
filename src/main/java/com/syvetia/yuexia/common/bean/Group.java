/*
 * Holds a chat group with its creator and members, filled from JSON by parserGroup, which reads
 * each key only when present and builds a User for the creator and for each member.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1498791310045848L;
	/** 群id */
	public int id;
	/** 群名称 */
	public String name;
	/** 群创建人 */
	public User creatorUser;
	/** 群成员 */
	public List<User> memberList;
	/** 群头像 */
    public String logoUrl;
	/** 群组是否被用户加入 */
	public boolean isJoined;

	/**
	 * Prints only the id, name, creator and members.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("id:").append(id).append("\r\n");
		buffer.append("name:").append(name).append("\r\n");
		buffer.append("creatorUser:").append(creatorUser).append("\r\n");
		buffer.append("memberList:").append(memberList).append("\r\n");
		return buffer.toString();
	}

	public void parserGroup(JSONObject jsonObject) throws Exception {
		if (jsonObject.has("id")) {
			this.id = jsonObject.getInt("id");
		}
		if (jsonObject.has("name")) {
			this.name = jsonObject.getString("name");
		}
        if (jsonObject.has("logo")) {
            this.logoUrl = jsonObject.getString("logo");
        }
		if (jsonObject.has("isJoined")) {
			// isJoined is an integer flag where only 1 means joined.
			this.isJoined = jsonObject.getInt("isJoined") == 1;
		}
		if (jsonObject.has("creator")) {
			// The creator is parsed whenever the key exists, and a value that is not an object
			// makes getJSONObject throw.
			JSONObject creatorObject = jsonObject.getJSONObject("creator");
			User user = new User();
			user.parserUser(creatorObject);
			this.creatorUser = user;
		}
		if (jsonObject.has("userList")) {
			JSONArray userArray = jsonObject.getJSONArray("userList");
			// An empty userList array leaves memberList unchanged, which is null on a fresh group.
			if (null != userArray && (0 != userArray.length())) {
				List<User> memberList = new ArrayList<>();
				// Members keep the array's order.
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject memberObject = userArray.getJSONObject(i);
					User memberUser = new User();
					memberUser.parserUser(memberObject);
					memberList.add(memberUser);
				}
				this.memberList = memberList;
			}
		}
	}
}
