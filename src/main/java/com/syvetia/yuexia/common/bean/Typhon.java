/*
 * Holds one shared post with its text, colours, counters, author, bar, recent comments and reward
 * data, and fills itself from a server JSON object. parserTyphon reads each key only if it is
 * present, so a reused instance keeps any earlier value for keys a later object lacks. Nested
 * objects are handed off: "user" and each comment's "from"/"to" go to User.parserUser, and "bar"
 * goes to Bar.parserBar. The "commentList" and "joinList" arrays go through the same per-comment
 * steps but fill different fields. toString dumps most fields, one per CRLF-terminated line, for
 * logging.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Typhon implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;//共用id

	public String content;//共用内容

	public String background;// 背景图

	public String color;// 颜色

	public long time;// 时间

	public int commentNum;// 评论数量

	public int type;// 种类

	public int joinNum;// 调查参与人数

	public int newComment;// 新评论数量

	public int atme;// @我的评论

	public int onScreen;// 看点消息

	public int praiseNum;// 点赞总数

	public boolean isPraised;// 是否已赞过

	public User user;// 用户信息

	public String picUrl;// 图片地址，只有一张图片或无图片

	public List<String> rewardImgList; // 赏金中图片地址

	public Bar bar;// 酒吧信息

	public List<Comment> commentList;// 最近评论

	public String rewardTitile;// 标题

	public String rewardPrize;// 奖金

	public List<Comment> rewardJoinList;// 参与人

	public String jsonFilePath;// 文档地址

	public int userType;// 用户类型

	/**
	 * Prints one "name:value" pair per line, in an order unrelated to the field order. Nested
	 * objects and lists print through their own toString, so a user or bar expands inline, and a
	 * null field prints as "null".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("id:").append(id).append("\r\n");
		buffer.append("content:").append(content).append("\r\n");
		buffer.append("color:").append(color).append("\r\n");
		buffer.append("time:").append(time).append("\r\n");
		buffer.append("picUrl:").append(picUrl).append("\r\n");
		buffer.append("user:").append(user).append("\r\n");
		buffer.append("commentNum:").append(commentNum).append("\r\n");
		buffer.append("commentList:").append(commentList).append("\r\n");
		buffer.append("jsonFilePath:").append(jsonFilePath).append("\r\n");
		buffer.append("newComment:").append(newComment).append("\r\n");
		buffer.append("atme:").append(atme).append("\r\n");
		buffer.append("onScreen:").append(onScreen).append("\r\n");
		buffer.append("rewardImgList:").append(rewardImgList).append("\r\n");
		buffer.append("rewardTitile:").append(rewardTitile).append("\r\n");
		buffer.append("rewardPrize:").append(rewardPrize).append("\r\n");
		buffer.append("joinNum:").append(joinNum).append("\r\n");
		buffer.append("type:").append(type).append("\r\n");
		buffer.append("rewardJoinList:").append(rewardJoinList).append("\r\n");
		buffer.append("userType:").append(userType).append("\r\n");
		buffer.append("background:").append(background).append("\r\n");
		buffer.append("bar:").append(bar).append("\r\n");
		buffer.append("praiseNum:").append(praiseNum).append("\r\n");
		buffer.append("isPraised:").append(isPraised).append("\r\n");
		return buffer.toString();
	}

	/**
	 * Copies known keys from jsonObject into this instance; absent keys leave fields untouched, so
	 * primitives stay at 0/false on a new object. A present key with the wrong JSON type throws
	 * from org.json's typed getters, and that exception passes to the caller.
	 */
	public void parserTyphon(JSONObject jsonObject) throws Exception {
		// A null object is ignored rather than rejected, so callers may pass an optional
		// sub-object directly.
		if (jsonObject != null) {
			if (jsonObject.has("id")) {
				this.id = jsonObject.getString("id");
			}
			if (jsonObject.has("content")) {
				this.content = jsonObject.getString("content");
			}
			if (jsonObject.has("color")) {
				this.color = jsonObject.getString("color");
			}
			if (jsonObject.has("time")) {
				this.time = jsonObject.getLong("time");
			}
			if (jsonObject.has("commentNum")) {
				this.commentNum = jsonObject.getInt("commentNum");
			}
			if (jsonObject.has("commentList")) {
				JSONArray array = jsonObject.getJSONArray("commentList");
				// An empty array leaves commentList as it was (null on a fresh object) rather than
				// setting an empty list, so readers must null-check.
				if (array != null && array.length() != 0) {
					List<Comment> commentList = new ArrayList<Comment>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject json = array.getJSONObject(i);
						Comment comment = new Comment();
						if (json.has("id")) {
							comment.id = json.getString("id");
						}
						// The comment's "tid" is read as an int into the pid field, for example
						// {"tid": 42} gives pid 42; a non-numeric tid throws.
						if (json.has("tid")) {
							comment.pid = json.getInt("tid");
						}
						if (json.has("content")) {
							comment.content = json.getString("content");
						}
						if (json.has("time")) {
							comment.time = json.getLong("time");
						}
						// Each participant gets a new User filled by parserUser, so a "from" entry
						// carrying a "visitorList" or "album" is expanded recursively too.
						if (json.has("from")) {
							JSONObject fromJsonObject = json
									.getJSONObject("from");
							User fromUser = new User();
							fromUser.parserUser(fromJsonObject);
							comment.fromUser = fromUser;
						}
						if (json.has("to")) {
							JSONObject toJsonObject = json.getJSONObject("to");
							User toUser = new User();
							toUser.parserUser(toJsonObject);
							comment.toUser = toUser;
						}
						commentList.add(comment);
					}
					this.commentList = commentList;
				}
			}
			// The single-image key "img" fills picUrl, and the separate array key "imgs" fills
			// rewardImgList further down.
			if (jsonObject.has("img")) {
				this.picUrl = jsonObject.getString("img");
			}
			if (jsonObject.has("user")) {
				JSONObject userJO = jsonObject.getJSONObject("user");
				User user = new User();
				user.parserUser(userJO);
				this.user = user;
			}
			if (jsonObject.has("newComment")) {
				this.newComment = jsonObject.getInt("newComment");
			}
			if (jsonObject.has("atme")) {
				this.atme = jsonObject.getInt("atme");
			}
			if (jsonObject.has("onScreen")) {
				this.onScreen = jsonObject.getInt("onScreen");
			}
			// The JSON keys "prize" and "title" map to rewardPrize and rewardTitile.
			if (jsonObject.has("prize")) {
				this.rewardPrize = jsonObject.getString("prize");
			}
			if (jsonObject.has("title")) {
				this.rewardTitile = jsonObject.getString("title");
			}
			if (jsonObject.has("background")) {
				this.background = jsonObject.getString("background");
			}
			// Array entries are read with getString in order, so {"imgs":["a","b"]} yields
			// ["a","b"]; an empty array leaves the list null.
			if (jsonObject.has("imgs")) {
				JSONArray array = jsonObject.getJSONArray("imgs");
				if (array != null && array.length() != 0) {
					List<String> rewardImgList = new ArrayList<String>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						rewardImgList.add(array.getString(i));
					}
					this.rewardImgList = rewardImgList;
				}
			}
			if (jsonObject.has("joinNum")) {
				this.joinNum = jsonObject.getInt("joinNum");
			}
			if (jsonObject.has("type")) {
				this.type = jsonObject.getInt("type");
			}
			if (jsonObject.has("userType")) {
				this.userType = jsonObject.getInt("userType");
			}
			if (jsonObject.has("bar")) {
				JSONObject barJO = jsonObject.getJSONObject("bar");
				Bar bar = new Bar();
				bar.parserBar(barJO);
				this.bar = bar;
			}
			if (jsonObject.has("praiseNum")) {
				this.praiseNum = jsonObject.getInt("praiseNum");
			}
			// Only the integer 1 counts as praised; 0, 2 or -1 all give false, unlike
			// User.parserUser's "praised", which treats any non-zero value as true.
			if (jsonObject.has("isPraised")) {
				this.isPraised = (jsonObject.getInt("isPraised") == 1);
			}
			// Built exactly like commentList above, with "tid" into pid and "from"/"to" into
			// users, but stored in rewardJoinList.
			if (jsonObject.has("joinList")) {
				JSONArray array = jsonObject.getJSONArray("joinList");
				if (array != null && array.length() != 0) {
					List<Comment> commentList = new ArrayList<Comment>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject json = array.getJSONObject(i);
						Comment comment = new Comment();
						if (json.has("id")) {
							comment.id = json.getString("id");
						}
						if (json.has("tid")) {
							comment.pid = json.getInt("tid");
						}
						if (json.has("content")) {
							comment.content = json.getString("content");
						}
						if (json.has("time")) {
							comment.time = json.getLong("time");
						}
						if (json.has("from")) {
							JSONObject fromJsonObject = json
									.getJSONObject("from");
							User fromUser = new User();
							fromUser.parserUser(fromJsonObject);
							comment.fromUser = fromUser;
						}
						if (json.has("to")) {
							JSONObject toJsonObject = json.getJSONObject("to");
							User toUser = new User();
							toUser.parserUser(toJsonObject);
							comment.toUser = toUser;
						}
						commentList.add(comment);
					}
					this.rewardJoinList = commentList;
				}
			}
		}
	}

}
