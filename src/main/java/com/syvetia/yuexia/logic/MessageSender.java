/*
 * Sends outgoing chat messages one at a time through a first-in, first-out queue.
 * sendSessionMessage queues a message and calls execute. execute takes the head of the queue only
 * when no other send is in progress. Types 2, 3 and 10 first upload their local file, and
 * MessageUploadCallback later sets the file URL, dispatches current, clears busy and calls execute
 * again. Every other type is dispatched at once. dispatch turns the session message into a
 * ChatMessage, addresses it by session type and passes it to the connection manager.
 */
package com.syvetia.yuexia.logic;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.SessionMessage;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.im.model.ChatMessage;
import com.syvetia.yuexia.component.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MessageSender {
    /**
     * Log tag used when dispatch reports a group or association with no other members.
     */
    private final static String TAG = MessageSender.class.getCanonicalName();

    /**
     * The logic argument is ignored; dispatch and markFailed fetch MainLogic.getInstance() each
     * time instead.
     */
    @SuppressWarnings("unused")
    public MessageSender(MainLogic logic) {
    }

    /**
     * Messages waiting to be sent, in arrival order; only execute removes entries.
     */
    private Queue<SessionMessage> pending = new LinkedList<SessionMessage>();
    /**
     * The message being processed. It is package-visible because MessageUploadCallback.onFinish
     * dispatches it after the upload, so it must not change while busy is true.
     */
    SessionMessage current;
    /**
     * True while a message is in flight, so later calls to execute only return. It is cleared by
     * execute after an immediate dispatch, or by the callback when an upload finishes or fails.
     */
    boolean busy;

    /**
     * If another message is still in flight, this one just waits in the queue until that send
     * completes and execute runs again.
     */
    public void sendSessionMessage(SessionMessage message) {
        pending.offer(message);
        execute();
    }

    /**
     * Handles at most one message before recursing for the next, so a run of n messages that need
     * no upload is drained through n nested calls. It returns at once while busy or when nothing
     * is queued.
     */
    final void execute() {
        if (busy) {
            return;
        }
        if (pending.isEmpty()) {
            return;
        }
        // execute first task
        current = pending.poll();
        // Set before any upload starts so that new messages arriving meanwhile are only queued.
        busy = true;
        Message message = current.message;
        switch (message.type) {
            // image, voice and location messages upload their file before sending
            case 2:
            case 3:
            case 10:
                String localPath = message.filePath;
                UploadTask uploadTask = new UploadTask();
                // busy stays true after this call; only the callback clears it and resumes the
                // queue.
                uploadTask.startSingleUpload("Message", ".location", localPath, new MessageUploadCallback(this, message));
                break;
            default:
                dispatch(current);
                // busy must be cleared before the recursive call, otherwise execute would return
                // immediately and the queue would stall.
                busy = false;
                execute();
        }
    }

    /**
     * Builds the ChatMessage fields for sender, recipients and payload, then sends it. For a group
     * or association that has no member other than the sender, it marks the message failed and
     * returns without sending.
     */
    final void dispatch(SessionMessage sessionMessage) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.sessionId = sessionMessage.message.sessionId;
        chatMessage.msgId = sessionMessage.message.id;
        chatMessage.msgType = sessionMessage.message.type;

        if (sessionMessage.message.latlng != null) {
            chatMessage.longitude = sessionMessage.message.latlng.longitude;
            chatMessage.latitude = sessionMessage.message.latlng.latitude;
        }

        // Sender details come from the login session; currentUser.id is also used to leave the
        // sender out of group recipient lists.
        LoginUser currentUser = MainLogic.getInstance().accountManager().getSessionStore();
        User fromUser = new User();
        fromUser.id = currentUser.id;
        fromUser.headUrl = currentUser.headUrl;
        fromUser.nick = currentUser.nick;
        chatMessage.fromUser = fromUser;

        if (sessionMessage.session != null) {
            if (sessionMessage.session.sessionType == 1) {
                User chatUser = sessionMessage.session.chatUser;
                if (chatUser != null) {
                    // For one-to-one chats, unreadCount holds the peer's user id, and the
                    // threshold picks groupType: id 10000 gives 31 and id 10001 gives 21, so the
                    // sessionKey reads "31/10000" or "21/10001".
                    chatMessage.unreadCount = chatUser.id;
                    if (chatMessage.unreadCount <= 10000) {
                        chatMessage.groupType = 31;
                    } else {
                        chatMessage.groupType = 21;
                    }
                    chatMessage.sessionKey = new StringBuilder().append(chatMessage.groupType).append("/").append(chatMessage.unreadCount).toString();
                    List<User> toUserList = new ArrayList<User>();
                    User toUser = new User();
                    toUser.id = sessionMessage.session.chatUser.id;
                    String toUserNick = sessionMessage.session.chatUser.remarked;
                    // The recipient name falls back from remark to nick to the id as text; for
                    // example, id 42 with neither name set gives "42".
                    toUser.nick = StringUtil.isNullOrEmpty(toUserNick)? sessionMessage.session.chatUser.nick : toUserNick;
                    if (StringUtil.isNullOrEmpty(toUser.nick))
                        toUser.nick = new StringBuilder().append(toUser.id).toString();

                    toUserList.add(toUser);
                    chatMessage.toUserList = toUserList;
                }
            } else if (sessionMessage.session.sessionType == 3) {
                Bar chatBar = sessionMessage.session.chatBar;
                if (chatBar != null) {
                    // Bar sessions always use groupType 31 with the trader id, so traderId 7
                    // yields the sessionKey "31/7".
                    chatMessage.groupType = 31;
                    chatMessage.unreadCount = chatBar.traderId;
                    chatMessage.sessionKey = new StringBuilder().append(chatMessage.groupType).append("/").append(chatMessage.unreadCount).toString();
                    List<User> toUserList = new ArrayList<User>();
                    User toUser = new User();
                    toUser.id = chatBar.traderId;
                    toUser.nick = chatBar.name;
                    toUser.headUrl = chatBar.logoUrl;
                    toUserList.add(toUser);
                    chatMessage.toUserList = toUserList;
                }
            } else if (sessionMessage.session.sessionType == 2) {
                Group chatGroup = sessionMessage.session.chatGroup;
                if (chatGroup != null) {
                    chatMessage.groupType = 25;
                    chatMessage.unreadCount = chatGroup.id;
                    chatMessage.sessionKey = new StringBuilder().append(chatMessage.groupType).append("/").append(chatMessage.unreadCount).toString();

                    // Stays null when the member list is null or empty, which leads to the failure
                    // branch below.
                    List<User> list = null;
                    List<User> members = chatGroup.memberList;
                    if (members != null && !members.isEmpty()) {
                        list = new ArrayList<User>();
                        int size = members.size();
                        for (int i = 0; i < size; i++) {
                            User user = members.get(i);
                            // Members are matched to the sender by id; if the sender is the only
                            // member, the list ends up empty.
                            if (user.id == currentUser.id)
                                continue;
                            list.add(user);
                        }
                    }
                    if (list == null || list.isEmpty()) {
                        Logger.e(TAG, "群成员为空");
                        // The early return skips the final send, so no ChatMessage goes out for
                        // this message.
                        markFailed(chatMessage);
                        return;
                    }
                    chatMessage.toUserList = list;
                    chatMessage.groupId = chatGroup.id;
                    chatMessage.groupName = chatGroup.name;
                }
            } else if (sessionMessage.session.sessionType == 4) {
                Association chatAssociation = sessionMessage.session.chatAssociation;
                if (chatAssociation != null) {
                    chatMessage.groupType = 24;
                    chatMessage.unreadCount = chatAssociation.id;
                    chatMessage.sessionKey = new StringBuilder().append(chatMessage.groupType).append("/").append(chatMessage.unreadCount).toString();

                    // Same recipient filtering as the group branch, but it reads the association's
                    // userList.
                    List<User> list = null;
                    List<User> members = chatAssociation.userList;
                    if (members != null && !members.isEmpty()) {
                        list = new ArrayList<User>();
                        int size = members.size();
                        for (int i = 0; i < size; i++) {
                            User user = members.get(i);
                            if (user.id == currentUser.id)
                                continue;
                            list.add(user);
                        }
                    }
                    if (list == null || list.isEmpty()) {
                        Logger.e(TAG, "群成员为空");
                        markFailed(chatMessage);
                        return;
                    }
                    chatMessage.toUserList = list;
                    chatMessage.groupId = chatAssociation.id;
                    chatMessage.groupName = chatAssociation.name;
                }
            }
        } else if (sessionMessage.chatroomId != -1) {
            chatMessage.chatroomId = sessionMessage.chatroomId;
        }

        switch (sessionMessage.message.type) {
            case 1:
                String text = sessionMessage.message.content;
                // The notification preview is cut at 10 characters; a 12-character text becomes
                // its first 10 characters plus "...". content must not be null for type 1.
                if(text.length()>10) {
                    chatMessage.notification = new StringBuilder().append(text.substring(0, 10)).append("...").toString();
                }
                else {
                    chatMessage.notification = text;
                }
                chatMessage.content = text;
                break;
            case 2:
                // fileUrl for types 2, 3 and 10 was written into the message by
                // MessageUploadCallback before this dispatch.
                chatMessage.notification = "发来一张图片";
                chatMessage.fileUrl = sessionMessage.message.fileUrl;
                break;
            case 3:
                chatMessage.notification = "发来一段语音";
                chatMessage.fileUrl = sessionMessage.message.fileUrl;
                chatMessage.duration = sessionMessage.message.duration;
                break;
            case 10:
                chatMessage.notification = "分享了一个地理位置";
                chatMessage.fileUrl = sessionMessage.message.fileUrl;
                chatMessage.content = sessionMessage.message.content;
                break;
            case 11:
                // Types 11 and 21 read otherUser directly, so it must be set for those messages.
                chatMessage.notification = "发来了" + sessionMessage.message.otherUser.nick + "的名片";

                chatMessage.cardUserId = sessionMessage.message.otherUser.id;
                chatMessage.cardNick = sessionMessage.message.otherUser.nick;
                chatMessage.cardSign = sessionMessage.message.otherUser.sign;
                chatMessage.cardHeadUrl = sessionMessage.message.otherUser.headUrl;
                break;
            case 20:
                // 20:约会分享消息
                chatMessage.notification = "发来了约会分享消息";
                chatMessage.content = sessionMessage.message.content;
                chatMessage.activityId = sessionMessage.message.brief;
                break;
            case 21: // 21:女神分享消息
                chatMessage.notification = "发来了女神分享消息";
                chatMessage.content = sessionMessage.message.content;
                chatMessage.cardUserId = sessionMessage.message.otherUser.id;
                chatMessage.cardNick = sessionMessage.message.otherUser.nick;
                chatMessage.cardSign = sessionMessage.message.otherUser.sign;
                chatMessage.cardHeadUrl = sessionMessage.message.otherUser.headUrl;
                // Bar id and name are carried in the message's otherNum and filePath fields.
                chatMessage.barId = sessionMessage.message.otherNum;
                chatMessage.barName = sessionMessage.message.filePath;
                break;
            case 32:
                // 32:酒吧活动分享消息
                chatMessage.notification = "发来了酒吧活动分享消息";
                chatMessage.content = sessionMessage.message.content;
                chatMessage.barActivityId = sessionMessage.message.otherNum;
                // duration is narrowed to int for the activity type.
                chatMessage.barActivityType = (int)sessionMessage.message.duration;
                chatMessage.fileUrl = sessionMessage.message.fileUrl;
                break;
            case 31:
                // 31:视频分享消息
                chatMessage.notification = "发来了视频分享消息";
                chatMessage.fileUrl = sessionMessage.message.fileUrl;
                chatMessage.linkUrl = sessionMessage.message.link;
                break;
            case 39:
                chatMessage.notification = "发来了礼品兑换分享消息";
                chatMessage.content = sessionMessage.message.content;
                chatMessage.fileUrl = sessionMessage.message.fileUrl;
                break;
            // Other types are sent with only the addressing and sender fields set.
            default:
                break;
        }
        MainLogic.getInstance().getConnectionManager().send(chatMessage);
    }

    /**
     * Marks the stored message with status 1000 and notifies listeners; the queue state is left
     * for the caller to reset.
     */
    private void markFailed(ChatMessage chatMessage) {
        MainLogic logic = MainLogic.getInstance();
        logic.getRelationManager().getMessageService().markMessage(chatMessage.msgId, 1000);
        logic.notifyTimeChanged(chatMessage.msgId, 1000);
    }

}
