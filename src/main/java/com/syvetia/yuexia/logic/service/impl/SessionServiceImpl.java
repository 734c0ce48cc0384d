/*
 * Keeps chat sessions and their links to messages in the session and other-session DAOs, and asks
 * the shared RefreshQueue for a session list refresh after each write. createSession inserts the
 * first message before the session, so each row can carry the other's id. MessageServiceImpl calls
 * updateLastMessage after each ordinary message it saves. Reads go straight to the session DAO and
 * trigger no refresh.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.RefreshQueue;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.ServiceContainer;
import com.syvetia.yuexia.logic.service2.SessionService;

import java.util.List;

public class SessionServiceImpl implements SessionService {

    private ServiceContainer container;

    private DaoProvider store;

    public SessionServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void refreshSessions() {
        RefreshQueue.getInstance().requestRefresh();
    }

    @Override
    public Session createSession(Message message, Session session, int sessionType) {
        // A null session returns null at once: nothing is stored and no refresh is requested.
        if (session == null) {
            return session;
        }
        if (message == null) {
            // Without a message, only the session row is added, and session.id is left as passed
            // in.
            store.getSessionDao().add(session);
        } else {
            // Type 1 goes to the other-session table; any other type uses the ordinary session
            // table.
            if (sessionType == 1) {
                message.otherSessionType = sessionType;
                // The message is inserted first, without its session id, because the session row
                // does not exist yet; the new message id lets the session reference it.
                message.id = store.getMessageDao().insert(message);
                session.message = message;
                session.otherSessionType = sessionType;
                session.id = store.getOtherSessionDao().add(session);
                // Back-fills the session id on the message row now that the session has one;
                // message.sessionId is then set on the object to match.
                store.getMessageDao().updateSessionIdByType(message.id, sessionType, session.id);
                message.sessionId = session.id;
            } else {
                long messageId = store.getMessageDao().insert(message);
                message.id = messageId;
                session.message = message;
                long sessionId = store.getSessionDao().add(session);
                store.getMessageDao().updateSessionId(messageId, sessionId);
                message.sessionId = sessionId;
                session.id = sessionId;

                Logger.e("TAG", "create:messageId:" + messageId);
                Logger.e("TAG", "create:content:" + message.content);
                Logger.e("TAG", "create:sessionId:" + sessionId);
            }
        }
        refreshSessions();
        return session;
    }

    @Override
    public Session getByTraderId(int index) {
        return store.getSessionDao().get(index);
    }

    @Override
    public Session getByAssociationId(int index) {
        return store.getSessionDao().find(index);
    }

    @Override
    public Session getSessionById(long sessionId) {
        return store.getSessionDao().findById(sessionId);
    }

    @Override
    public List<Session> getSessions() {
        return store.getSessionDao().getAll();
    }

    @Override
    public synchronized void updateLastMessage(long sessionId, long messageId) {
        // Synchronized like saveMessage, so links to sessions made through this service are
        // applied one at a time.
        store.getSessionDao().linkMessage(sessionId, messageId);
        refreshSessions();
    }

    @Override
    public void setSessionFlag(long sessionId, boolean on) {
        store.getSessionDao().setFlag(sessionId, on);
        refreshSessions();
    }

    @Override
    public void removeSession(long sessionId) {
        // The session and its messages are deleted, only when indexOf finds it (0 or more).
        if (store.getSessionDao().indexOf(sessionId) >= 0) {
            store.getMessageDao().deleteBySessionId(sessionId);
            store.getSessionDao().delete(sessionId);
        }
        refreshSessions();
    }

    @Override
    public void clearSessionMessages(long sessionId) {
        store.getMessageDao().deleteAllInSession(sessionId);
        refreshSessions();
    }

    @Override
    public int getSessionCount() {
        return store.getSessionDao().count();
    }

    @Override
    public void clearSessions() {
        // Sessions are cleared first and messages by owner second, and only then is a refresh
        // requested, so the refresh sees both deletions.
        store.getSessionDao().clear();
        store.getMessageDao().deleteByOwner();
        refreshSessions();
    }

    @Override
    public Session getByUserId(int toUserId) {
        return store.getSessionDao().findByUser(toUserId);
    }

    @Override
    public void updateSessionState(long sessionId, int newState) {
        store.getSessionDao().setType(sessionId, newState);
        refreshSessions();
    }

    @Override
    public Session getByGroupId(int toUserId) {
        return store.getSessionDao().findByGroup(toUserId);
    }

}
