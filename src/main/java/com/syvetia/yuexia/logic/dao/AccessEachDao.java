/*
 * Holds the name, CREATE statement and column-name constants for the access_each table. On
 * construction it keeps the given MainLogic and the manager returned by
 * DatabaseManager.getInstance(). It has no query methods of its own.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

public class AccessEachDao extends BaseDao {
    public static final String TABLE_NAME = "access_each";
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE access_each(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,visite_type INTEGER ,user_id INTEGER ,visite_time TEXT ,praise_photo_url TEXT )";
    public static final String _ID = "_id";
    public static final String OWNER_ID = "owner_id";
    public static final String VISITE_TYPE = "visite_type";
    public static final String USER_ID = "user_id";
    public static final String VISITE_TIME = "visite_time";
    public static final String PRAISE_PHOTO_URL = "praise_photo_url";


    private DatabaseManager dbHelper = null;

    private MainLogic logic;

    public AccessEachDao(MainLogic logic) {
        this.logic = logic;
        dbHelper = DatabaseManager.getInstance();
    }
}
