/*
 * Keeps the current user's blocked user ids in the blacklist table, one row per pair of user id
 * and owner id, and reads them back joined with cached user profiles. replaceAll and
 * replaceUserIds first call clear, which deletes only the current owner's rows, then insert each
 * id not already present, so the table ends up mirroring the given list without duplicates. add
 * and delete change a single entry, exists backs the duplicate checks, and getBlacklistUsers
 * builds full User objects from the user and user_relation tables. Each method scopes its rows by
 * the session user.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class BlacklistDao extends BaseDao {

    // 表名
    public static final String TABLE_NAME = "blacklist";
    // ID
    public static final String _ID = "_ID";
    // 用户ID
    public static final String USER_ID = "user_id";
    // 拥有者ID
    public static final String OWNER_ID = "owner_id";
    // 建表语句
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + USER_ID + " INTEGER ," + OWNER_ID
            + " INTEGER " + ")";

    /**
     * Used to reach the account manager for the session user; delete goes through getCurrentUser
     * instead.
     */
    private MainLogic manager;
    private DatabaseManager dbHelper = null;

    public BlacklistDao(MainLogic manager) {
        this.manager = manager;
        dbHelper = DatabaseManager.getInstance();
    }

    /**
     * 获取用户列表
     * 
     * @return List<User>
     * 
     */
    public List<User> getBlacklistUsers() {
        // Stays null when no blocked user matches or the query fails, rather than becoming an
        // empty list.
        List<User> list = null;
        User user = manager.accountManager().getSessionStore();
        Cursor cursor = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" select u1.user_id, u1.nick, u1.head_url, u1.sign, u1.praise_num, ");// 0,1,2,3,4
        buffer.append(" u1.latitude, u1.longitude, u1.gender, u1.age, u1.constellation, u1.mobile, ");// 5,6,7,8,9,10
        buffer.append(" u1.background, u1.photo_num, ");// 11,12,
        buffer.append(" r1.relation_type, r1.remark, r1.remarked ");// 13,14,15
        buffer.append(" from user u1 ");
        buffer.append(" left join user_relation r1 on u1.user_id = r1.user_id and r1.owner_id = ? ");
        buffer.append(" left join blacklist b1 on b1.user_id = u1.user_id ");
        // The query starts from the user table, so a blocked id without a cached user row is not
        // returned.
        buffer.append(" where b1.owner_id = ? ");
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            // The same id is bound twice, first for r1.owner_id in the join, so a blocked user
            // with no relation row is still listed, and then for b1.owner_id.
            String[] args = new String[] {user.id + "", user.id + ""};
            cursor = db.rawQuery(buffer.toString(), args);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<User>();
                while (!cursor.isAfterLast()) {
                    User item = new User();
                    item.id = cursor.getInt(0);
                    item.nick = cursor.getString(1);
                    item.headUrl = cursor.getString(2);
                    item.sign = cursor.getString(3);
                    item.praiseNum = cursor.getInt(4);
                    item.latLng = new LatLng(cursor.getDouble(5), cursor.getDouble(6));
                    item.gender = cursor.getString(7);
                    item.age = cursor.getInt(8);
                    item.constellation = cursor.getString(9);
                    item.mobile = cursor.getString(10);
                    item.background = cursor.getString(11);
                    item.photoNum = cursor.getInt(12);
                    // relation, remark and remarked come from the left-joined user_relation row,
                    // which may be absent for a blocked user, leaving these columns null in the
                    // cursor.
                    item.relation = cursor.getInt(13);
                    item.remark = cursor.getString(14);
                    item.remarked = cursor.getString(15);
                    list.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 重新表的数据
     * 
     * @param list
     * @return void
     * 
     */
    public void replaceAll(List<User> list) {
        // Deletes this owner's rows first, so the loop rebuilds the blacklist from the list alone;
        // a null list therefore just empties it.
        clear();
        if (list != null) {
            int count = list.size();
            User u = manager.accountManager().getSessionStore();
            SQLiteDatabase db = dbHelper.getDatabase();
            for (int i = 0; i < count; i++) {
                User u1 = list.get(i);
                // The exists check skips duplicates within the list, e.g. ids [5, 5, 7] produce
                // two rows, for 5 and 7.
                if (!exists(u1.id)) {
                    ContentValues values = new ContentValues();
                    values.put(USER_ID, u1.id);
                    values.put(OWNER_ID, u.id);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        }
    }

    /**
     * 添加黑名单id
     * 
     * @param idList
     * @return void
     * 
     */
    public void replaceUserIds(List<Integer> idList) {

        // Same clear-then-insert sequence as replaceAll, but taking bare ids instead of User
        // objects.
        clear();
        if (idList != null) {
            int size = idList.size();
            User currenntUser = manager.accountManager().getSessionStore();
            SQLiteDatabase db = dbHelper.getDatabase();
            for (int i = 0; i < size; i++) {
                if (!exists(idList.get(i))) {
                    ContentValues values = new ContentValues();
                    values.put(USER_ID, idList.get(i));
                    values.put(OWNER_ID, currenntUser.id);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        }
    }

    /**
     * 保存
     * 
     * @param user
     * @return void
     * 
     */
    public void add(User user) {
        User u = manager.accountManager().getSessionStore();
        SQLiteDatabase db = dbHelper.getDatabase();
        // Adding an already blocked user changes nothing. Unlike delete, this method has no try
        // block, so exceptions raised here reach the caller.
        if (!exists(user.id)) {
            ContentValues values = new ContentValues();
            values.put(USER_ID, user.id);
            values.put(OWNER_ID, u.id);
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * 删除
     * 
     * @param userId
     * @return void
     * 
     */
    public void delete(int userId) {
        try {
            User user = getCurrentUser();
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            // Only this owner's row for the user is removed; other owners who blocked the same
            // user keep theirs.
            String whereClause = " " + USER_ID + " = ? and " + OWNER_ID + " = ?";
            String whereArgs[] = {userId + "", user.id + ""};
            sqLiteDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在
     * 
     * @param userId
     * @return boolean
     * 
     */
    public boolean exists(int userId) {
        User user = manager.accountManager().getSessionStore();
        boolean flag = false;
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = null;
        // Presence of any row for this user and owner means true; the result drives the duplicate
        // checks in add and the replace methods.
        String sql = "select _id from " + TABLE_NAME + " where " + USER_ID
                + " = ? and " + OWNER_ID + " = ?";
        String[] args = new String[] {userId + "", user.id + ""};
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 清空表的数据
     * 
     * @return void
     * 
     */
    public void clear() {
        try {
            // Only rows owned by the session user are removed, leaving other owners' blacklists in
            // the table.
            String id = manager.accountManager().getSessionStore().id + "";
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            String whereClause = "owner_id = ? ";
            String whereArgs[] = { id };
            sqLiteDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
