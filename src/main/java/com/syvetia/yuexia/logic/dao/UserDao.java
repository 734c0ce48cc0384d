/*
 * Stores and reads rows of the local user table in SQLite. The save methods call exists to choose
 * between insert and update, keyed by user_id. buildValues decides which columns a full save
 * writes, while saveUserBrief writes only the nickname and avatar. getUser and getUserWithPhotos
 * join user with user_relation and bar, and the latter also with user_photo, to build one User
 * scoped by the id from getCurrentUser. Save and update methods are synchronized on the DAO
 * instance; reads, exists and updatePraise are not.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao {
    public static UserDao instance;
    public static final String TABLE_NAME = "user";
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE user(_id INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER ,nick TEXT ,head_url TEXT ,sign TEXT ,praise_num INTEGER ,is_praise INTEGER ,latitude DOUBLE ,longitude DOUBLE ,gender TEXT ,age INTEGER ,constellation TEXT ,mobile TEXT ,background TEXT ,photo_num INTEGER ,birthday TEXT ,bar_id INTEGER ,apart DOUBLE ,has_photo INTEGER )";
    public static final String _ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String NICK = "nick";
    public static final String HEAD_URL = "head_url";
    public static final String SIGN = "sign";
    public static final String PRAISE_NUM = "praise_num";
    public static final String IS_PRAISE = "is_praise";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String GENDER = "gender";
    public static final String AGE = "age";
    /** 星座 */
    public static final String CONSTELLATION = "constellation";
    /** 手机号 */
    public static final String MOBILE = "mobile";
    /** 主页面背景 */
    public static final String BACKGROUND = "background";
    /** 照片总数量  */
    public static final String PHOTO_NUM = "photo_num";
    /** 生日 */
    public static final String BIRTHDAY = "birthday";
    public static final String BAR_ID = "bar_id";
    public static final String APART = "apart";
    /** 拥有照片 */
    public static final String HAS_PHOTO = "has_photo";
	
	
	private DatabaseManager dbHelper = null;

    private MainLogic logic;
	
    public UserDao(MainLogic logic) {
    	this.logic = logic;
        dbHelper = DatabaseManager.getInstance();
    }
	
    /**
     * Upserts each user in list order; a null or empty list does nothing. The exists check and the
     * following write both run under this object's lock, because updateUser synchronizes on the
     * same instance and Java monitors are reentrant.
     */
    public synchronized void saveUsers(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getDatabase();
        for (User user : users) {
            // If exists hits an exception it reports false, so the user is inserted.
            if (!exists(user.id)) {
                db.insert(TABLE_NAME, null, buildValues(user));
            } else {
                updateUser(user);
            }
        }
    }

    /**
     * Single-user form of saveUsers; a null user is ignored.
     */
    public synchronized void saveUser(User user) {
        if (user == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getDatabase();
        if (!exists(user.id)) {
            db.insert(TABLE_NAME, null, buildValues(user));
        } else {
            updateUser(user);
        }
    }

    /**
     * Rewrites every row whose user_id matches, using only the columns buildValues includes, so
     * fields left empty on the User keep their stored values. No row is created when none matches,
     * and exceptions are printed and swallowed.
     */
    public synchronized void updateUser(User user) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = buildValues(user);
            db.update(TABLE_NAME, values, " " + USER_ID + " = ? ", new String[] { String.valueOf(user.id) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户基本信息，仅昵称和头像
     */
    public synchronized void saveUserBrief(List<User> users) {
        // Unlike buildValues, nick and headUrl are put even when null or empty, so an update can
        // clear them. A newly inserted row gets NULL in every other column.
        if (users == null || users.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getDatabase();
        for (User user : users) {
            if (!exists(user.id)) {
                ContentValues values = new ContentValues();
                values.put(USER_ID, user.id);
                values.put(NICK, user.nick);
                values.put(HEAD_URL, user.headUrl);
                db.insert(TABLE_NAME, null, values);
            } else {
                // An exception on one user's update is printed, and the loop goes on to the next
                // user.
                try {
                    ContentValues values = new ContentValues();
                    values.put(USER_ID, user.id);
                    values.put(NICK, user.nick);
                    values.put(HEAD_URL, user.headUrl);
                    db.update(TABLE_NAME, values, " " + USER_ID + " = ? ", new String[] { String.valueOf(user.id) });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * user_id is always written. Text fields go in only when non-empty, numbers only when
     * non-zero, and coordinates and bar_id only when their object exists. Leaving a column out
     * means an update keeps the stored value. Example: for a User with nick "abc" and age 0, an
     * update changes nick and leaves age as it was.
     */
    private ContentValues buildValues(User user) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, user.id);
        if (!TextUtils.isEmpty(user.nick)) {
            values.put(NICK, user.nick);
        }
        if (!TextUtils.isEmpty(user.headUrl)) {
            values.put(HEAD_URL, user.headUrl);
        }
        if (!TextUtils.isEmpty(user.sign)) {
            values.put(SIGN, user.sign);
        }
        if (user.latLng != null) {
            values.put(LATITUDE, user.latLng.latitude);
            values.put(LONGITUDE, user.latLng.longitude);
        }
        if (!TextUtils.isEmpty(user.gender)) {
            values.put(GENDER, user.gender);
        }
        if (user.age != 0) {
            values.put(AGE, user.age);
        }
        if (user.apart != 0) {
            values.put(APART, user.apart);
        }
        if (user.hasPhoto != 0) {
            values.put(HAS_PHOTO, user.hasPhoto);
        }
        if (user.bar != null) {
            values.put(BAR_ID, user.bar.id);
        }
        // Detail fields are written only when isDetailInfo is set, and then without any empty
        // checks, so null strings or zero counts overwrite what is stored. getUser reads isPraised
        // back as an integer compared with 1.
        if (user.isDetailInfo) {
            values.put(IS_PRAISE, user.isPraised);
            values.put(PRAISE_NUM, user.praiseNum);
            values.put(CONSTELLATION, user.constellation);
            values.put(MOBILE, user.mobile);
            values.put(BACKGROUND, user.background);
            values.put(PHOTO_NUM, user.photoNum);
            values.put(BIRTHDAY, user.birthday);
        }
        return values;
    }

    /**
     * 查找用户信息<br>
     * 该方法由于多表查询，故需谨慎，仅用于查找用户信息详情
     */
    public User getUser(int userId) {
        Cursor cursor = null;
        User user = null;
        // client.id is read outside the try block, so a null from getCurrentUser throws to the
        // caller instead of the method returning null.
        User client = getCurrentUser();

        StringBuffer sql = new StringBuffer();
        sql.append(" select u1.user_id, u1.nick, u1.head_url, u1.sign, u1.praise_num, u1.is_praise, ");
        sql.append(" u1.latitude, u1.longitude, u1.gender, u1.age, u1.constellation, u1.mobile, ");
        sql.append(" u1.background, u1.photo_num, u1.has_photo, u1.apart, ");
        sql.append(" r1.relation_type, r1.remark, r1.remarked, ");
        sql.append(" b1.bar_id, b1.name, b1.trader_id, b1.logo_url, b1.background, b1.brief, ");
        sql.append(" b1.phone, b1.business_time, b1.latitude, b1.longitude, b1.address ");

        sql.append(" from user u1 ");
        sql.append(" left join user_relation r1 on u1.user_id = r1.user_id ");
        sql.append(" left join bar b1 on u1.bar_id = b1.bar_id ");
        // Filtering on r1.owner_id in the where clause drops rows where the relation join found
        // nothing. A user with no user_relation row owned by the client therefore yields no row,
        // and the method returns null. Both ids are appended as integers rather than bound as
        // parameters.
        sql.append(" where r1.owner_id = ").append(client.id);
        sql.append(" and u1.user_id = ").append(userId);

        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            cursor = db.rawQuery(sql.toString(), null);
            // Only the first row is read. Indexes follow the select order: 0-15 are user columns,
            // 16-18 relation columns and 19-29 bar columns.
            if (cursor != null && cursor.moveToFirst()) {
                user = new User();
                //用户信息
                user.id = cursor.getInt(0);
                user.nick = cursor.getString(1);
                user.headUrl = cursor.getString(2);
                user.sign = cursor.getString(3);
                user.praiseNum = cursor.getInt(4);
                user.isPraised = cursor.getInt(5) == 1;
                user.latLng = new LatLng(cursor.getDouble(6), cursor.getDouble(7));
                user.gender = cursor.getString(8);
                user.age = cursor.getInt(9);
                user.constellation = cursor.getString(10);
                user.mobile = cursor.getString(11);
                user.background = cursor.getString(12);
                user.photoNum = cursor.getInt(13);
                user.hasPhoto = cursor.getInt(14);
                user.apart = cursor.getDouble(15);
                //关联信息
                user.relation = cursor.getInt(16);
                user.remark = cursor.getString(17);
                user.remarked = cursor.getString(18);
                //吧信息
                Bar bar = new Bar();
                bar.id = cursor.getInt(19);
                bar.name = cursor.getString(20);
                bar.traderId = cursor.getInt(21);
                bar.logoUrl = cursor.getString(22);
                bar.backgroundUrl = cursor.getString(23);
                bar.brief = cursor.getString(24);
                bar.phone = cursor.getString(25);
                bar.businessTime = cursor.getString(26);
                bar.latLng = new LatLng(cursor.getDouble(27), cursor.getDouble(28));
                bar.address = cursor.getString(29);
                user.bar = bar;

                user.loadPinyin();
            }
        } catch (Exception e) {
            // On an error the method returns whatever user holds: null if the failure came before
            // a row was read, otherwise a partly filled User.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Builds the same User as getUser and also joins user_photo, which gives one row per photo.
     * User, relation and bar fields come from the first row only, and each row adds at most one
     * Photo. Example: a user with three photos yields three rows and a photoList of three; with no
     * photos the single row has NULL photo columns and the list stays empty.
     */
    public User getUserWithPhotos(int userId) {
        User user = null;
        User client = getCurrentUser();

        StringBuffer sql = new StringBuffer();
        sql.append(" select u1.user_id, u1.nick, u1.head_url, u1.sign, u1.praise_num, u1.is_praise, ");
        sql.append(" u1.latitude, u1.longitude, u1.gender, u1.age, u1.constellation, u1.mobile, ");
        sql.append(" u1.background, u1.photo_num, u1.has_photo, u1.apart, ");
        // is_kissed is added here, so the bar columns start at index 20 rather than 19 as in
        // getUser, and the photo columns occupy 31-34.
        sql.append(" r1.relation_type, r1.remark, r1.remarked, r1.is_kissed, ");
        sql.append(" b1.bar_id, b1.name, b1.trader_id, b1.logo_url, b1.background, b1.brief, ");
        sql.append(" b1.phone, b1.business_time, b1.latitude, b1.longitude, b1.address, ");
        sql.append(" up1.photo_id,up1.photo_url,up1.praise_num,up1.is_praised ");

        sql.append(" from user u1 ");
        sql.append(" left join user_relation r1 on u1.user_id = r1.user_id ");
        sql.append(" left join bar b1 on u1.bar_id = b1.bar_id ");
        sql.append(" left join user_photo up1 on u1.user_id = up1.user_id ");
        // The owner_id filter is the same as in getUser: without a relation row owned by the
        // client, the result is null.
        sql.append(" where r1.owner_id = ").append(client.id);
        sql.append(" and u1.user_id = ").append(userId);
        // Logs the full SQL text, including both ids, on every call.
        Logger.e("TAG", "queryUser:" + sql.toString());

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                List<Photo> photos = new ArrayList<Photo>();
                while (!cursor.isAfterLast()) {
                    if (user == null) {
                        user = new User();
                        //用户信息
                        user.id = cursor.getInt(0);
                        user.nick = cursor.getString(1);
                        user.headUrl = cursor.getString(2);
                        user.sign = cursor.getString(3);
                        user.praiseNum = cursor.getInt(4);
                        user.isPraised = cursor.getInt(5) == 1;
                        user.latLng = new LatLng(cursor.getDouble(6), cursor.getDouble(7));
                        user.gender = cursor.getString(8);
                        user.age = cursor.getInt(9);
                        user.constellation = cursor.getString(10);
                        user.mobile = cursor.getString(11);
                        user.background = cursor.getString(12);
                        user.photoNum = cursor.getInt(13);
                        user.hasPhoto = cursor.getInt(14);
                        user.apart = cursor.getDouble(15);
                        //关联信息
                        user.relation = cursor.getInt(16);
                        user.remark = cursor.getString(17);
                        user.remarked = cursor.getString(18);
                        user.isKissed = cursor.getInt(19) == 1;
                        //吧信息
                        Bar bar = new Bar();
                        bar.id = cursor.getInt(20);
                        bar.name = cursor.getString(21);
                        bar.traderId = cursor.getInt(22);
                        bar.logoUrl = cursor.getString(23);
                        bar.backgroundUrl = cursor.getString(24);
                        bar.brief = cursor.getString(25);
                        bar.phone = cursor.getString(26);
                        bar.businessTime = cursor.getString(27);
                        bar.latLng = new LatLng(cursor.getDouble(28), cursor.getDouble(29));
                        bar.address = cursor.getString(30);
                        user.bar = bar;

                        user.loadPinyin();
                        // photos is attached by reference, so photos added from later rows still
                        // show up in user.photoList.
                        user.photoList = photos;
                    }
                    // Photo columns are NULL on the row produced when the user has no photo; the
                    // empty-URL check keeps such rows, and any photo stored without a URL, out of
                    // the list.
                    String photoUrl = cursor.getString(32);
                    if (!StringUtils.isNullOrEmpty(photoUrl)) {
                        Photo photo = new Photo();
                        photo.id = cursor.getInt(31);
                        photo.url = photoUrl;
                        photo.praiseNum = cursor.getInt(33);
                        photo.isPraised = cursor.getInt(34) == 1;
                        photos.add(photo);
                    }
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
        return user;
    }

    /**
     * Returns true when at least one row has this user_id. Query errors are printed and reported
     * as false. The method is not synchronized itself, but the save methods call it while holding
     * this object's lock.
     */
    public boolean exists(int userId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            String sql = "select " + _ID + " from " + TABLE_NAME + " where " + USER_ID + " = ?";
            cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    
    /**
     * Writes the praise flag as 1 or 0 and the count to rows with this user_id, and creates no row
     * if none exists. Errors are printed and swallowed. Unlike the other writers, this method is
     * not synchronized.
     */
    public void updatePraise(int userId, boolean isPraised, int praiseNum) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put(UserDao.IS_PRAISE, isPraised ? 1 : 0);
            values.put(UserDao.PRAISE_NUM, praiseNum);
            db.update(TABLE_NAME, values, " " + USER_ID + " = ? ", new String[] { String.valueOf(userId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
