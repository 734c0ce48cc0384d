/*
 * Holds the name, CREATE statement and column-name constants for the user_active table. On
 * construction it keeps the given MainLogic and the manager from DatabaseManager.getInstance(). No
 * queries are defined here.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

public class UserActiveDao extends BaseDao {
    public static final String TABLE_NAME = "user_active";
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE user_active(_id INTEGER PRIMARY KEY AUTOINCREMENT ,user_id INTEGER ,active_id INTEGER ,title TEXT ,object INTEGER ,cost INTEGER ,start_date LONG ,end_date LONG ,brief TEXT ,joinCount INTEGER ,create_time INTEGER ,bar_id LONG ,comment_num INTEGER ,apart DOUBLE )";

    /** 此字段是 user_active 表的id */
    public static final String _ID = "_id";
    /** 标题  字段 */
    public static final String TITLE = "title";
    /** 标识字段*/
    public static final String OBJECT = "object";
    /** 消费额度 */
    public static final String COST = "cost";
    /** 起始时间 */
    public static final String START_DATE = "start_date";
    /** 结束时间 */
    public static final String END_DATE = "end_date";
    /** 活动简介 */
    public static final String BRIEF = "brief";
    /** 参与人数 */
    public static final String JOIN_COUNT = "joinCount";
    /** 用户id */
    public static final String USER_ID = "user_id";
    /** 该活动id */
    public static final String ACTIVE_ID = "active_id";
    /**创建时间 */
    public static final String CREATE_TIME = "create_time";
    /** 酒吧id */
    public static final String BAR_ID = "bar_id";
    /** 评论总数 */
    public static final String COMMENT_NUM = "comment_num";
    /** 距离 */
    public static final String APART = "apart";


    private DatabaseManager dbHelper = null;

    private MainLogic logic;

    public UserActiveDao(MainLogic logic) {
        this.logic = logic;
        dbHelper = DatabaseManager.getInstance();
    }
}
