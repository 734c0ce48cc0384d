/*
 * Stores chat messages and links each new one to its session, sums unread counts across sessions,
 * and marks messages as read, played or in a new state. Ordinary messages update the session's
 * last message through the session service, which also queues a list refresh. Messages of another
 * session type are linked through the other-session DAO instead.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.MessageService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

import java.util.List;

/**
 * Annotation: 消息服务实现类
 *
 * @see MessageService
 */
public class MessageServiceImpl implements MessageService {

    private ServiceContainer container;
    private DaoProvider store;

    public MessageServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public synchronized long saveMessage(Message message) {
        long id = store.getMessageDao().insert(message);
        // A value of 0 means an ordinary session; any other value sends the link to the
        // other-session table, with no refresh request.
        if (message.otherSessionType == 0)
            container.getSessionService().updateLastMessage(message.sessionId, id);
        else
            store.getOtherSessionDao().linkMessage(message.sessionId, id);
        return id;
    }

    @Override
    public void deleteMessage(long messageId) {
        store.getMessageDao().deleteById(messageId);
    }

    @Override
    public void clearAll() {
        store.getMessageDao().deleteByOwner();
    }

    @Override
    public void clearUnread(long sessionId) {
        store.getMessageDao().markReadBySession(sessionId);
    }

    @Override
    public void markMessage(long sessionType, int data) {
        store.getMessageDao().updateState(sessionType, data);

        MainLogic.getInstance().getRelationManager().getSessionService().refreshSessions();
    }

    @Override
    public int getUnreadCount() {
        // Sums unReadCount over every session returned by getSessions; with no sessions the result
        // is 0.
        int count = 0;
        for (Session session : container.getSessionService().getSessions()) {
            count += session.unReadCount;
        }
        return count;
    }

    @Override
    public void setPlayed(long messageId) {
        store.getMessageDao().markPlayed(messageId);
    }

    @Override
    public List<Message> loadMessages(long sessionId, int page) {
        return store.getMessageDao().queryMessagesBySession(sessionId, page);
    }

}
