/*
 * Caches bars in the bar SQLite table and reads one back together with the current user's relation
 * to it. save decides between insert and update by calling exists, which matches on BAR_ID rather
 * than on the autoincrement _id; saveAll repeats save for each bar. Both write paths put only the
 * fields that carry a value, so an update with an empty name or a trader id of -1 leaves the
 * stored column unchanged. queryBar joins bar_relation on the trader id to fill the attention
 * flag.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.List;

public class BarDao extends BaseDao {

	public static final String TABLE_NAME = "bar";

	public static final String _ID = "_id";

	public static final String BAR_ID = "bar_id";

	public static final String NAME = "name";

	public static final String TRADER_ID = "trader_id";

	public static final String LOGO_URL = "logo_url";

	public static final String BACKGROUND = "background";

	public static final String BRIEF = "brief";

	public static final String PHONE = "phone";

	public static final String BUSINESS_TIME = "business_time";

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ADDRESS = "address";
	public static final String TYPE = "type";
	public static final String IS_SIGNED = "is_signed";
	public static final String APART = "apart";
	public static final String ONLINE_COUNT = "online_count";

	/**
	 * LATITUDE, LONGITUDE and APART are declared DOUBLE, which gives them REAL affinity in SQLite;
	 * IS_SIGNED holds the boolean as 0 or 1.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + "," + BAR_ID
			+ " INTEGER " + "," + NAME + " TEXT " + "," + TRADER_ID
			+ " INTEGER " + "," + LOGO_URL + " TEXT " + "," + BACKGROUND
			+ " TEXT " + "," + BRIEF + " TEXT " + "," + PHONE + " TEXT " + ","
			+ BUSINESS_TIME + " TEXT " + "," + LATITUDE + " DOUBLE " + ","
			+ LONGITUDE + " DOUBLE " + "," + ADDRESS + " TEXT " + "," + TYPE
			+ " INTEGER " + "," + IS_SIGNED + " INTEGER " + "," + APART
			+ " DOUBLE " + ","+ONLINE_COUNT+" INTEGER "+")";

	private MainLogic manager;

	private DatabaseManager databaseHelper = null;

	public BarDao(MainLogic manager) {
		this.manager = manager;
		databaseHelper = DatabaseManager.getInstance();
	}

	/**
	 * 转换
	 * @param bar
	 * @return
	 */
	private ContentValues toContentValues(Bar bar) {
		// The id, type, signed flag, online count and apart are always written; every other field
		// is written only when it is present.
		ContentValues cv = new ContentValues();
		cv.put(BAR_ID, bar.id);
		cv.put(TYPE, bar.type);
		cv.put(IS_SIGNED, bar.isSigned ? 1 : 0);
		cv.put(ONLINE_COUNT,bar.onLineCount);
		// Null or empty strings are left out of the values, so an insert leaves those columns
		// NULL.
		if (!StringUtils.isNullOrEmpty(bar.name)) {
			cv.put(NAME, bar.name);
		}
		// A value of -1 is treated as absent and is not written; latitude and longitude below
		// follow the same rule.
		if (bar.traderId != -1) {
			cv.put(TRADER_ID, bar.traderId);
		}
		if (!StringUtils.isNullOrEmpty(bar.logoUrl)) {
			cv.put(LOGO_URL, bar.logoUrl);
		}
		if (!StringUtils.isNullOrEmpty(bar.brief)) {
			cv.put(BRIEF, bar.brief);
		}
		if (!StringUtils.isNullOrEmpty(bar.phone)) {
			cv.put(PHONE, bar.phone);
		}
		if (!StringUtils.isNullOrEmpty(bar.businessTime)) {
			cv.put(BUSINESS_TIME, bar.businessTime);
		}
		if (bar.latLng != null) {
			if (bar.latLng.latitude != -1) {
				cv.put(LATITUDE, bar.latLng.latitude);
			}
			if (bar.latLng.longitude != -1) {
				cv.put(LONGITUDE, bar.latLng.longitude);
			}
		}
		if (!StringUtils.isNullOrEmpty(bar.address)) {
			cv.put(ADDRESS, bar.address);
		}
		cv.put(APART, bar.apart);
		return cv;
	}

	/**
	 * 保存
	 * 
	 * @param bars
	 */
	public synchronized void saveAll(List<Bar> bars) {
		// Each bar goes through save in list order; a null list does nothing.
		if (bars != null) {
			int size = bars.size();
			for (int i = 0; i < size; i++) {
				Bar bar = bars.get(i);
				save(bar);
			}
		}
	}

	/**
	 * save and exists are both synchronized on this dao, so the existence check and the insert run
	 * under one lock; two threads saving the same new bar through this object cannot both insert
	 * it.
	 */
	public synchronized void save(Bar bar) {
		SQLiteDatabase db = databaseHelper.getDatabase();
		// For example, if a bar with id 12 is already stored, its row is updated in place;
		// otherwise a new row is inserted with a fresh _id.
		boolean exists = exists(bar.id);
		if (!exists) {
			db.insert(TABLE_NAME, null, toContentValues(bar));
		} else {
			update(bar);
		}
	}

	/**
	 * 修改
	 * 
	 * @param bar
	 */
	public void update(Bar bar) {
		try {
			SQLiteDatabase db = databaseHelper.getDatabase();

			// These are the same values as toContentValues except BAR_ID, which is the match key.
			// A column with no entry in cv keeps its stored value; for example, an update with a
			// null phone keeps the old phone.
			ContentValues cv = new ContentValues();
			cv.put(TYPE, bar.type);
			cv.put(IS_SIGNED, bar.isSigned ? 1 : 0);
			cv.put(ONLINE_COUNT, bar.onLineCount);
			if (!StringUtils.isNullOrEmpty(bar.name)) {
				cv.put(NAME, bar.name);
			}

			if (bar.traderId != -1) {
				cv.put(TRADER_ID, bar.traderId);
			}
			if (!StringUtils.isNullOrEmpty(bar.logoUrl)) {
				cv.put(LOGO_URL, bar.logoUrl);
			}
			if (!StringUtils.isNullOrEmpty(bar.brief)) {
				cv.put(BRIEF, bar.brief);
			}
			if (!StringUtils.isNullOrEmpty(bar.phone)) {
				cv.put(PHONE, bar.phone);
			}
			if (!StringUtils.isNullOrEmpty(bar.businessTime)) {
				cv.put(BUSINESS_TIME, bar.businessTime);
			}
			if (bar.latLng != null) {
				if (bar.latLng.latitude != -1) {
					cv.put(LATITUDE, bar.latLng.latitude);
				}
				if (bar.latLng.longitude != -1) {
					cv.put(LONGITUDE, bar.latLng.longitude);
				}
			}
			if (!StringUtils.isNullOrEmpty(bar.address)) {
				cv.put(ADDRESS, bar.address);
			}
			cv.put(APART, bar.apart);

			// Rows are matched by BAR_ID, so only the row of this bar receives these
			// values.
			String whereClause = BAR_ID + " = ? ";
			String whereArgs[] = new String[] { String.valueOf(bar.id) };
			// Any exception is printed and swallowed, so save and its callers cannot tell that an
			// update failed.
			db.update(TABLE_NAME, cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean exists(int barId) {
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = null;
		String selectionArgs[] = new String[] { String.valueOf(barId) };
		try {
			// Any row with this bar id counts as existing; a query error returns false, and save
			// then tries an insert.
			String sql = "select " + _ID + " from " + TABLE_NAME + " where "
					+ BAR_ID + " = ?";
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public Bar queryBar(int barId) {
		Cursor cursor = null;
		User u = getCurrentUser();
		StringBuffer sb = new StringBuffer();
		sb.append(" select b1." + BAR_ID + ", b1." + NAME + ", b1."+ TRADER_ID+", b1."+LOGO_URL+", ");
		sb.append(" b1." + BACKGROUND + ", b1." + BRIEF + ", b1." + PHONE+", b1."+BUSINESS_TIME+", ");
		// The column order fixes the cursor indexes read below: indexes 0 to 14 come from bar, and
		// 15 is the relation type.
		sb.append(" b1." + LATITUDE + ", b1." + LONGITUDE + ", b1."+ADDRESS+", b1."+ TYPE +", b1."+IS_SIGNED+", b1."+APART+", b1."+ONLINE_COUNT+", a1.relation_type ");
		sb.append(" from " + TABLE_NAME + " b1 ");
		sb.append(" left join bar_relation a1 on a1.trader_id = b1."+TRADER_ID+" ");
		// The owner filter applies to the joined relation row. A bar is returned only when
		// bar_relation has a row with its trader id and the current user's id; otherwise the
		// cursor is empty and the result is null.
		sb.append(" where a1.owner_id = "+u.id +" and ");
		sb.append(" b1." + BAR_ID + " = "+barId);
		SQLiteDatabase db = databaseHelper.getDatabase();
		Bar bar = null;
		try {
			cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				bar = new Bar();
				bar.id = cursor.getInt(0);
				bar.name = cursor.getString(1);
				bar.traderId = cursor.getInt(2);
				bar.logoUrl = cursor.getString(3);
				bar.backgroundUrl = cursor.getString(4);
				bar.brief = cursor.getString(5);
				bar.phone = cursor.getString(6);
				bar.businessTime = cursor.getString(7);
				bar.latLng = new LatLng(cursor.getDouble(8),cursor.getDouble(9));
				bar.address = cursor.getString(10);
				bar.type = cursor.getInt(11);
				bar.isSigned = cursor.getInt(12)==1;
				bar.apart = cursor.getDouble(13);
				bar.onLineCount = cursor.getInt(14);
				// isAttention is true only when the relation type is 1; any other value reads as
				// false.
				bar.isAttention = cursor.getInt(15)==1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bar;
	}
	
}
