/*
 * Holds one chat session: its id and type, the user, group, bar or association it is held with,
 * its last message, its unread count, and its pin and draft state. It has no parsing, and its only
 * method builds a log string.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

public class Session implements Serializable{
	
	private static final long serialVersionUID = 1021516879494L;
	
	/**
	 * -1 is the value a new session carries before an id is set.
	 */
	public long id = -1;   //会话id
	public int sessionType;	//会话类型
	public int sessionState;
	public int sessionCount;
	public int otherSessionType;
	public User chatUser;	//用户
	public Group chatGroup ;    //群组
	public Bar chatBar;  //酒吧
	public Message message; //最后一条消息
	public int unReadCount;  //未读消息数据
	public boolean isTop;  //是否置顶
	public String draft;
	public long draftTime;
	public Association chatAssociation;
	public long topTime;
	
	@Override
	public String toString() {
		// The "id" and "chatBar" labels have no colon, so a new session's first line reads "id-1".
		StringBuffer s = new StringBuffer();
		s.append("id").append(id).append("\r\n");
		s.append("sessionType:").append(sessionType).append("\r\n");
		s.append("chatUser:").append(chatUser).append("\r\n");
		s.append("chatGroup:").append(chatGroup).append("\r\n");
		s.append("chatBar").append(chatBar).append("\r\n");
		s.append("message:").append(message).append("\r\n");
		s.append("unReadCount:").append(unReadCount).append("\r\n");
		s.append("isTop:").append(isTop).append("\r\n");
		s.append("draft:").append(draft).append("\r\n");
		s.append("draftTime:").append(draftTime).append("\r\n");
		s.append("topTime:").append(topTime).append("\r\n");
		return s.toString();
	}
}
