/*
 * Defines the column names and the CREATE TABLE statement for the super_star table. The
 * constructor stores the given MainLogic and looks up a DatabaseManager, and no queries are
 * defined here. Callers can run CREATE_TABLE_SQL to build the table and then use the column
 * constants as keys when reading or writing rows.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

public class SuperStarTable extends BaseDao {
    public static final String _ID = "_id";
    public static final String TABLE_NAME = "super_star";
    public static final String STAR_ID = "star_id";
    public static final String USER_ID = "user_id";
    public static final String BAR_ID = "bar_id";
    public static final String NAME = "name";
    public static final String NATIONALITY = "nationality";
    public static final String BIRTHPLACE = "birthplace";
    public static final String BRIEF = "brief";
    public static final String TYPE = "type";
    public static final String FANS_NUM = "fans_num";
    public static final String PIC_URL = "pic_url";
    public static final String DETAIL_URL = "detail_url";
    /**
     * Only _id is a key, auto-incrementing. The star, user and bar ids and fans_num are stored as
     * INTEGER, and every other column, type included, is TEXT.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + STAR_ID + " INTEGER ," + USER_ID + " INTEGER ," + BAR_ID + " INTEGER ," + NAME + " TEXT ," + NATIONALITY + " TEXT ," + BIRTHPLACE + " TEXT ," + BRIEF + " TEXT ," + TYPE + " TEXT ," + FANS_NUM + " INTEGER ," + PIC_URL + " TEXT ," + DETAIL_URL + " TEXT )";
    /**
     * Stays null until the constructor replaces it with whatever DatabaseManager.getInstance
     * returns.
     */
    private DatabaseManager databaseManager = null;
    private MainLogic logic;

    // 构造函数
    public SuperStarTable(MainLogic logic) {
        this.logic = logic;
        databaseManager = DatabaseManager.getInstance();
    }
}
