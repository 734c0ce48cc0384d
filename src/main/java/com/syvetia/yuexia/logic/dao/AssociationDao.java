/*
 * Keeps a local SQLite copy of association records in the association_info table, matched by the
 * association id that the records carry rather than by the autoincrement _id. All full-record
 * writes go through toValues. saveAssociation and saveAssociations first call hasAssociation, so a
 * known id becomes an update and an unknown id becomes an insert. Reads join against the
 * my_association table by owner_id to find the current user's memberships or joined flag. The
 * database handle comes from the DatabaseManager singleton taken once in the constructor, and most
 * methods print and swallow exceptions, falling back to 0, false or null.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class AssociationDao extends BaseDao {

	public static final String TABLE_NAME = "association_info";
	public static final String _ID = "_id";
	public static final String ASSOCIATION_ID = "association_id";
	public static final String NAME = "name"; // 名称
	public static final String LOGO = "logo";
	public static final String BRIEF = "brief"; // 简介
	public static final String ADDRESS = "address";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String CREATE_ID = "create_id";
	public static final String TOTAL = "total";
	public static final String JOIN_NUM = "join_num";
	/**
	 * The schema is built from the column constants above, so renaming a constant also renames the
	 * column. association_id has no UNIQUE constraint, so one row per id is kept only by the
	 * hasAssociation check in the save methods.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ASSOCIATION_ID + " INTEGER ," + NAME + " TEXT ," + LOGO
			+ " TEXT ," + ADDRESS + " TEXT ," + BRIEF + " TEXT ," + LAT
			+ " DOUBLE ," + LNG + " DOUBLE ," + CREATE_ID + " INTEGER ,"
			+ TOTAL + " INTEGER ," + JOIN_NUM + " INTEGER )";

	/**
	 * Used here only by getJoinedAssociations, to reach the account manager's current user;
	 * getAssociation takes the user from getCurrentUser instead.
	 */
	private MainLogic userManager;
	private DatabaseManager helper = null;

	public AssociationDao(MainLogic userManager) {
		this.userManager = userManager;
		helper = DatabaseManager.getInstance();
	}

	// 设置值
	private ContentValues toValues(Association association) {
		// Null or empty strings, zero coordinates and a null creator are left out of the values,
		// so an update keeps whatever those columns already hold. For example, an update carrying
		// name "A" and lat 0 writes association_id, name, total and join_num and leaves the stored
		// lat unchanged.
		ContentValues values = new ContentValues();
		values.put(ASSOCIATION_ID, association.id);
		if (StringUtils.isNullOrEmpty(association.name) == false) {
			values.put(NAME, association.name);
		}
		if (StringUtils.isNullOrEmpty(association.logo) == false) {
			values.put(LOGO, association.logo);
		}
		if (StringUtils.isNullOrEmpty(association.address) == false) {
			values.put(ADDRESS, association.address);
		}
		if (StringUtils.isNullOrEmpty(association.brief) == false) {
			values.put(BRIEF, association.brief);
		}
		if (association.lat != 0) {
			values.put(LAT, association.lat);
		}
		if (association.lng != 0) {
			values.put(LNG, association.lng);
		}
		if (association.createUser != null) {
			values.put(CREATE_ID, association.createUser.id);
		}
		// total and join_num are written on every call, so an update carrying 0 here resets the
		// stored counts.
		values.put(TOTAL, association.total);
		values.put(JOIN_NUM, association.joinNum);
		return values;
	}

	// 保存一个公会
	public synchronized void saveAssociation(Association association) {
		if (association != null) {
			SQLiteDatabase db = helper.getDatabase();
			// synchronized makes two save calls on this instance run one after the other, so both
			// cannot see the id as missing and insert it twice.
			if (hasAssociation(association.id) == false) {
				db.insert(TABLE_NAME, null, toValues(association));
			} else {
				updateAssociation(association);
			}
		}
	}

	// 保存公会列表
	public synchronized void saveAssociations(List<Association> associations) {
		// A null or empty list does nothing. Each element goes through the same
		// probe-then-insert-or-update step as saveAssociation, one statement per element.
		if (associations == null || associations.isEmpty()) {
			return;
		} else {
			SQLiteDatabase db = helper.getDatabase();
			for (Association ass : associations) {
				if (hasAssociation(ass.id) == false) {
					db.insert(TABLE_NAME, null, toValues(ass));
				} else {
					updateAssociation(ass);
				}
			}
		}
	}

	// 更新公会数据
	public synchronized void updateAssociation(Association association) {
		try {
			SQLiteDatabase db = helper.getDatabase();
			// Updates every row with this association id; an id that is not stored updates nothing
			// and inserts nothing.
			db.update(TABLE_NAME, toValues(association), " "
					+ ASSOCIATION_ID + " = ? ", new String[] { String
					.valueOf(association.id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取得加入的人数
	public int getJoinNum(int associationId) {
		// Returns join_num from the first matching row. An unknown id or a failed query gives 0,
		// so callers cannot tell a missing association from one with no members.
		SQLiteDatabase db = helper.getDatabase();
		Cursor cursor = null;
		String sql = "select " + JOIN_NUM + " from " + TABLE_NAME
				+ " where " + ASSOCIATION_ID + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(associationId) };
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	// 更新加入人数
	public void updateJoinNum(int associationId, int joinNum) {
		try {
			// Writes only join_num and leaves every other column as stored.
			SQLiteDatabase db = helper.getDatabase();
			ContentValues values = new ContentValues();
			values.put(JOIN_NUM, joinNum);
			db.update(TABLE_NAME, values, " " + ASSOCIATION_ID
					+ " = ? ", new String[] { String.valueOf(associationId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取加入的所有公会
	public synchronized List<Association> getJoinedAssociations() {
		Cursor cursor = null;
		User u = userManager.getAccountManager().getCurrentUser();
		// The condition on ma1.owner_id drops association rows that have no membership row. Only
		// associations the user has a my_association row for come back, ordered by association id
		// from highest to lowest.
		StringBuffer sb = new StringBuffer()
				.append(" select ")
				.append("ai1." + ASSOCIATION_ID + "," + NAME + "," + LOGO + ","
						+ BRIEF + "," + TOTAL + "," + JOIN_NUM + ","
						+ CREATE_ID + " from " + TABLE_NAME + " ai1 ")
				.append(" left join my_association ma1 ")
				.append(" on ai1." + ASSOCIATION_ID
						+ " = ma1.association_id ")
				.append(" where ")
				.append("ma1.owner_id = ? ")
				.append(" order by ").append("ai1." + ASSOCIATION_ID)
				.append(" DESC ");

		SQLiteDatabase db = helper.getDatabase();
		// Stays null when no row matches or the query fails, so callers get null rather than an
		// empty list.
		List<Association> list = null;
		try {
			String[] selectionArgs = new String[] { String.valueOf(u.id) };
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<>();
				while (!cursor.isAfterLast()) {
					Association association = new Association();
					association.id = cursor.getInt(0);
					association.name = cursor.getString(1);
					association.logo = cursor.getString(2);
					association.brief = cursor.getString(3);
					association.total = cursor.getInt(4);
					association.joinNum = cursor.getInt(5);
					// Only the creator's id is selected here; address, lat and lng are not read,
					// so they stay at their defaults in this list.
					User user = new User();
					user.id = cursor.getInt(6);
					association.createUser = user;
					list.add(association);
					// 将指针移向下一个位置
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

	// 是否保存工会
	public boolean hasAssociation(int associationId) {
		// Any row with this association id counts. A failed query reads as absent, which sends a
		// save down the insert path.
		SQLiteDatabase db = helper.getDatabase();
		Cursor cursor = null;
		String sql = "select " + _ID + " from " + TABLE_NAME + " where "
				+ ASSOCIATION_ID + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(associationId) };
		try {
			cursor = db.rawQuery(sql, selectionArgs);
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

	// 更新名字
	public void updateName(int associationId, String name) {
		try {
			// Writes name exactly as given, including null, whereas toValues would skip a null or
			// empty name.
			SQLiteDatabase db = helper.getDatabase();
			ContentValues values = new ContentValues();
			values.put(NAME, name);
			db.update(TABLE_NAME, values, " " + ASSOCIATION_ID
					+ " = ? ", new String[] { String.valueOf(associationId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取公会信息
	public Association getAssociation(int ass_id) {
		Cursor cursor = null;
		// owner_id is tested in the ON clause, not in WHERE, so the association row is returned
		// even when the current user has no membership row; ma.owner_id is then NULL.
		StringBuffer sql = new StringBuffer()
				.append(" select ")
				.append("ma.owner_id"
						+ ","
						+ ("ai." + ASSOCIATION_ID + "," + NAME + "," + LOGO
								+ "," + BRIEF + "," + TOTAL + "," + JOIN_NUM
								+ "," + CREATE_ID + "," + ADDRESS + "," + LAT
								+ "," + LNG) + " from " + TABLE_NAME + " ai ")
				.append(" left join ")
				.append("my_association ma ")
				.append(" on ai." + ASSOCIATION_ID + " = ma.association_id ")
				.append(" and ma.owner_id = ? ")
				.append(" where ").append("ai." + ASSOCIATION_ID + " = ? ");

		SQLiteDatabase db = helper.getDatabase();
		Association association = null;
		try {
			// The order matters here: the owner id binds the ? in the ON clause and the
			// association id binds the ? in the WHERE clause.
			String[] selectionArgs = new String[] {
					String.valueOf(getCurrentUser().id), String.valueOf(ass_id) };
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				association = new Association();
				// The join keeps only the current user's membership row. isJoined is set only when
				// its owner_id equals the current user's id.
				int ownerId = cursor.getInt(0);
				if (ownerId == getCurrentUser().id) {
					association.isJoined = true;
				}
				// Column indexes follow the select list and are shifted by one because owner_id
				// comes first; adding a column means renumbering these reads.
				association.id = cursor.getInt(1);
				association.name = cursor.getString(2);
				association.logo = cursor.getString(3);
				association.brief = cursor.getString(4);
				association.total = cursor.getInt(5);
				association.joinNum = cursor.getInt(6);
				User user = new User();
				user.id = cursor.getInt(7);
				association.createUser = user;
				association.address = cursor.getString(8);
				association.lat = cursor.getDouble(9);
				association.lng = cursor.getDouble(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return association;
	}
}
