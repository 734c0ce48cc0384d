/*
 * Keeps track of which users belong to which association, as (association_id, user_id) rows in one
 * SQLite table. addUsers calls isUserInAssociation before each insert so that a pair is stored
 * once. fillUserList joins these rows with the user table to rebuild an Association's member list.
 * Errors are caught and printed, so callers get false, 0, null or no change instead of an
 * exception.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class AssociationUserDao extends BaseDao {

	public static final String TABLE_NAME = "association_user";

	public static final String _ID = "_id";

	public static final String ASSOCIATION_ID = "association_id";

	public static final String USER_ID = "user_id";

	/**
	 * The table has an autoincrement key and two plain INTEGER columns with no uniqueness
	 * constraint, so the check in addUsers is what keeps duplicate pairs out.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ ASSOCIATION_ID + " INTEGER " + "," + USER_ID + " INTEGER " + ")";

	private MainLogic manager;

	private DatabaseManager databaseHelper = null;

	public AssociationUserDao(MainLogic manager) {
		this.manager = manager;
		databaseHelper = DatabaseManager.getInstance();
	}

	/**
	 * 把集合中的用户添加到房间用户列表
	 * 
	 * @param users
	 * @param associationId
	 */
	public void addUsers(List<User> users, int associationId) {
		if (users != null) {
			int size = users.size();
			SQLiteDatabase db = databaseHelper.getDatabase();
			for (int i = 0; i < size; i++) {
				User u = users.get(i);
				// Skips pairs that are already stored. For example, adding users 5 and 7 to
				// association 3 when 5 is already a member inserts only the row for 7. This costs
				// one lookup query per user.
				if (!isUserInAssociation(associationId,u.id)) {
					ContentValues cv = new ContentValues();
					cv.put(ASSOCIATION_ID, associationId);
					cv.put(USER_ID, u.id);
					db.insert(TABLE_NAME, null, cv);
				}
			}
		}
	}

	/**
	 * 填充用户列表
	 * 
	 * @param association
	 */
	public void fillUserList(Association association) {
		if (association != null) {
			Cursor cursor = null;
			StringBuffer sb = new StringBuffer();
			// The left join keeps member rows that have no matching user row; for those rows the
			// nick and head url come back null.
			sb.append(" select au." + ASSOCIATION_ID + ",au." + USER_ID
					+ ",u1.nick,u1.head_url"
					+ " from " + TABLE_NAME + " au ");
			sb.append(" left join user u1 ");
			sb.append(" on au." + USER_ID + " = u1.user_id ");
			sb.append(" where au." + ASSOCIATION_ID + " = ? ");
			String selectionArgs[] = new String[] { String.valueOf(association.id) };
			SQLiteDatabase db = databaseHelper.getDatabase();
			List<User> users = null;
			try {
				cursor = db.rawQuery(sb.toString(), selectionArgs);
				// users stays null when the association has no rows, so userList is set to null
				// rather than to an empty list.
				if (cursor != null && cursor.moveToFirst()) {
					users = new ArrayList<User>();
					while (!cursor.isAfterLast()) {

						User u = new User();
						u.id = cursor.getInt(1);
						u.nick = cursor.getString(2);
						u.headUrl = cursor.getString(3);
						User createUser = association.createUser;
						Logger.e("TAG",
								"---"
										+ (createUser == null ? null
												: createUser.id));

						// 如果创建者  与当前的用户ID相同，则icon随当前的统一
						if (createUser != null && u.id==createUser.id) {
							// Both fields are copied even when they are null, which happens when
							// the user row is missing from the join.
							createUser.nick = u.nick;
							createUser.headUrl = u.headUrl;
						}
						users.add(u);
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
			// This runs after the finally block, so if an exception is thrown mid-loop, the users
			// read so far are still assigned.
			association.userList = users;
		}
	}

	/**
	 * 删除一个用户
	 * 
	 * @param associationId
	 * @param mem
	 */
	public synchronized void removeUser(int associationId, int mem) {
		try {
			// Both values are ints, so they go into the SQL as plain digits; only the row pairing
			// this user with this association is deleted.
			String sql = "DELETE FROM " + TABLE_NAME + " WHERE " +
					  USER_ID+ " = " + mem + " AND " + ASSOCIATION_ID + " = "
					+ associationId;
			SQLiteDatabase db = databaseHelper.getDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断用户是否在房间成员中
	 * 
	 * @param associationId
	 * @param mem
	 * @return
	 */
	public boolean isUserInAssociation(int associationId, int mem) {
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = null;
		String selectionArgs[] = new String[] {
				String.valueOf(associationId), String.valueOf(mem)};
		try {
			String sql = "select " + _ID + " from " + TABLE_NAME + " where "
					+ ASSOCIATION_ID + " = ? and " + USER_ID + " = ? ";
			cursor = db.rawQuery(sql, selectionArgs);
			// One matching row is enough to return true; a query error leaves the result false.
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

	/**
	 * 删除某个房间的所有用户
	 * 
	 * @param associationId
	 */
	public void deleteByAssociation(int associationId) {
		try {
			String whereClause = ASSOCIATION_ID + " = ? ";
			String whereArgs[] = new String[] { String.valueOf(associationId) };
			SQLiteDatabase db = databaseHelper.getDatabase();
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 统计房间的用户数量
	 * 
	 * @param associationId
	 * @return
	 */
	public int countUsers(int associationId) {
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = null;
		String selectionArgs[] = new String[] { String.valueOf(associationId) };
		int count = 0;
		try {
			// count(_id) always returns one row, so moveToFirst succeeds even with no members and
			// reads 0; if the query throws, count stays 0.
			String sql = "select count(" + _ID + ") from " + TABLE_NAME
					+ " where " + ASSOCIATION_ID + " = ? ";
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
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
