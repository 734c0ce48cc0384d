package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

import com.syvetia.yuexia.logic.RefreshQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表操作类. One row per chat of the signed-in user (owner_id): type is the session type (1 user,
 * 2 group, 3 bar, 4 association), other_id the user id, group id, bar trader id or association id
 * the chat is with, and message_id its last message. A session read back carries that message, the
 * stored user, group, bar or association, and its count of unread messages. SessionStore keeps the
 * greeting sessions the same way in other_session.
 */
public class SessionDao extends BaseDao {

    public static final String TABLE_NAME = "session";
    public static final String _ID = "_id";
    public static final String OWNER_ID = "owner_id";
    public static final String TYPE = "type";
    public static final String MESSAGE_ID = "message_id";
    public static final String OTHER_ID = "other_id";
    public static final String IS_TOP = "is_top";
    public static final String TOP_TIME = "top_time";
    public static final String DRAFT = "draft";
    public static final String DRAFT_TIME = "draft_time";
    public static final String SESSION_STATE = "session_state";

    protected final MainLogic app;

    protected final DatabaseManager dbHelper;

    private final String table;

    /**
     * The column holding the otherSessionType of a row, or null when the table has none (all its
     * sessions and their messages then have type 0).
     */
    private final String otherTypeColumn;

    public SessionDao(MainLogic app) {
        this(app, TABLE_NAME, null);
    }

    SessionDao(MainLogic app, String table, String otherTypeColumn) {
        this.app = app;
        this.table = table;
        this.otherTypeColumn = otherTypeColumn;
        dbHelper = DatabaseManager.getInstance();
    }

    private static int otherId(Session session) {
        switch (session.sessionType) {
            case 1:
                return session.chatUser == null ? 0 : session.chatUser.id;
            case 2:
                return session.chatGroup == null ? 0 : session.chatGroup.id;
            case 3:
                return session.chatBar == null ? 0 : session.chatBar.traderId;
            case 4:
                return session.chatAssociation == null ? 0 : session.chatAssociation.id;
            default:
                return 0;
        }
    }

