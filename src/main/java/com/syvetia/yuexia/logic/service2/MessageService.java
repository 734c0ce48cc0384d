package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.Message;

import java.util.List;

/**
 * 消息服务
 */
public interface MessageService {

    /**
     * Returns the stored message id, which the implementation then links to the message's session.
     */
    long saveMessage(Message message);

    void deleteMessage(long messageId);

    void clearAll();

    /**
     * All unread messages of the signed-in user's sessions, greetings included.
     */
    int getUnreadCount();

    void clearUnread(long sessionId);

    void markMessage(long sessionType, int type);

    void setPlayed(long value);

    List<Message> loadMessages(long sessionId, int page);
}
