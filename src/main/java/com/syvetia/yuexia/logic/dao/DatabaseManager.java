/*
 * Holds one process-wide SQLite connection to moon.db for the DAOs. getInstance lazily creates the
 * singleton, getDatabase or getWritableDatabase opens the connection on first use through the
 * nested DatabaseHelper, and later calls return that same cached SQLiteDatabase until close
 * releases it. Opening uses the application context from MoonApplication, so the helper is not
 * tied to any activity. The helper declares schema version 1 and builds its tables in onCreate
 * when the database file is first created.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvetia.yuexia.MoonApplication;

/**
 * 用于维护DatabaseHelper并提供数据库连接访问的静态单键实例对象.
 */
public class DatabaseManager {

    /**
     * File name handed to SQLiteOpenHelper; Android keeps it in the app's private databases
     * directory.
     */
    public final static String DB_NAME = "moon.db";

    /**
     * Null until the first getInstance call creates it.
     */
    public static DatabaseManager instance = null;

    /**
     * 当前数据库操作对象
     */
    private DatabaseHelper helper = null;

    /**
     * 当前数据库操作实例
     */
    private SQLiteDatabase database = null;

    /**
     * Private, so the only way to get a manager is getInstance.
     */
    private DatabaseManager() {
    }

    /**
     * Synchronized on the class, so two threads making the first call together still end up with
     * one instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Builds a new helper and asks it for a writable database, which creates the file and runs
     * DatabaseHelper.onCreate when it does not yet exist. Reached through the synchronized getters
     * below when no connection is cached.
     */
    public void open() {
        helper = new DatabaseHelper(MoonApplication.getInstance());
        database = helper.getWritableDatabase();
    }

    /**
     * Returns the cached connection, opening it on the first call or after close. Synchronized on
     * the manager, so concurrent first calls open it only once.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        open();
        return database;
    }

    /**
     * Same body as getDatabase: both return the one writable connection, so callers of either get
     * the same object.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null) {
            return database;
        }
        open();
        return database;
    }

    /**
     * Closes and forgets both connection and helper, so the next getDatabase reopens through a
     * fresh helper. A second call finds both null and does nothing.
     */
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (helper != null) {
            helper = null;
        }
    }

    /**
     * 该类用于获取对应版本的数据库操作类
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Null factory selects the default cursor; SQLiteOpenHelper compares version 1 with the
         * version stored in the file to decide between onCreate and onUpgrade.
         */
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        /**
         * Runs only when the database file is new. The CREATE statements execute in order inside
         * one transaction; if one throws, the remaining ones in the try block are skipped and the
         * exception is printed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 开启事务
            db.beginTransaction();
            // 创建数据表
            try {
                db.execSQL("CREATE TABLE user(_id INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER ,nick TEXT ,head_url TEXT ,sign TEXT ,praise_num INTEGER ,is_praise INTEGER ,latitude DOUBLE ,longitude DOUBLE ,gender TEXT ,age INTEGER ,constellation TEXT ,mobile TEXT ,background TEXT ,photo_num INTEGER ,birthday TEXT ,bar_id INTEGER ,apart DOUBLE ,has_photo INTEGER )");
                db.execSQL("CREATE TABLE bar(_id INTEGER PRIMARY KEY AUTOINCREMENT ,bar_id INTEGER ,name TEXT ,trader_id INTEGER ,logo_url TEXT ,background TEXT ,brief TEXT ,phone TEXT ,business_time TEXT ,latitude DOUBLE ,longitude DOUBLE ,address TEXT ,type INTEGER ,is_signed INTEGER ,apart DOUBLE ,online_count INTEGER )");
                db.execSQL("CREATE TABLE bar_relation(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,trader_id INTEGER ,relation_type INTEGER )");
                db.execSQL("CREATE TABLE user_relation(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,user_id INTEGER ,relation_type INTEGER ,remark TEXT ,remarked TEXT ,is_kissed INTEGER )");
                db.execSQL("CREATE TABLE login_user(_id INTEGER PRIMARY KEY AUTOINCREMENT ,login_type INTEGER ,password TEXT ,user_id INTEGER ,token TEXT ,fans_num INTEGER ,attention_num INTEGER ,money LONG ,open_id TEXT ,uid TEXT ,is_login INTEGER ,bind_phone TEXT ,bind_qq TEXT ,bind_wei_bo TEXT ,bind_wei_xin TEXT ,dynamic_background TEXT )");
                db.execSQL("CREATE TABLE im_address(_id INTEGER PRIMARY KEY AUTOINCREMENT ,type INTEGER ,ip TEXT ,port INTEGER )");
                db.execSQL("CREATE TABLE session(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,type INTEGER ,message_id INTEGER ,other_id INTEGER ,is_top INTEGER ,top_time LONG ,draft TEXT ,draft_time LONG ,session_state INTEGER )");
                db.execSQL("CREATE TABLE message(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,session_id LONG ,type INTEGER ,content TEXT ,file_url TEXT ,file_path TEXT ,time LONG ,is_send INTEGER ,is_unread INTEGER ,is_unplay INTEGER ,duration LONG ,state INTEGER ,server_id LONG ,send_user_id INTEGER ,title TEXT ,brief TEXT ,other_user_id INTEGER ,longitude DOUBLE ,latitude DOUBLE ,other_num INTEGER ,other_session_type INTEGER )");
                // group_info comes from GroupDao.CREATE_TABLE_SQL, keeping its columns aligned
                // with GroupDao's column constants; the other tables are spelled out literally
                // here.
                db.execSQL(GroupDao.CREATE_TABLE_SQL);
                db.execSQL("CREATE TABLE group_user(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,group_id INTEGER ,user_id INTEGER ,is_creator INTEGER )");
                db.execSQL("CREATE TABLE crazy(_ID INTEGER PRIMARY KEY AUTOINCREMENT ,question_bank TEXT )");
                db.execSQL("CREATE TABLE crazy_question(_ID INTEGER PRIMARY KEY AUTOINCREMENT ,question_id INTEGER ,question_name TEXT )");
                db.execSQL("CREATE TABLE user_photo(_id INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER ,photo_id INTEGER ,photo_url TEXT ,praise_num INTEGER ,is_praised INTEGER )");
                db.execSQL("CREATE TABLE blacklist(_ID INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER ,owner_id INTEGER )");
                db.execSQL("CREATE TABLE association_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ,association_id INTEGER ,name TEXT ,logo TEXT ,address TEXT ,brief TEXT ,lat DOUBLE ,lng DOUBLE ,create_id INTEGER ,total INTEGER ,join_num INTEGER )");
                db.execSQL("CREATE TABLE association_user(_id INTEGER PRIMARY KEY AUTOINCREMENT ,association_id INTEGER ,user_id INTEGER )");
                db.execSQL("CREATE TABLE my_association(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,association_id INTEGER )");
                // Unlike the other tables, _id here has no primary key, so several rows may share
                // the same _id.
                db.execSQL("CREATE TABLE bar_city(_id INTEGER ,city_id TEXT ,city_name TEXT ,pinyin TEXT )");
                // Same columns as session plus other_type.
                db.execSQL("CREATE TABLE other_session(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,type INTEGER ,message_id INTEGER ,other_id INTEGER ,is_top INTEGER ,top_time LONG ,draft TEXT ,draft_time LONG ,session_state INTEGER ,other_type INTEGER )");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even after a caught exception, so the transaction commits whatever
            // statements ran before the failure.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        /**
         * Empty, so raising the version passed in the constructor would change no existing table;
         * the schema in onCreate only reaches newly created database files.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 目前无升级操作
        }
    }

}