    /**
     * Inserts the session for the signed-in user and returns its new id (-1 on failure). Its last
     * message is session.message when that is set.
     */
    public synchronized long add(Session session) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(OWNER_ID, getCurrentUser().id);
            values.put(TYPE, session.sessionType);
            values.put(MESSAGE_ID, session.message == null ? 0 : session.message.id);
            values.put(OTHER_ID, otherId(session));
            values.put(IS_TOP, session.isTop ? 1 : 0);
            values.put(TOP_TIME, session.topTime);
            values.put(DRAFT, session.draft);
            values.put(DRAFT_TIME, session.draftTime);
            values.put(SESSION_STATE, session.sessionState);
            if (otherTypeColumn != null) {
                values.put(otherTypeColumn, session.otherSessionType);
            }
            result = dbHelper.getDatabase().insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sessions of the signed-in user matching the extra condition (which starts with " and "),
     * pinned ones first (latest pinned first), then by the time of their last message or draft,
     * latest first.
     */
    List<Session> query(String condition, String... args) {
        String otherType = otherTypeColumn == null ? "0" : "s." + otherTypeColumn;
        StringBuilder sql = new StringBuilder();
        sql.append(" select s._id,s.type,s.other_id,s.is_top,s.top_time,s.draft,s.draft_time,s.session_state,");
        sql.append(otherType).append(",");
        sql.append(" m._id,m.type,m.content,m.file_url,m.file_path,m.time,m.is_send,m.is_unread,m.is_unplay,");
        sql.append(" m.duration,m.state,m.server_id,m.title,m.brief,m.send_user_id,m.other_num,");
        sql.append(" u.nick,u.head_url,u.gender,u.sign,r.remark,r.relation_type,");
        sql.append(" g.name,cu.user_id,cu.head_url,");
        sql.append(" b.bar_id,b.name,b.logo_url,");
        sql.append(" a.name,a.logo,");
        sql.append(" (select count(m2._id) from message m2 where m2.session_id = s._id and m2.owner_id = s.owner_id");
        sql.append(" and m2.other_session_type = ").append(otherType);
        sql.append(" and m2.is_unread = 1 and m2.type != 17)");
        sql.append(" from ").append(table).append(" s");
        sql.append(" left join message m on m._id = s.message_id");
        sql.append(" left join user u on s.type = 1 and u._id =");
        sql.append(" (select _id from user where user_id = s.other_id limit 1)");
        sql.append(" left join user_relation r on s.type = 1 and r._id =");
        sql.append(" (select _id from user_relation where owner_id = s.owner_id and user_id = s.other_id limit 1)");
        sql.append(" left join group_info g on s.type = 2 and g._id =");
        sql.append(" (select _id from group_info where owner_id = s.owner_id and group_id = s.other_id limit 1)");
        sql.append(" left join user cu on s.type = 2 and cu._id =");
        sql.append(" (select u2._id from group_user gu join user u2 on u2.user_id = gu.user_id");
        sql.append(" where gu.owner_id = s.owner_id and gu.group_id = s.other_id and gu.is_creator = 1 limit 1)");
        sql.append(" left join bar b on s.type = 3 and b._id =");
        sql.append(" (select _id from bar where trader_id = s.other_id limit 1)");
        sql.append(" left join association_info a on s.type = 4 and a._id =");
        sql.append(" (select _id from association_info where association_id = s.other_id limit 1)");
        sql.append(" where s.owner_id = ?").append(condition);
        sql.append(" order by s.is_top desc, s.top_time desc,");
        sql.append(" max(ifnull(m.time, 0), ifnull(s.draft_time, 0)) desc");

        String[] selectionArgs = new String[args.length + 1];
        selectionArgs[0] = String.valueOf(getCurrentUser().id);
        System.arraycopy(args, 0, selectionArgs, 1, args.length);

        List<Session> sessions = new ArrayList<Session>();
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            while (cursor != null && cursor.moveToNext()) {
                sessions.add(readSession(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessions;
    }

    /**
     * Reads one row of query's select list, in its column order.
     */
    private static Session readSession(Cursor cursor) {
        int i = 0;
        Session session = new Session();
        session.id = cursor.getLong(i++);
        session.sessionType = cursor.getInt(i++);
        int otherId = cursor.getInt(i++);
        session.isTop = cursor.getInt(i++) == 1;
        session.topTime = cursor.getLong(i++);
        session.draft = cursor.getString(i++);
        session.draftTime = cursor.getLong(i++);
        session.sessionState = cursor.getInt(i++);
        session.otherSessionType = cursor.getInt(i++);

        // A session without a stored last message gets an empty one with no time.
        Message message = new Message();
        message.utcTime = 0;
        message.sessionId = session.id;
        message.otherSessionType = session.otherSessionType;
        if (!cursor.isNull(i)) {
            message.id = cursor.getLong(i);
            message.type = cursor.getInt(i + 1);
            message.content = cursor.getString(i + 2);
            message.fileUrl = cursor.getString(i + 3);
            message.filePath = cursor.getString(i + 4);
            message.utcTime = cursor.getLong(i + 5);
            message.isSend = cursor.getInt(i + 6) == 1;
            message.isUnRead = cursor.getInt(i + 7) == 1;
            message.isUnPlay = cursor.getInt(i + 8) == 1;
            message.duration = cursor.getLong(i + 9);
            message.state = cursor.getInt(i + 10);
            message.serverId = cursor.getLong(i + 11);
            message.title = cursor.getString(i + 12);
            message.brief = cursor.getString(i + 13);
            User sender = new User();
            sender.id = cursor.getInt(i + 14);
            message.sendUser = sender;
            message.otherNum = cursor.getInt(i + 15);
        }
        i += 16;
        session.message = message;

        if (session.sessionType == 1) {
            User user = new User();
            user.id = otherId;
            user.nick = cursor.getString(i);
            user.headUrl = cursor.getString(i + 1);
            user.gender = cursor.getString(i + 2);
            user.sign = cursor.getString(i + 3);
            user.remark = cursor.getString(i + 4);
            user.relation = cursor.getInt(i + 5);
            session.chatUser = user;
        }
        i += 6;
        if (session.sessionType == 2) {
            Group group = new Group();
            group.id = otherId;
            group.name = cursor.getString(i);
            if (!cursor.isNull(i + 1)) {
                User creator = new User();
                creator.id = cursor.getInt(i + 1);
                creator.headUrl = cursor.getString(i + 2);
                group.creatorUser = creator;
            }
            session.chatGroup = group;
        }
        i += 3;
        if (session.sessionType == 3) {
            Bar bar = new Bar();
            bar.id = cursor.getInt(i);
            bar.traderId = otherId;
            bar.name = cursor.getString(i + 1);
            bar.logoUrl = cursor.getString(i + 2);
            session.chatBar = bar;
        }
        i += 3;
        if (session.sessionType == 4) {
            Association association = new Association();
            association.id = otherId;
            association.name = cursor.getString(i);
            association.logo = cursor.getString(i + 1);
            session.chatAssociation = association;
        }
        i += 2;
        session.unReadCount = cursor.getInt(i);
        return session;
    }

    private static Session first(List<Session> sessions) {
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * The session list. When greeting sessions exist it also holds one summary row for them
     * (otherSessionType 1, sessionCount greetings, their latest message and total unread count),
     * placed by that message's time after the pinned sessions.
     */
    public List<Session> getAll() {
        List<Session> sessions = query("");
        if (otherTypeColumn == null) {
            List<Session> greetings = new SessionStore(app).getSessionsByType(1);
            if (!greetings.isEmpty()) {
                Session summary = new Session();
                summary.otherSessionType = 1;
                summary.sessionCount = greetings.size();
                summary.message = greetings.get(0).message;
                for (Session greeting : greetings) {
                    summary.unReadCount += greeting.unReadCount;
                    if (greeting.message.utcTime > summary.message.utcTime) {
                        summary.message = greeting.message;
                    }
                }
                int index = 0;
                while (index < sessions.size() && (sessions.get(index).isTop
                        || Math.max(sessions.get(index).message.utcTime, sessions.get(index).draftTime)
                        > summary.message.utcTime)) {
                    index++;
                }
                sessions.add(index, summary);
            }
        }
        return sessions;
    }

    /**
     * Position of the session in query's order, or -1 when the signed-in user has no such session.
     */
    public int indexOf(long sessionId) {
        List<Session> sessions = query("");
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).id == sessionId) {
                return i;
            }
        }
        return -1;
    }

    public Session findById(long sessionId) {
        return first(query(" and s._id = ?", String.valueOf(sessionId)));
    }

    /**
     * The private chat with this user.
     */
    public Session findByUser(int userId) {
        return first(query(" and s.type = 1 and s.other_id = ?", String.valueOf(userId)));
    }

    /**
     * The chat of this group.
     */
    public Session findByGroup(int groupId) {
        return first(query(" and s.type = 2 and s.other_id = ?", String.valueOf(groupId)));
    }

    /**
     * The chat with the bar of this trader (bar sessions are keyed on Bar.traderId).
     */
    public Session get(int traderId) {
        return first(query(" and s.type = 3 and s.other_id = ?", String.valueOf(traderId)));
    }

    /**
     * The chat of this association.
     */
    public Session find(int associationId) {
        return first(query(" and s.type = 4 and s.other_id = ?", String.valueOf(associationId)));
    }

    public int count() {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().rawQuery("select count(_id) from " + table + " where owner_id = ?",
                    new String[] { String.valueOf(getCurrentUser().id) });
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    private void update(long sessionId, ContentValues values) {
        try {
            dbHelper.getDatabase().update(table, values, _ID + " = ?", new String[] { String.valueOf(sessionId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes messageId the session's last message.
     */
    public synchronized void linkMessage(long sessionId, long messageId) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, messageId);
        update(sessionId, values);
    }

    /**
     * Pins (top_time now) or unpins the session.
     */
    public synchronized void setTop(long sessionId, boolean top) {
        ContentValues values = new ContentValues();
        values.put(IS_TOP, top ? 1 : 0);
        values.put(TOP_TIME, top ? System.currentTimeMillis() : 0);
        update(sessionId, values);
        RefreshQueue.getInstance().requestRefresh();
    }

    /**
     * SessionService.setSessionFlag's name for setTop.
     */
    public void setFlag(long sessionId, boolean on) {
        setTop(sessionId, on);
    }

    /**
     * Sets the session's state (session_state: -1 the group was dissolved, -2 the user was removed
     * from it), the value SessionService.updateSessionType passes on.
     */
    public synchronized void setType(long sessionId, int state) {
        ContentValues values = new ContentValues();
        values.put(SESSION_STATE, state);
        update(sessionId, values);
    }

    /**
     * Saves the draft, stamped with the current time; an empty draft clears it and its time.
     */
    public synchronized void updateDraft(long sessionId, String draft) {
        boolean empty = draft == null || draft.length() == 0;
        ContentValues values = new ContentValues();
        values.put(DRAFT, draft);
        values.put(DRAFT_TIME, empty ? 0 : System.currentTimeMillis());
        update(sessionId, values);
        RefreshQueue.getInstance().requestRefresh();
    }

    /**
     * Deletes the session row; its messages stay in the message table.
     */
    public synchronized void delete(long sessionId) {
        try {
            dbHelper.getDatabase().delete(table, _ID + " = ?", new String[] { String.valueOf(sessionId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
        RefreshQueue.getInstance().requestRefresh();
    }

    /**
     * Deletes every session of the signed-in user.
     */
    public synchronized void clear() {
        try {
            dbHelper.getDatabase().delete(table, OWNER_ID + " = ?", new String[] { String.valueOf(getCurrentUser().id) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
