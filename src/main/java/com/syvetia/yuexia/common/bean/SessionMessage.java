/*
 * Pairs a message with either a Session or a chatroom id. Each constructor sets only one of the
 * two, leaving the other null or 0.
 */
package com.syvetia.yuexia.common.bean;

public class SessionMessage {
	public Session session;
	public int chatroomId;
	public Message message;

	public SessionMessage(Session session, Message message) {
		this.session = session;
		this.message = message;
	}

	public SessionMessage(int roomId,Message message) {
		this.chatroomId =roomId;
		this.message = message;
	}
}
