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
    long addMessage(Message message);

    void deleteMessage(long messageId);

    void clearMessages();

    void recallMessage(long messageId);

    void markMessage(long sessionType, int type);

    void readMessage(long value);

    List<Message> getMessagesBySession(long sessionId, int page);
}
