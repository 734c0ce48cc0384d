/*
 * Stores chat messages in a SQLite table named message and reads them back as Message objects for
 * the logged-in user. Rows are written by insert and later changed through update, mark and delete
 * methods keyed by _id, session_id, type or owner_id. The read queries left-join the user table
 * and the user_relation table, limited to the current owner, to rebuild the sender and the other
 * user of each message. Every method fetches the database from the shared DatabaseManager instance
 * at call time. Failures inside the database work are caught and printed, and the method returns
 * its default: -1, null, 0, false or nothing.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.ActivityTemplate;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息表操作类
 */
public class MessageDao extends BaseDao {

    /**
     * Shared DatabaseManager instance, set in the constructor; each method asks it for the
     * SQLiteDatabase when called instead of keeping one.
     */
    private DatabaseManager dbHelper = null;

    /**
     * Only insert, update and delete use this constant; the raw SELECT strings spell out "message"
     * and the column names, so a rename has to change both.
     */
    public static final String TABLE_NAME = "message";

    public static final String _ID = "_id";
    public static final String SESSION_ID_COLUMN = "session_id";
    /**
     * Queries split rows on this value: type 17 rows are read only by queryCommandMessages and
     * countUnreadBySession, type 41 rows only by queryRecommendMessages, and
     * queryMessagesBySession leaves type 17 out.
     */
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String FILE_URL_COLUMN = "file_url";
    public static final String FILE_PATH_COLUMN = "file_path";

    /**
     * Holds Message.utcTime as written by insert.
     */
    public static final String TIME_COLUMN = "time";
    public static final String IS_SEND_COLUMN = "is_send";
    /**
     * Stored as 1 or 0; readers treat only the value 1 as true.
     */
    public static final String IS_UNREAD_COLUMN = "is_unread";
    /**
     * Cleared to 0 by markPlayed and never set back to 1 here except through insert.
     */
    public static final String IS_UNPLAY_COLUMN = "is_unplay";
    public static final String DURATION = "duration";
    /**
     * Rewritten by updateState and by resetSendingState.
     */
    public static final String STATE = "state";
    /**
     * hasServerMessage looks for this value among received rows, those with is_send = 0.
     */
    public static final String SERVER_ID_COLUMN = "server_id";
    public static final String SEND_USER_ID_COLUMN = "send_user_id";
    /**
     * Set from the current user on insert; most queries and deleteByOwner filter on it so rows of
     * different accounts can share the table.
     */
    public static final String OWNER_ID_COLUMN = "owner_id";
    /**
     * NULL when the inserted message has no otherUser; the read queries join this to user.user_id
     * and to the owner's user_relation rows.
     */
    public static final String OTHER_USER_ID_COLUMN = "other_user_id";
    public static final String TITLE = "title";
    public static final String BRIEF_COLUMN = "brief";
    /**
     * Longitude and latitude stay NULL when the message has no latlng.
     */
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String OTHER_NUM_COLUMN = "other_num";
    /**
     * Together with session_id it picks out a session: queryMessagesBySession and
     * countUnreadBySession filter on it, and moveToSession turns value 1 into 0.
     */
    public static final String OTHER_SESSION_TYPE_COLUMN = "other_session_type";

    /**
     * Source of the logged-in user for the three queries and for deleteByOwner.
     */
    private MainLogic userManager = null;

    /**
     * 建表sql
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + " ," + OWNER_ID_COLUMN + " INTEGER" + " ," + SESSION_ID_COLUMN
            + " LONG" + " ," + TYPE + " INTEGER" + " ," + CONTENT
            + " TEXT" + " ," + FILE_URL_COLUMN + " TEXT" + " ," + FILE_PATH_COLUMN
            + " TEXT" + " ," + TIME_COLUMN + " LONG" + " ,"
            + IS_SEND_COLUMN + " INTEGER" + " ,"
            + IS_UNREAD_COLUMN + " INTEGER" + " ,"
            + IS_UNPLAY_COLUMN + " INTEGER" + " ,"
            + DURATION + " LONG" + " ," + STATE + " INTEGER"
            + " ," + SERVER_ID_COLUMN + " LONG" + " ," + SEND_USER_ID_COLUMN
            + " INTEGER" +
            " ," + TITLE + " TEXT" + " ," + BRIEF_COLUMN + " TEXT"
            + " ," + OTHER_USER_ID_COLUMN + " INTEGER"
            + " ," + LONGITUDE + " DOUBLE"
            + " ," + LATITUDE + " DOUBLE"
            + " ," + OTHER_NUM_COLUMN + " INTEGER"
            + " ," + OTHER_SESSION_TYPE_COLUMN + " INTEGER "
            + ")";
    
    /**
     * The caller supplies the MainLogic whose account manager gives the login user; the
     * DatabaseManager instance is taken once here.
     */
    public MessageDao(MainLogic userManager) {
        this.userManager = userManager;
        dbHelper = DatabaseManager.getInstance();
    }

