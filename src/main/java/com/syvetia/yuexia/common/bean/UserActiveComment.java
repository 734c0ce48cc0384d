/*
 * Holds one comment on an activity. parserComment reads the commenter from the top-level object
 * via User.parserUser, then the text and cid, and builds a reply User from the nested reply
 * object.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserActiveComment implements Serializable {
	public String content;
	public User userComment;
	public User reply;
	public String commentId;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("content:").append(content).append("\r\n");
		return sb.toString();
	}


	public void parserComment(JSONObject data) throws Exception {
		if (data != null) {
			User user = new User();
			user.parserUser(data);
			this.userComment = user;
			if (data.has("content")) {
				this.content = data.getString("content");
			}
			if (data.has("cid")) {
				this.commentId = data.getString("cid");
			}
			// reply stays null when the key is missing, while userComment is set whenever data is
			// non-null.
			if (data.has("reply")) {
				JSONObject replyData = data.getJSONObject("reply");
				User replyUser = new User();
				replyUser.parserUser(replyData);
				this.reply = replyUser;
			}
		}
	}


}
