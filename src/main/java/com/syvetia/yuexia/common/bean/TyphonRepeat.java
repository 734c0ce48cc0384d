/*
 * Holds one forwarded post: its own id, text, colour, type, time and praise state, plus the
 * forwarder, the forwarded user, a bar and a reduced view of the original post. parserTyphonRepeat
 * copies keys only when present, and delegates users to User.parserUser and the bar to
 * Bar.parserBar.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TyphonRepeat implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;// 转播id
	
	public String content;// 转播内容
	
	public String color;// 颜色

	public long time;// 时间

	public int type;// 种类

	public boolean isPraised;// 是否已赞过

	public int praiseNum;// 点赞总数

	public String picUrl;// 图片地址

	public Typhon typhonInfo;// 原信息
	
	public User fromUser;//转播人信息

	public User toUser;//被转播人信息

	public Bar bar;//酒吧信息
	
	/**
	 * Prefixes Object's default class-and-hash text, then prints only content, type, time,
	 * typhonInfo and the two users, one per CRLF line.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("content:" + content).append("\r\n");
		buffer.append("type:" + type).append("\r\n");
		buffer.append("time:" + time).append("\r\n");
		buffer.append("typhonInfo:" + typhonInfo).append("\r\n");
		buffer.append("fromUser:" + fromUser).append("\r\n");
		buffer.append("toUser:" + toUser).append("\r\n");
		return super.toString() + buffer.toString();
	}

	public void parserTyphonRepeat(JSONObject json) throws Exception {
		if (json != null) {
			if (json.has("id")) {
				this.id = json.getString("id");
			}
			if (json.has("color")) {
				this.color = json.getString("color");
			}
			if (json.has("content")) {
				this.content = json.getString("content");
			}
			if (json.has("type")) {
				this.type = json.getInt("type");
			}
			if (json.has("time")) {
				this.time = json.getLong("time");
			}
			// The original post is not run through Typhon.parserTyphon; only "tid" (into id),
			// "content" and "time" are copied, so every other Typhon field stays at its default.
			if (json.has("typhonInfo")) {
				JSONObject typhonInfoJO = json.getJSONObject("typhonInfo");
				Typhon typhonInfo = new Typhon();
				if (typhonInfoJO.has("tid")) {//typhonInfo|tid	转播信息id
					typhonInfo.id = typhonInfoJO.getString("tid");
				}
				if (typhonInfoJO.has("content")) {//typhonInfo|content	原信息内容
					typhonInfo.content = typhonInfoJO.getString("content");
				}
				if (typhonInfoJO.has("time")) {//typhonInfo|`time`	转播信息发布时间戳
					typhonInfo.time = typhonInfoJO.getLong("time");
				}
				this.typhonInfo = typhonInfo;
			}
			if (json.has("from")) {
				JSONObject fromJsonObject = json.getJSONObject("from");
				User fromUser = new User();
				fromUser.parserUser(fromJsonObject);
				this.fromUser = fromUser;
			}
			if (json.has("to")) {
				JSONObject toJsonObject = json.getJSONObject("to");
				User toUser = new User();
				toUser.parserUser(toJsonObject);
				this.toUser = toUser;
			}
			if(json.has("bar")){
				JSONObject barJO = json.getJSONObject("bar");
				Bar bar = new Bar();
				bar.parserBar(barJO);
				this.bar = bar;
			}
			// As in Typhon, only the integer 1 sets isPraised to true.
			if(json.has("isPraised")){
				this.isPraised = (json.getInt("isPraised") == 1);
			}
			if(json.has("praiseNum")){
				this.praiseNum = json.getInt("praiseNum");
			}
		}
	}
}
