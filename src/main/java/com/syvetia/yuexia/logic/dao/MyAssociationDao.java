package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.List;

/**
 * 我的社团: which associations the signed-in user is in, one my_association row (owner_id,
 * association_id) each. AssociationDao keeps the associations' own data and joins these rows in
 * when it reads the joined ones.
 */
public class MyAssociationDao extends BaseDao {

    public static final String TABLE_NAME = "my_association";
    public static final String OWNER_ID = "owner_id";
    public static final String ASSOCIATION_ID = "association_id";

    private final DatabaseManager dbHelper;

    public MyAssociationDao(MainLogic app) {
        dbHelper = DatabaseManager.getInstance();
    }

    /**
     * Makes the list the signed-in user's associations. A null list leaves none.
     */
    public synchronized void sync(List<Association> associations) {
        SQLiteDatabase db = dbHelper.getDatabase();
        String ownerId = String.valueOf(getCurrentUser().id);
        try {
            db.beginTransaction();
            try {
                db.delete(TABLE_NAME, OWNER_ID + " = ?", new String[] { ownerId });
                if (associations != null) {
                    for (Association association : associations) {
                        ContentValues values = new ContentValues();
                        values.put(OWNER_ID, ownerId);
                        values.put(ASSOCIATION_ID, association.id);
                        db.insert(TABLE_NAME, null, values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signed-in user is in the association.
     */
    public synchronized void join(int associationId) {
        exit(associationId);
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, String.valueOf(getCurrentUser().id));
        values.put(ASSOCIATION_ID, associationId);
        dbHelper.getDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * The signed-in user leaves the association.
     */
    public synchronized void exit(int associationId) {
        try {
            dbHelper.getDatabase().delete(TABLE_NAME, OWNER_ID + " = ? and " + ASSOCIATION_ID + " = ?",
                    new String[] { String.valueOf(getCurrentUser().id), String.valueOf(associationId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AssociationService's name for exit.
     */
    public void deleteById(int associationId) {
        exit(associationId);
    }

    /**
     * The signed-in user is in no association any more.
     */
    public synchronized void clearAll() {
        try {
            dbHelper.getDatabase().delete(TABLE_NAME, OWNER_ID + " = ?",
                    new String[] { String.valueOf(getCurrentUser().id) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
