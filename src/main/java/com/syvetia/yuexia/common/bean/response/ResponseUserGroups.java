/*
 * Returns users and associations together in a single response object, and toString prints both
 * lists, each on its own CRLF-terminated line.
 */
package com.syvetia.yuexia.common.bean.response;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public class ResponseUserGroups{
	public List<User> userList;
	public List<Association> groupList;
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("userList:" + userList).append("\r\n");
		sb.append("groupList:" + groupList).append("\r\n");
		return sb.toString();
	}
}
