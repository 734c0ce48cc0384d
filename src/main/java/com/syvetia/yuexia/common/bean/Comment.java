/*
 * Holds one comment with its sender and an optional target user, parsed from JSON by
 * parserComment, which reads each key only when present.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = -4132348461396670258L;
    /** 评论id */
    public String id;
    /** 评论父id */
    public int pid;
    /** 发表评论时间 */
    public long time;
    /** 内容 */
    public String content;
    /** 源用户 */
    public User fromUser;
    /** 目标用户 */
    public User toUser;

    /**
     * Nested users print through their own toString.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:").append(id).append("\r\n");
        buffer.append("pid:").append(pid).append("\r\n");
        buffer.append("time:").append(time).append("\r\n");
        buffer.append("content:").append(content).append("\r\n");
        buffer.append("fromUser:").append(fromUser).append("\r\n");
        buffer.append("toUser:").append(toUser).append("\r\n");
        return buffer.toString();
    }

    public void parserComment(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            if (jsonObject.has("id")) {
                this.id = jsonObject.getString("id");
            }
            if (jsonObject.has("time")) {
                this.time = jsonObject.getLong("time");
            }
            if (jsonObject.has("content")) {
                this.content = jsonObject.getString("content");
            }
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the sender.
            if (!jsonObject.isNull("from")) {
                JSONObject fromObject = jsonObject.getJSONObject("from");
                User fromUser = new User();
                fromUser.parserUser(fromObject);
                // A parsed user whose id is 0 is discarded, so an empty object such as {} leaves
                // fromUser null.
                if (fromUser.id != 0) {
                    this.fromUser = fromUser;
                }
            }
            if (!jsonObject.isNull("to")) {
                JSONObject toObject = jsonObject.getJSONObject("to");
                User toUser = new User();
                toUser.parserUser(toObject);
                // The same rule applies to the target: a zero id leaves toUser null.
                if (toUser.id != 0) {
                    this.toUser = toUser;
                }
            }
        }
    }
}
