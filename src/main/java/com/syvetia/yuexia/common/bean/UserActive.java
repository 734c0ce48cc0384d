/*
 * Holds a user-created activity read from JSON, along with its creator, bar, chat group, joined
 * users and comments. parserUserActive reads the creator from the top-level object through
 * User.parserUser and attaches a LatLng to it. It fills a Bar from the nested bar key and copies
 * the scalar keys under their JSON names. It builds a Group from sessionId and isJoined, then
 * refines it from sessionInfo, and turns the eventsjoinusers and comment arrays into lists. The
 * class is Serializable, so its nested field types must be serializable too for serialization to
 * succeed.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActive implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public int object;
	public int cost;
	public long startDate;
	public long endDate;
	public String brief;
	public String title;
	public int joinCount;//参加人数
	public int commentNum;//评论数
	public boolean isJoined;//是否参加

	public User user;
	public Bar bar;
	public List<User> joinUserList;
	public List<UserActiveComment> commentList;
	public int barId;
	public String duration;
	public long createtime;
	public int expectNum;//期望人数
	public Group group;
	public long meetingTime;
	public String reward;
	public String eventTime;

	/**
	 * toString leaves out bar, group, meetingTime, reward and eventTime.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:").append(id).append("\r\n");
		sb.append("user:").append(user).append("\r\n");
		sb.append("title:").append(title).append("\r\n");
		sb.append("object:").append(object).append("\r\n");
		sb.append("cost:").append(cost).append("\r\n");
		sb.append("startDate:").append(startDate).append("\r\n");
		sb.append("endDate:").append(endDate).append("\r\n");
		sb.append("brief:").append(brief).append("\r\n");
		sb.append("joinCount:").append(joinCount).append("\r\n");
		sb.append("isJoined:").append(isJoined).append("\r\n");
		sb.append("commentNum:").append(commentNum).append("\r\n");
		sb.append("joinUserList:").append(joinUserList).append("\r\n");
		sb.append("commentList:").append(commentList).append("\r\n");
		sb.append("barId:").append(barId).append("\r\n");
		sb.append("duration:").append(duration).append("\r\n");
		sb.append("createtime:").append(createtime).append("\r\n");
		sb.append("expectNum:").append(expectNum).append("\r\n");

		return sb.toString();
	}

	public void parserUserActive(JSONObject data) throws Exception {
		if (data != null) {
			// The creator is parsed from the same top-level object, so its user keys sit beside
			// the activity keys.
			User user = new User();
			user.parserUser(data);
			double longitude = 0;
			double latitude = 0;
			// The longitude key is spelled longtitude in the JSON. A missing coordinate stays 0,
			// so with neither key present the LatLng is (0, 0).
			if (data.has("longtitude")) {
				longitude = data.getDouble("longtitude");
			}
			if (data.has("latitude")) {
				latitude = data.getDouble("latitude");
			}
			user.latLng = new LatLng(latitude, longitude);

			this.user = user;

			// bar is always non-null after parsing, even with no bar key; in that case it is an
			// unparsed Bar.
			Bar bar = new Bar();
			if (data.has("bar")) {
				JSONObject barData = data.getJSONObject("bar");
				bar.parserBar(barData);
			}
			this.bar = bar;

			if (data.has("id")) {
				this.id = data.getString("id");
			}
			if (data.has("title")) {
				this.title = data.getString("title");
			}
			if (data.has("eventsObject")) {
				this.object = data.getInt("eventsObject");
			}
			if (data.has("eventsCost")) {
				this.cost = data.getInt("eventsCost");
			}
			if (data.has("startdate")) {
				this.startDate = data.getLong("startdate");
			}
			if (data.has("enddate")) {
				this.endDate = data.getLong("enddate");
			}
			// When both abstract and content are present, content wins because it is read second.
			if (data.has("abstract")) {
				this.brief = data.getString("abstract");
			}
			if (data.has("content")) {
				this.brief = data.getString("content");
			}
			if (data.has("joinCount")) {
				this.joinCount = data.getInt("joinCount");
			}
			if (data.has("barId")) {
				this.barId = data.getInt("barId");
			}
			// eventstime is stored in duration as a string. eventTime is not set by this method.
			if (data.has("eventstime")) {
				this.duration = data.getString("eventstime");
			}
			if (data.has("createtime")) {
				this.createtime = data.getLong("createtime");
			}
			// In the same way, time overrides createtime when both keys exist.
			if (data.has("time")) {
				this.createtime = data.getLong("time");
			}
			if (data.has("reward")) {
				this.reward = data.getString("reward");
			}
			if (data.has("meetingTime")) {
				this.meetingTime = data.getLong("meetingTime");
			}

			if (data.has("commentNum")) {
				this.commentNum = data.getInt("commentNum");
			}
			if (data.has("isJoinEvents")) {
				// Only the value 1 counts as joined; any other integer gives false.
				this.isJoined = data.getInt("isJoinEvents") == 1;
			}

			if (data.has("eventspeople")) {
				this.expectNum = data.getInt("eventspeople");
			}

			// group is always set. The sessionId and isJoined read here are top-level keys, and
			// sessionInfo below is parsed into this same Group, so any field that parserGroup sets
			// replaces them.
			Group group = new Group();
			if (data.has("sessionId")) {
				group.id = data.getInt("sessionId");
			}
			if (data.has("isJoined")) {
				group.isJoined = data.getInt("isJoined") == 1;
			}
			this.group = group;

			if (data.has("sessionInfo")) {
				JSONObject sessionInfo = data.getJSONObject("sessionInfo");
				if (sessionInfo != null) {
					group.parserGroup(sessionInfo);
					this.group = group;
				}
			}

			//参加人员
			if (data.has("eventsjoinusers")) {
				JSONArray usersData = data.getJSONArray("eventsjoinusers");
				// An empty array leaves joinUserList null on a fresh object instead of empty. The
				// comment list below behaves the same way.
				if (usersData != null && usersData.length() != 0) {
					List<User> joinUserList = new ArrayList<User>();
					for (int i = 0; i < usersData.length(); i++) {
						JSONObject userData = usersData.getJSONObject(i);
						User u = new User();
						u.parserUser(userData);
						joinUserList.add(u);
					}
					this.joinUserList = joinUserList;
				}
			}

			//评论
			if (data.has("comment")) {
				JSONArray commentArray = data.getJSONArray("comment");
				if (commentArray != null && commentArray.length() != 0) {
					List<UserActiveComment> commentList = new ArrayList<UserActiveComment>();
					for (int i = 0; i < commentArray.length(); i++) {
						JSONObject commentData = commentArray.getJSONObject(i);
						UserActiveComment c = new UserActiveComment();
						c.parserComment(commentData);
						commentList.add(c);
					}
					this.commentList = commentList;
				}
			}


		}
	}


}
