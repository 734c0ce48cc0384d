/*
 * Wraps one protocol exchange: command, version, chat message, sequence, result and error codes, a
 * retry count and the local send tag.
 */
package com.syvetia.yuexia.component.im.model;

public class Packet {

	public int cmd;
	public String version;
	public ChatMessage message;
	public int sequence;
	public int result;
	public int error;
	public int retryCount;

	/**
	 * 用于标记本地发送消息的唯一标志，tag=本地发送消息的messageId
	 */
	public long tag = -1;

	/**
	 * Prints cmd, version, message, result, error and tag, each ending in CRLF; sequence and
	 * retryCount are left out.
	 */
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("cmd:" + cmd).append("\r\n");
		sb.append("version:" + version).append("\r\n");
		sb.append("message:" + message).append("\r\n");
		sb.append("result:" + result).append("\r\n");
		sb.append("error:" + error).append("\r\n");
		sb.append("tag:" + tag).append("\r\n");
		return sb.toString();
	}

}
