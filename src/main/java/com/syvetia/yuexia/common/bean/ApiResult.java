/*
 * Generic response holder of a code, a message and untyped data. toString puts no line break
 * between data and msg.
 */
package com.syvetia.yuexia.common.bean;

public class ApiResult {
	public int code;
	public String msg;
	public Object data;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("code:").append(code).append("\r\n");
		sb.append("data:").append(data);
		sb.append("msg:").append(msg);
		return sb.toString();
	}

}