    /**
     * 插入一条消息
     */
    public synchronized long insert(Message message) {
        // -1 is also what SQLiteDatabase.insert returns on failure, so callers see one error value
        // for a rejected, null or failed insert.
        long result = -1;
        try {
            // The sender is required because send_user_id is read from message.sendUser.id below;
            // otherUser and latlng are optional.
            if (message == null || message.sendUser == null) {
                return result;
            }
            // The owner comes from getCurrentUser; if that call or the database fails, the
            // exception is caught and -1 is returned.
            LoginUser loginUser = getCurrentUser();
            SQLiteDatabase db = dbHelper.getDatabase();
            
            ContentValues values = new ContentValues();

            values.put(OWNER_ID_COLUMN, loginUser.id);
            values.put(SESSION_ID_COLUMN, message.sessionId);
            values.put(TYPE, message.type);
            values.put(CONTENT, message.content);
            values.put(FILE_URL_COLUMN, message.fileUrl);
            values.put(FILE_PATH_COLUMN, message.filePath);
            values.put(TIME_COLUMN, message.utcTime);
            // Booleans are stored as 1 or 0 so the queries can compare them with 1.
            values.put(IS_SEND_COLUMN, message.isSend ? 1 : 0);
            values.put(IS_UNREAD_COLUMN, message.isUnRead ? 1 : 0);
            values.put(IS_UNPLAY_COLUMN, message.isUnPlay ? 1 : 0);
            values.put(DURATION, message.duration);
            values.put(STATE, message.state);
            values.put(SERVER_ID_COLUMN, message.serverId);
            values.put(SEND_USER_ID_COLUMN, message.sendUser.id);
            
            values.put(TITLE, message.title);
            values.put(BRIEF_COLUMN, message.brief);
            // Leaving the column out stores NULL, and in the read queries the joined u1 and r1
            // columns of such a row come back NULL.
            if(message.otherUser!=null) {
                values.put(OTHER_USER_ID_COLUMN, message.otherUser.id);
            }
            if(message.latlng!=null) {
                values.put(LONGITUDE, message.latlng.longitude);
                values.put(LATITUDE, message.latlng.latitude);
            }
            
            values.put(OTHER_NUM_COLUMN, message.otherNum);
            values.put(OTHER_SESSION_TYPE_COLUMN, message.otherSessionType);

            // On success this is the new _id, which updateSessionId, updateState, markPlayed and
            // deleteById take as messageId.
            result = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    
    /**
     * Reads the owner's type 41 rows, with no session filter, and parses each content string as a
     * JSON array into tuiJianList; returns null when no row matches.
     */
    public synchronized ArrayList<Message> queryRecommendMessages() {
        ArrayList<Message> messages = null;
        Cursor cursor = null;
        StringBuffer getSql = new StringBuffer();
        getSql.append(" SELECT ");
        getSql.append(" m1.session_id,m1._id,m1.type,m1.content,m1.time, ");
        getSql.append(" m1.is_unread,m1.server_id ");
        getSql.append(" from message m1 ");
        getSql.append(" WHERE m1.owner_id = ? ");
        getSql.append(" and m1.type = 41 ");
        
       // This lookup runs outside the try block, so a missing login user makes the method throw
       // instead of returning null.
       LoginUser loginUser = userManager.accountManager().getLoginUser();
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            cursor = db.rawQuery(getSql.toString(), new String[] {
                    new StringBuilder().append(loginUser.id).toString() });
            // An empty result gives null, not an empty list, so callers must check for null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            messages = new ArrayList<Message>();
            while (!cursor.isAfterLast()) {
                // i walks the columns in SELECT order: session_id is 0, _id is 1 and server_id is
                // 6; adding a column to the SELECT shifts every later index.
                int i = 0;
                Message message = new Message();
                message.sessionId = cursor.getLong(i++);
                message.id = cursor.getLong(i++);
                message.type = cursor.getInt(i++);
                message.content = cursor.getString(i++);
                message.utcTime = cursor.getLong(i++);
                message.isUnRead = cursor.getInt(i++) == 1;
                message.serverId = cursor.getLong(i++);
                
                // Each array element becomes an ActivityTemplate; recommendId goes into subtitle
                // and barName into summary, and keys that are absent or JSON null leave the field
                // untouched.
                String listString = message.content;
                // A parse error only skips tuiJianList for this row; the message is still added
                // with its list unset.
                try {
                if (!StringUtils.isNullOrEmpty(listString)) {
                    JSONArray jsonArray = new JSONArray(listString);
                    int length = jsonArray.length();
                    ArrayList<ActivityTemplate> list = new ArrayList<ActivityTemplate>();
                    for (int index = 0; index < length; index++) {
                        ActivityTemplate at = new ActivityTemplate();
                        JSONObject json = jsonArray.getJSONObject(index);
                        if (!json.isNull("title")) {
                            at.title = json.getString("title");
                        }
                        if (!json.isNull("type")) {
                            at.type = json.getInt("type");
                        }
                        if (!json.isNull("recommendId")) {
                            at.subtitle = json.getString("recommendId");
                        }
                        if (!json.isNull("image")) {
                            at.imageUrl = json.getString("image");
                        }
                        if (!json.isNull("barId")) {
                            at.barId = json.getInt("barId");
                        }
                        if (!json.isNull("barName")) {
                            at.summary = json.getString("barName");
                        }
                        if (!json.isNull("url")) {
                            at.url = json.getString("url");
                        }
                        list.add(at);
                    }
                    message.tuiJianList = list;
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                messages.add(message);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // If a later row fails, the loop stops and the list built so far is returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }
    
    
    /***
     * 查询某个会话的所有消息
     * @param sessionId
     */
    public synchronized List<Message> queryMessagesBySession(long sessionId, int otherSessionType) {
        // Reads every message in one session of the current owner except type 17, with the sender
        // taken from u2 and r2 and the other user from u1 and r1; returns null when nothing
        // matches.
        List<Message> messages = null;
        Cursor cursor = null;
        StringBuffer getSql = new StringBuffer();
        getSql.append(" SELECT ");
        getSql.append(" u2.user_id,u2.nick,u2.sign,u2.head_url,u2.gender, ");
        getSql.append(" r2.remark,r2.remarked, ");
        getSql.append(" m1.session_id,m1._id,m1.type,m1.content,m1.file_url,m1.file_path,m1.time, ");
        getSql.append(" m1.is_send,m1.is_unread,m1.is_unplay,m1.duration,m1.state,m1.server_id, ");
        getSql.append(" m1.title,m1.brief,m1.latitude,m1.longitude,m1.other_num, ");
        getSql.append(" u1.user_id,u1.nick,u1.sign,u1.head_url,u1.gender, ");
        getSql.append(" r1.remark,r1.remarked ");
        getSql.append(" from message m1 ");
        getSql.append(" left join user u1 on m1.other_user_id = u1.user_id ");
        // Limiting user_relation to the current owner makes remark and remarked the owner's own
        // view of each user.
        getSql.append(" left join (select * from user_relation where owner_id = ?) r1 on m1.other_user_id = r1.user_id ");
        getSql.append(" left join user u2 on m1.send_user_id = u2.user_id ");
        getSql.append(" left join (select * from user_relation  where owner_id = ?) r2 on m1.send_user_id = r2.user_id ");
        // sessionId is written into the SQL text as a number, while the owner id and session type
        // are bound to the four ? marks in order: r1 owner, r2 owner, m1 owner,
        // other_session_type.
        getSql.append(" WHERE m1.").append(SESSION_ID_COLUMN).append("=").append(sessionId);
        getSql.append(" and m1.owner_id = ? and m1.other_session_type = ? ");
        getSql.append(" and m1.type != 17 ");
        
        // This lookup sits outside the try block, so a missing login user makes the method throw.
        LoginUser loginUser = userManager.accountManager().getLoginUser();
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            // Three copies of the owner id and then otherSessionType, in the order of the ? marks.
            cursor = db.rawQuery(getSql.toString(), new String[] {
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(otherSessionType).toString()});
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            messages = new ArrayList<Message>();
            while (!cursor.isAfterLast()) {
                // Column layout: indexes 0 to 6 are the sender, 7 to 24 the message and 25 to 31
                // the other user, 32 columns in all.
                int i = 0;
                
                User sender = new User();
                
                sender.id = cursor.getInt(i++);
                sender.nick = cursor.getString(i++);
                sender.sign = cursor.getString(i++);
                sender.headUrl = cursor.getString(i++);
                sender.gender = cursor.getString(i++);
                
                sender.remark = cursor.getString(i++);
                sender.remarked = cursor.getString(i++);
                
                Message message = new Message();
                message.sendUser = sender;
                
                message.sessionId = cursor.getLong(i++);
                message.id = cursor.getLong(i++);
                message.type = cursor.getInt(i++);
                message.content = cursor.getString(i++);
                message.fileUrl = cursor.getString(i++);
                message.filePath = cursor.getString(i++);
                message.utcTime = cursor.getLong(i++);
                message.isSend = cursor.getInt(i++) == 1;
                message.isUnRead = cursor.getInt(i++) == 1;
                message.isUnPlay = cursor.getInt(i++) == 1;
                message.duration = cursor.getLong(i++);
                message.state = cursor.getInt(i++);
                message.serverId = cursor.getLong(i++);
                
                message.title = cursor.getString(i++);
                message.brief = cursor.getString(i++);
                // Java evaluates arguments left to right, so the first argument gets latitude at
                // index 22 and the second gets longitude at 23, following the SELECT order. A
                // LatLng is built even when the stored coordinates are NULL.
                message.latlng = new LatLng(cursor.getDouble(i++), cursor.getDouble(i++));
                message.otherNum = cursor.getInt(i++);
                
                // otherUser is always set, even for rows inserted without one, in which case its
                // fields come from NULL join columns. other_session_type is not selected, so
                // message.otherSessionType is not filled here.
                User other = new User();
                
                other.id = cursor.getInt(i++);
                other.nick = cursor.getString(i++);
                other.sign = cursor.getString(i++);
                other.headUrl = cursor.getString(i++);
                other.gender = cursor.getString(i++);
                
                other.remark = cursor.getString(i++);
                other.remarked = cursor.getString(i++);
                
                message.otherUser = other;
                messages.add(message);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /***
     * 查询某个会话的未读消息数
     * @param sessionId
     */
    public synchronized int countUnreadBySession(long sessionId, int otherSessionType) {
        // Counts the unread type 17 rows of one session for the current owner and session type;
        // all WHERE conditions are on m1.
        int count = 0;
        Cursor cursor = null;
        StringBuffer getSql = new StringBuffer();
        getSql.append(" SELECT count(m1._id) ");
        getSql.append(" from message m1 ");
        getSql.append(" left join user u1 on m1.other_user_id = u1.user_id ");
        getSql.append(" left join (select * from user_relation where owner_id = ?) r1 on m1.other_user_id = r1.user_id ");
        getSql.append(" left join user u2 on m1.send_user_id = u2.user_id ");
        getSql.append(" left join (select * from user_relation  where owner_id = ?) r2 on m1.send_user_id = r2.user_id ");
        getSql.append(" WHERE m1.").append(SESSION_ID_COLUMN).append("=").append(sessionId);
        getSql.append(" and m1.owner_id = ? and m1.other_session_type = ? ");
        getSql.append(" and m1.type = 17 ");
        getSql.append(" and m1.is_unread = 1 ");
        
        LoginUser loginUser = userManager.accountManager().getLoginUser();
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            // Same four parameters, in the same order, as queryMessagesBySession.
            cursor = db.rawQuery(getSql.toString(), new String[] {
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(otherSessionType).toString()});
            // A count query returns one row, so count gets the number; it stays 0 when the query
            // fails or yields no row.
            if (cursor != null && cursor.moveToFirst()) {
                int index = 0;
                count = cursor.getInt(index++);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    
    /***
     * 查询某个会话的所有指令消息
     * @param sessionId
     */
    public synchronized ArrayList<Message> queryCommandMessages(long sessionId) {
        // Same columns and index layout as queryMessagesBySession, but only type 17 rows and with
        // no other_session_type filter, so every session type of that session id is returned.
        ArrayList<Message> messages = null;
        Cursor cursor = null;
        StringBuffer getSql = new StringBuffer();
        getSql.append(" SELECT ");
        getSql.append(" u2.user_id,u2.nick,u2.sign,u2.head_url,u2.gender, ");
        getSql.append(" r2.remark,r2.remarked, ");
        getSql.append(" m1.session_id,m1._id,m1.type,m1.content,m1.file_url,m1.file_path,m1.time, ");
        getSql.append(" m1.is_send,m1.is_unread,m1.is_unplay,m1.duration,m1.state,m1.server_id, ");
        getSql.append(" m1.title,m1.brief,m1.latitude,m1.longitude,m1.other_num, ");
        getSql.append(" u1.user_id,u1.nick,u1.sign,u1.head_url,u1.gender, ");
        getSql.append(" r1.remark,r1.remarked ");
        getSql.append(" from message m1 ");
        getSql.append(" left join user u1 on m1.other_user_id = u1.user_id ");
        getSql.append(" left join (select * from user_relation where owner_id = ?) r1 on m1.other_user_id = r1.user_id ");
        getSql.append(" left join user u2 on m1.send_user_id = u2.user_id ");
        getSql.append(" left join (select * from user_relation  where owner_id = ?) r2 on m1.send_user_id = r2.user_id ");
        getSql.append(" WHERE m1.").append(SESSION_ID_COLUMN).append("=").append(sessionId);
        getSql.append(" and m1.owner_id = ? ");
        getSql.append(" and m1.type = 17 ");
        
        LoginUser loginUser = userManager.accountManager().getLoginUser();
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            // Three ? marks, so three copies of the owner id.
            cursor = db.rawQuery(getSql.toString(), new String[] {
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(loginUser.id).toString(),
                    new StringBuilder().append(loginUser.id).toString()});
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            messages = new ArrayList<Message>();
            while (!cursor.isAfterLast()) {
                int i = 0;
                
                User sender = new User();
                
                sender.id = cursor.getInt(i++);
                sender.nick = cursor.getString(i++);
                sender.sign = cursor.getString(i++);
                sender.headUrl = cursor.getString(i++);
                sender.gender = cursor.getString(i++);
                
                sender.remark = cursor.getString(i++);
                sender.remarked = cursor.getString(i++);
                
                Message message = new Message();
                message.sendUser = sender;
                
                message.sessionId = cursor.getLong(i++);
                message.id = cursor.getLong(i++);
                message.type = cursor.getInt(i++);
                message.content = cursor.getString(i++);
                message.fileUrl = cursor.getString(i++);
                message.filePath = cursor.getString(i++);
                message.utcTime = cursor.getLong(i++);
                message.isSend = cursor.getInt(i++) == 1;
                message.isUnRead = cursor.getInt(i++) == 1;
                message.isUnPlay = cursor.getInt(i++) == 1;
                message.duration = cursor.getLong(i++);
                message.state = cursor.getInt(i++);
                message.serverId = cursor.getLong(i++);
                
                message.title = cursor.getString(i++);
                message.brief = cursor.getString(i++);
                message.latlng = new LatLng(cursor.getDouble(i++), cursor.getDouble(i++));
                message.otherNum = cursor.getInt(i++);
                
                User other = new User();
                
                other.id = cursor.getInt(i++);
                other.nick = cursor.getString(i++);
                other.sign = cursor.getString(i++);
                other.headUrl = cursor.getString(i++);
                other.gender = cursor.getString(i++);
                
                other.remark = cursor.getString(i++);
                other.remarked = cursor.getString(i++);
                
                message.otherUser = other;
                messages.add(message);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /***
     * 查询是否有serverId相等的接收消息
     * @param serverId
     */
    public boolean hasServerMessage(long serverId) {

        // Not synchronized and not limited to an owner: true if any received row of any account
        // has this server_id.
        SQLiteDatabase db = dbHelper.getDatabase();
        String sql = "select _id from message where server_id = ? and is_send = 0";

        String[] args = new String[] { new StringBuilder().append(serverId)
                .toString() };

        try {
            Cursor cur = db.rawQuery(sql, args);

            // The inner finally closes the cursor even on the early return true.
            try {
                if (cur != null && cur.moveToFirst()) {
                    return true;
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Moves one row by _id to another session and leaves other_session_type unchanged; values are
     * written into the SQL text.
     */
    public synchronized void updateSessionId(long messageId, long sessionId) {
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + SESSION_ID_COLUMN
                    + "=" + sessionId + " WHERE " + _ID + "=" + messageId;
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Changes the row only when its other_session_type equals otherSessionType; otherwise no row
     * is updated and nothing is reported.
     */
    public synchronized void updateSessionIdByType(long messageId, int otherSessionType, long sessionId) {
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + SESSION_ID_COLUMN
                    + "=" + sessionId + " WHERE " + _ID + "=" + messageId 
                    + " AND " + OTHER_SESSION_TYPE_COLUMN + "=" + otherSessionType;
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces the state of a single row chosen by _id.
     */
    public synchronized void updateState(long messageId, int newState) {
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + STATE + "="
                    + newState + " WHERE " + _ID + "=" + messageId;
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个会话中的所有消息
     */
    public void deleteBySessionId(long sessionId) {
        // Deletes matching rows of every owner and every session type; the body is the same as
        // deleteAllInSession.
        try {
            String whereClause = SESSION_ID_COLUMN + " = ? ";
            String[] args = new String[] { String.valueOf(sessionId) };
            SQLiteDatabase db = dbHelper.getDatabase();
            db.delete(TABLE_NAME, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标记语音消息已播放
     */
    public void markPlayed(long messageId) {
        // Affects one row by _id, whatever its type or owner.
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + IS_UNPLAY_COLUMN
                    + " = 0 " + " WHERE " + _ID + "=" + messageId;
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标记会话已读
     */
    public void markReadBySession(long sessionId) {
        // Leaves type 17 rows unread, since markCommandReadBySession covers those, and applies to
        // every owner and session type with this session id.
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + IS_UNREAD_COLUMN
                    + " = 0 " + " WHERE " + SESSION_ID_COLUMN + "=" + sessionId
                    + " and " + TYPE + " != 17";
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标记消息已读
     */
    public void markReadByType(int type) {
        // Unlike the session-based marks, this one is limited to the current owner, for every
        // session.
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + IS_UNREAD_COLUMN
                    + " = 0 " + " WHERE " + " " + TYPE + " = " + type + " and " + OWNER_ID_COLUMN + " = " + getCurrentUser().id;
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标记会话中的指令消息已读
     */
    public void markCommandReadBySession(long sessionId) {
        // Counterpart of markReadBySession: only type 17 rows, so calling both clears every unread
        // row in the session.
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + IS_UNREAD_COLUMN
                    + " = 0 " + " WHERE " + SESSION_ID_COLUMN + "=" + sessionId
                    + " and " + TYPE + " = 17";
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将状态为1002的消息改为1001
     */
    public void resetSendingState() {
        // Applies to every owner's rows, not only the current user's.
        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + STATE + " = "
                    + 1001 + " WHERE " + STATE + "="
                    + 1002;
            SQLiteDatabase db = dbHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /***
     * 删除一个消息
     * @param messageId
     */
    public void deleteById(long messageId) {
        // Removes one row by _id; a missing id deletes nothing and raises no error.
        try {
            String whereClause = _ID + " = ? ";
            String[] args = new String[] { String.valueOf(messageId) };
            SQLiteDatabase db = dbHelper.getDatabase();
            db.delete(TABLE_NAME, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes all of the logged-in user's messages; the user lookup is inside the try block, so
     * its failure is only printed.
     */
    public void deleteByOwner() {
        try {
            String whereClause =  OWNER_ID_COLUMN + " = ? ";
            String[] args = new String[] { String.valueOf(userManager.accountManager().getLoginUser().id) };
            SQLiteDatabase db = dbHelper.getDatabase();
            db.delete(TABLE_NAME, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes rows by session_id for every owner, the same as deleteBySessionId.
     */
    public void deleteAllInSession(long sessionId) {
        try {
            String whereClause = SESSION_ID_COLUMN + " = ? ";
            String[] args = new String[] { String.valueOf(sessionId) };
            SQLiteDatabase db = dbHelper.getDatabase();
            db.delete(TABLE_NAME, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 迁移消息到目标会话
     */
    public void moveToSession(long fromSessionId,long toSessionId) {
        // One update moves the owner's rows of fromSessionId with other_session_type 1 into
        // toSessionId and sets their type to 0. For example, rows (session 5, type 1) become
        // (session 9, type 0) for moveToSession(5, 9), while rows of session 5 with type 0 are
        // untouched.
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put(SESSION_ID_COLUMN, toSessionId);
            values.put(OTHER_SESSION_TYPE_COLUMN, 0);
            String whereClause = " " + OWNER_ID_COLUMN + " = ? and " + SESSION_ID_COLUMN + " = ? and " + OTHER_SESSION_TYPE_COLUMN + " = ? ";
            String[] whereArgs = new String[] { String.valueOf(getCurrentUser().id) , String.valueOf(fromSessionId) , String.valueOf(1)};
            db.update(TABLE_NAME, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
