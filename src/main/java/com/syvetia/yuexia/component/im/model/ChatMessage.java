/*
 * Plain mutable record of one chat message, filled field by field and read by
 * ProtocolJson.buildChatMessage. That method picks which fields to send by msgType, groupType,
 * chatroomId and duration. toString dumps a handful of core fields.
 */
package com.syvetia.yuexia.component.im.model;

import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public class ChatMessage {

    public long serverId = -1;
    public long sessionId;

    public String notification;

    /**
     * buildChatMessage adds extra content fields for some types: 10 adds longitude and latitude,
     * 11 and 21 add the card fields (21 also bar id and name), 20 adds activityId and 32 adds bar
     * activity id and type.
     */
    public int msgType;
    public String sessionKey;   // 发送时作为 sid
    /**
     * The sid of a received message ("prefix/suffix"), echoed in its delivery report.
     */
    public String sid;
    public String title;
    public String brief;
    public String content;      // 消息文本
    public String fileUrl;

    //地理位置消息使用：
    public double longitude;    // 经度
    public double latitude;     // 纬度

    public int accountType;
    public String avatarUrl;        // 头像

    public User fromUser;          // 该消息的作者
    public List<User> toUserList;  // 接收者列表

    public String linkUrl;      // 链接地址
    /**
     * Only sent when above 1000; e.g. 1000 is dropped and 1500 is sent.
     */
    public long duration;

    public int groupId;         // 聊天群ID
    public String groupName;    // 群名称
    /**
     * Only the value 25 makes buildChatMessage attach groupId and groupName.
     */
    public int groupType;       // 群的类型

    public int giftNum;

    //附加的用户名片属性
    public int cardUserId;
    public String cardNick;
    public String cardSign;
    public String cardHeadUrl;
    public int relation;

    //酒吧模块属性
    public String nickName;
    public int barId;
    public String barName;
    public int barActivityId;
    public int barActivityType;

    //活动消息属性
    public String activityId;

    public String ownerName;

    public int flags;

    /**
     * content.type of a received message.
     */
    public int contentType;

    /**
     * -1 means no chatroom, and buildChatMessage then sends sessionKey as sid; any other value,
     * say 7, makes it send sid "23/7" with an empty to list instead.
     */
    public int chatroomId = -1;

    public long msgId;
    public int unreadCount;
    public int status;
    public String reason;

    public long time;

    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("msgId:" + msgId).append("\r\n");
        sb.append("serverId:" + serverId).append("\r\n");
        sb.append("sessionId:" + sessionId).append("\r\n");
        sb.append("msgType:" + msgType).append("\r\n");
        sb.append("content:" + content).append("\r\n");
        sb.append("notification:" + notification).append("\r\n");
        sb.append("fileUrl:" + fileUrl).append("\r\n");
        sb.append("linkUrl:" + linkUrl).append("\r\n");
        sb.append("duration:" + duration).append("\r\n");
        sb.append("toUserList:" + toUserList).append("\r\n");
        sb.append("fromUser:" + fromUser).append("\r\n");
        return sb.toString();
    }

}
