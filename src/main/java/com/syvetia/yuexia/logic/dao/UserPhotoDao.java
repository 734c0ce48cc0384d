/*
 * Maintains the local user_photo table, with one row per photo per user. savePhotos replaces a
 * user's whole set by calling deletePhotos first and then inserting each photo. updatePhotoPraise
 * changes the praise state of a single photo, and UserDao.getUserWithPhotos reads these rows back
 * through a join on user_id. Each of the three data methods catches and prints its own exceptions.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.List;

public class UserPhotoDao extends BaseDao {
    public static final String TABLE_NAME = "user_photo";
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE user_photo(_id INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER ,photo_id INTEGER ,photo_url TEXT ,praise_num INTEGER ,is_praised INTEGER )";
    
    public static final String _ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String PHOTO_ID = "photo_id";
    public static final String PHOTO_URL = "photo_url";
    public static final String PRAISE_NUM = "praise_num";
    public static final String IS_PRAISED = "is_praised";

    private DatabaseManager dbHelper = null;


    public UserPhotoDao(MainLogic logic) {
        dbHelper = DatabaseManager.getInstance();
    }

    public void savePhotos(List<Photo> photos, int userId) {
        try {
        	//每次保存新照片前都删除原来的
        	deletePhotos(userId);
        	
            // The null check comes after the delete, so a null or empty list clears the user's
            // photos rather than leaving the old ones.
            if (photos == null || photos.isEmpty()) {
                return;
            }
            // If an exception stops the loop, the old rows are already deleted and only the photos
            // inserted so far remain.
            SQLiteDatabase db = dbHelper.getDatabase();
            for (Photo photo : photos) {
                ContentValues values = new ContentValues();
                values.put(USER_ID, userId);
                values.put(PHOTO_ID, photo.id);
                // An empty URL leaves photo_url NULL, and getUserWithPhotos skips rows without a
                // URL, so such a photo is stored but never read back.
                if (!TextUtils.isEmpty(photo.url)) {
                    values.put(PHOTO_URL, photo.url);
                }
                values.put(PRAISE_NUM, photo.praiseNum);
                values.put(IS_PRAISED, photo.isPraised ? 1 : 0);
              
                db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePhotoPraise(int userId, int photoId, boolean isPraised, int praiseNum) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put(PRAISE_NUM, praiseNum);
            values.put(IS_PRAISED, isPraised ? 1 : 0);
            // Matches on both photo_id and user_id, so rows with the same photo id under another
            // user are left untouched.
            db.update(TABLE_NAME, values, " "+ PHOTO_ID +" = ? and "+ USER_ID +" = ? ", new String[] { String.valueOf(photoId), String.valueOf(userId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes every row for the user; savePhotos calls this before it inserts.
     */
    public void deletePhotos(int userId) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            db.delete(TABLE_NAME, " "+ USER_ID +" = ? ", new String[] { String.valueOf(userId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
