/*
 * Stores, per logged-in user, whether that user follows each trader, as rows in bar_relation keyed
 * by the pair of trader id and owner id, with relation_type 1 for following and 0 for not. save
 * checks exists and then either inserts a row or calls updateRelation, so repeated saves of the
 * same trader keep one row per owner, and saveAll just feeds each Bar to save. Every read and
 * write takes the owner from getCurrentUser, so a session user must be present before any call.
 * getAttentions joins the followed rows to the bar table to build Bar objects, and countAttentions
 * counts those same followed rows.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食哥和用户的关注关系表操作类
 * @ClassName: BarRelationDao
 *
 */
public class BarRelationDao extends BaseDao {

    // 表名
    public static final String TABLE_NAME = "bar_relation";
    // ID
    public static final String _ID = "_id";
    // 拥有者ID
    public static final String OWNER_ID = "owner_id";
    // 美食哥ID
    public static final String TRADER_ID = "trader_id";
    // 关系类型
    public static final String RELATION_TYPE = "relation_type";
    // 建表语句
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + OWNER_ID + " INTEGER ,"
            + TRADER_ID + " INTEGER ,"
            + RELATION_TYPE+ " INTEGER "
            + ")";

    private MainLogic manager;
    /**
     * Handle to the DatabaseManager singleton; each method asks it for the SQLiteDatabase at the
     * start of its work.
     */
    private DatabaseManager dbHelper = null;

    public BarRelationDao(MainLogic manager) {
        this.manager = manager;
        dbHelper = DatabaseManager.getInstance();
    }

    /**
     * 保存
     *
     * @param list
     * @return void
     *
     */
    synchronized public void saveAll(List<Bar> list) {
        // A null list is ignored. Since saveAll and save are both synchronized and Java locks are
        // reentrant, the lock on this DAO is held for the whole loop.
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Bar bar = list.get(i);
                save(bar);
            }
        }
    }

    /**
     * 保存
     *
     * @param bar
     * @return void
     *
     */
    synchronized public void save(Bar bar) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            // Insert only when this owner has no row for the trader; otherwise the existing row's
            // relation_type is overwritten, e.g. saving a Bar with traderId 12 and isAttention
            // false twice leaves one row with relation_type 0.
            if (!exists(bar.traderId)) {
                ContentValues values = new ContentValues();
                values.put(OWNER_ID, getCurrentUser().id);
                values.put(TRADER_ID, bar.traderId);
                values.put(BarRelationDao.RELATION_TYPE,bar.isAttention?1:0);
                db.insert(TABLE_NAME, null, values);
            } else {
                updateRelation(bar.traderId, bar.isAttention);
            }
        } catch (Exception e) {
            // Any failure, including one from reading the session user, is printed and swallowed,
            // so the caller gets no signal that nothing was written.
            e.printStackTrace();
        }
    }

    /**
     * 更新关注关系
     *
     * @param traderId
     * @param flag
     * @return void
     *
     */
    synchronized public void updateRelation(int traderId, boolean flag) {
        try {
            LoginUser user = getCurrentUser();
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            // The boolean is stored as 1 or 0; isAttention, getAttentions and countAttentions all
            // test for 1.
            values.put(RELATION_TYPE,flag?1:0);
            // Matches on both trader and owner, so other users' rows for the same trader are
            // untouched; when no row matches nothing changes, because update never inserts.
            db.update(TABLE_NAME,values," trader_id = ? and owner_id = ? ", new String[]{String.valueOf(traderId),user.id+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在
     *
     * @param traderId
     * @return boolean
     *
     */
    synchronized public boolean exists(int traderId) {
        boolean flag = false;
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = null;
        String sql = "select " + _ID + " from " + TABLE_NAME
                + " where " + TRADER_ID + " = ? and " + OWNER_ID + " = ?";
        // getCurrentUser is called before the try block, so any exception it raises reaches the
        // caller instead of producing false.
        String[] args = new String[]{traderId + "", getCurrentUser().id + ""};
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                // Any row counts, whatever its relation_type, so a trader stored as not followed
                // still exists and save will update rather than insert.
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
     * 查询是否关注了美食哥
     *
     * @param traderId
     * @return boolean
     *
     */
    synchronized public boolean isAttention(int traderId) {
        boolean flag = false;
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = null;
        String sql = "select " + RELATION_TYPE + " from " + TABLE_NAME
                + " where " + TRADER_ID + " = ? and " + OWNER_ID + " = ?";
        String[] args = new String[]{traderId + "", getCurrentUser().id + ""};
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only a stored 1 yields true; a 0, no row for this trader and owner, or a
                    // failed query leaves false.
                    int x = cursor.getInt(0);
                    if(x == 1){
                        flag = true;
                    }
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
     * 获取关注列表
     *
     * @return List<Bar>
     *
     */
    synchronized public List<Bar> getAttentions() {
        User user = getCurrentUser();
        List<Bar> list = null;
        Cursor cursor = null;
        StringBuffer buffer = new StringBuffer();
        // Column positions 0 through 11 in this select must match the cursor indexes read in the
        // loop below.
        buffer.append(" select b1.bar_id, b1.name, b1.trader_id, b1.logo_url, ");//0,1,2,3
        buffer.append(" b1.background, b1.brief, b1.phone, b1.business_time, ");
        buffer.append(" b1.latitude, b1.longitude, b1.address, b1.apart ");
        buffer.append(" from bar b1 ");
        buffer.append(" left join bar_relation a1 on a1.trader_id = b1.trader_id ");
        // Because the where clause filters on a1 columns, bars with no relation row for this owner
        // drop out, so only followed traders remain.
        buffer.append(" where a1.owner_id = ").append(user.id).append(" and a1.relation_type = 1 ");
        buffer.append(" order by b1.apart ");
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            cursor = db.rawQuery(buffer.toString(), null);
            // list stays null when no rows match or the query fails, so callers get null rather
            // than an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Bar>();
                while (!cursor.isAfterLast()) {
                    Bar item = new Bar();
                    item.id = cursor.getInt(0);
                    item.name = cursor.getString(1);
                    item.traderId = cursor.getInt(2);
                    item.logoUrl = cursor.getString(3);
                    item.backgroundUrl = cursor.getString(4);
                    item.brief = cursor.getString(5);
                    item.phone = cursor.getString(6);
                    item.businessTime = cursor.getString(7);
                    item.latLng = new LatLng(cursor.getDouble(8),cursor.getDouble(9));
                    item.address = cursor.getString(10);
                    item.apart = cursor.getDouble(11);
                    // Set directly because the query only returns rows with relation_type 1.
                    item.isAttention = true;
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
     * 获取关注数
     *
     * @return int
     *
     */
    public int countAttentions(){
        User user = getCurrentUser();
        int count = 0;
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = null;
        // Counts this owner's relation_type 1 rows without the join, so a followed trader with no
        // row in the bar table is counted here but absent from getAttentions.
        String sql = "select count(" + _ID + ") from " + TABLE_NAME
                + " where " + OWNER_ID + " = ? and "
                + RELATION_TYPE + " = 1 ";
        String[] args = new String[] {user.id + ""};
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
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


}
