package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.List;

/**
 * 搭讪会话表操作类: the greeting (say-hi) sessions, kept in other_session like SessionDao keeps
 * sessions, with their otherSessionType in other_type (1 for greetings). Their messages carry the
 * same value in other_session_type.
 */
public class SessionStore extends SessionDao {

    public static final String TABLE_NAME = "other_session";
    public static final String OTHER_TYPE = "other_type";

    public SessionStore(MainLogic app) {
        super(app, TABLE_NAME, OTHER_TYPE);
    }

    /**
     * The signed-in user's sessions of this otherSessionType, in SessionDao's order.
     */
    public List<Session> getSessionsByType(int otherType) {
        return query(" and s." + OTHER_TYPE + " = ?", String.valueOf(otherType));
    }

    /**
     * Deletes the signed-in user's sessions of this otherSessionType; their messages stay.
     */
    public synchronized void deleteByType(int otherType) {
        try {
            dbHelper.getDatabase().delete(TABLE_NAME, OWNER_ID + " = ? and " + OTHER_TYPE + " = ?",
                    new String[] { String.valueOf(getCurrentUser().id), String.valueOf(otherType) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
