/*
 * Holds the name, CREATE statement and column-name constants for the typhon table. On construction
 * it keeps the given MainLogic and the manager from DatabaseManager.getInstance(). It declares no
 * query methods of its own.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

public class TyphonDao extends BaseDao {
    public static final String TABLE_NAME = "typhon";
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE typhon(_id INTEGER PRIMARY KEY AUTOINCREMENT ,typhon_id TEXT ,bar_id INTEGER ,content TEXT ,color TEXT ,time LONG ,pic_url TEXT ,user_id INTEGER ,comment_num INTEGER ,owner_id INTEGER ,json_file_path TEXT )";
    public static final String _ID = "_id";
    /** 所属酒吧id */
    public static final String BAR_ID = "bar_id";
    /**  内容*/
    public static final String CONTENT = "content";
    /** 颜色*/
    public static final String COLOR = "color";
    /** 台风的标识*/
    public static final String TYPHON_ID = "typhon_id";
    /** 台风发出的时间 */
    public static final String TIME = "time";
    /** 图片地址*/
    public static final String PIC_URL = "pic_url";
    /** 台风包含的评论个数*/
    public static final String COMMENT_NUM = "comment_num";
    /** json文件在本地的存放位置*/
    public static final String JSON_FILE_PATH = "json_file_path";
    /** 用户id */
    public static final String USER_ID = "user_id";
    /** 拥有者id */
    public static final String OWNER_ID = "owner_id";


    private DatabaseManager dbHelper = null;

    private MainLogic logic;

    public TyphonDao(MainLogic logic) {
        this.logic = logic;
        dbHelper = DatabaseManager.getInstance();
    }
}
