/*
 * Declares the session operations: lookups by trader, association, user, group or id, creation
 * with a first message, and changes that SessionServiceImpl follows with a refresh request.
 */
package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;

import java.util.List;

/**
 * 会话服务
 */
public interface SessionService {

    List<Session> getSessions();

    /**
     * An otherSessionType of 1 puts the session in the other-session table; a null session is
     * returned as is.
     */
    Session createSession(Message message, Session session, int otherSessionType);

    Session getByTraderId(int traderId);

    Session getSessionById(long sessionId);

    int getSessionCount();

    void setSessionFlag(long sessionId, boolean defaultValue);

    Session getByAssociationId(int associationId);

    Session getByUserId(int fromUserId);

    void updateSessionState(long sessionId, int value);

    void refreshSessions();

    Session getByGroupId(int groupId);

    void updateLastMessage(long sessionId, long messageId);

    void clearSessions();

    void removeSession(long sessionId);

    void clearSessionMessages(long sessionId);

}
