/*
 * Stores and reads group records in the group_info table, with every row written under the current
 * account's user id as owner_id. Because every read, update and delete also filters on that
 * owner_id, rows saved under one account are not seen or changed under another. Saving first calls
 * exists, then inserts a row from buildValues or falls through to updateGroup. getGroups joins
 * group_info to group_user and contact to return each group with its member list. All SQL goes
 * through the single DatabaseManager connection, and errors inside the try blocks are printed and
 * swallowed rather than thrown.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.RefreshQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 群组数据库层
 */
public class GroupDao extends BaseDao {

	private MainLogic app;

	private DatabaseManager database = null;

	public final static String TABLE_NAME = "group_info";
	public final static String _ID = "_id";
	public final static String OWNER_ID = "owner_id";
	public final static String GROUP_ID = "group_id";

	public final static String NAME = "name";


	/**
	 * Yields CREATE TABLE group_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER
	 * ,group_id INTEGER ,name TEXT ); DatabaseHelper.onCreate runs it, so a column added here only
	 * reaches newly created database files.
	 */
	public final static String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + ","
			+ OWNER_ID + " INTEGER" + " ," + GROUP_ID + " INTEGER"
			+ " ," + NAME +" TEXT" + " )";

	public GroupDao(MainLogic app) {
		this.app = app;
		database = DatabaseManager.getInstance();
	}

	/**
	 * 向数据库中持久化一个群组信息.
	 * 
	 * @param group
	 *            要持久化的群组信息
	 */
	public synchronized void saveGroup(Group group) {
		// A null group is ignored without touching the database.
		if (group != null) {
			SQLiteDatabase db = database.getDatabase();
			// exists matches on group id and the current account; if its query throws it returns
			// false, and an insert follows.
			if (!exists(group.id)) {
				db.insert(TABLE_NAME, null,
						buildValues(group));
			} else {
				updateGroup(group);
			}

		}
	}

	/**
	 * 向数据库中持久化一组群组信息.
	 */
	public synchronized void saveGroups(List<Group> groups) {
		// Returns before looking up the current user, so a null or empty list costs no database
		// work.
		if (groups == null || groups.isEmpty()) {
			return;
		}

		//先记下当前登录用户的id
		User currentUser = app.accountManager().getCurrentUser();
		SQLiteDatabase db = database.getDatabase();

		// Each group is checked and written on its own with no surrounding transaction, so every
		// insert or update commits separately.
		for (Group group : groups) {

			//通过群组id和当前登录用户id判断是否存在
			if (!exists(group.id)) {
				ContentValues values = buildValues(group);
				values.put(OWNER_ID, currentUser.id);
				db.insert(TABLE_NAME, null, values);
			} else {
				updateGroup(group);
			}
		}
	}


	/**
	 * 得到当前账号的群组列表
	 */
	public synchronized List<Group> getGroups() {
		// Stays null when the query returns no rows, so callers get null rather than an empty
		// list.
		List<Group> list = null;
		Cursor cursor = null;
		User user = app.accountManager().getCurrentUser();
		StringBuffer accurateSelectSql = new StringBuffer();
		accurateSelectSql.append(" select g1.group_id,g1.name,c1.user_id,c1.nick,c1.icon from "+GroupDao.TABLE_NAME +" g1 ");
		accurateSelectSql.append(" left join group_user gu1 ");
		accurateSelectSql.append(" on g1.group_id = gu1.group_id ");
		accurateSelectSql.append(" left join contact c1 ");
		accurateSelectSql.append(" on gu1.user_id = c1.user_id ");
		// Because this clause filters on gu1 and c1 columns, rows where the left joins found no
		// match drop out, so a group with no matching group_user and contact rows for this account
		// is not returned.
		accurateSelectSql.append(" where g1.owner_id = ? and gu1.owner_id = ? and c1.owner_id = ? ");
		// Ordering by group_id alone keeps all rows of one group adjacent, which the loop below
		// relies on to fold them; member order within a group is not fixed.
		accurateSelectSql.append(" order by g1.group_id DESC ");
		SQLiteDatabase db = database.getDatabase();
		try {
			// The current user's id binds all three owner placeholders.
			String[] params = new String[] { user.id+""
					,user.id+"",user.id+"" };

			StringBuffer result = accurateSelectSql;
			cursor = db
					.rawQuery(result.toString(),
							params);

			if(cursor!=null&&cursor.moveToFirst()){
				list = new ArrayList<Group>();
				while (!cursor.isAfterLast()) {
					int groupId = cursor.getInt(0);
					// Folds consecutive rows into groups by comparing with the last group built.
					// Rows (5,A,u1),(5,A,u2),(3,B,u7) give group 5 with members u1 and u2, then
					// group 3 with u7.
					if(!list.isEmpty()){
						Group group = list.get(list.size() -1);
						// Only the last group is compared, so a group id seen again after a
						// different one would start a second Group; the ordering above prevents
						// that.
						if(groupId == group.id){
							User user1 = new User();
							user1.id = cursor.getInt(2);
							user1.nick = cursor.getString(3);
							user1.headUrl = cursor.getString(4);
							group.memberList.add(user1);
						}else{
							Group group1 = new Group();
							group1.id = cursor.getInt(0);
							group1.name = cursor.getString(1);
							List<User> list1 = new ArrayList<User>();
							User user1 = new User();
							user1.id = cursor.getInt(2);
							user1.nick = cursor.getString(3);
							user1.headUrl = cursor.getString(4);
							list1.add(user1);
							group1.memberList = list1;
							list.add(group1);
						}

					}else{
						// First row: starts the list with a group holding the row's member.
						Group group = new Group();
						group.id = cursor.getInt(0);
						group.name = cursor.getString(1);
						List<User> list1 = new ArrayList<User>();
						User user1 = new User();
						user1.id = cursor.getInt(2);
						user1.nick = cursor.getString(3);
						user1.headUrl = cursor.getString(4);
						list1.add(user1);
						group.memberList = list1;
						list.add(group);
					}
					cursor.moveToNext();
				}
			}else {
				list = null;
			}
		} catch (Exception e) {
			// An exception mid-loop leaves the groups built so far in list, and that partial list
			// is returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * 更新一个群组信息.
	 * 
	 * @param group
	 *            要更新的群组信息
	 */
	public synchronized void updateGroup(Group group) {
		try {
			SQLiteDatabase db = database.getDatabase();
			User user = app.accountManager().getCurrentUser();
			ContentValues values = buildValues(group);
			// With no matching row the update changes nothing; no insert is made here.
			String whereClause = " owner_id = ? and group_id = ? ";
			db.update(TABLE_NAME, values, whereClause, new String[] {
					String.valueOf(user.id), String.valueOf(group.id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * owner_id always comes from the current account. name is added only when non-empty, so
	 * updating with an empty name keeps the stored one, and inserting without a name leaves the
	 * column NULL.
	 */
	private ContentValues buildValues(Group group) {
		User user = app.accountManager().getCurrentUser();
		ContentValues values = new ContentValues();
		values.put(OWNER_ID, user.id);
		values.put(GROUP_ID, group.id);
		if(!StringUtils.isNullOrEmpty(group.name)){
			values.put(NAME, group.name);
		}


		return values;

	}

	/**
	 * 判断该群组在数据库中是否存在
	 */
	public boolean exists(int groupId) {
		User user = app.accountManager().getCurrentUser();
		SQLiteDatabase db = database.getDatabase();

		// group_id binds the first placeholder and owner_id the second, matching the SQL below.
		String[] params = new String[] { String.valueOf(groupId),String.valueOf(user.id) };

		boolean exist = false;
		Cursor cursor = null;
		String sql = "select _id from "+TABLE_NAME+" where group_id = ? and owner_id = ?";
		try {
			cursor = db.rawQuery(sql, params);
			// Any matching row counts as existing; duplicates are not distinguished.
			exist = (cursor != null && cursor.moveToFirst()) ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}

	/**
	 * 删除一个群组
	 * 
	 * @param groupId
	 *            要删除群组的ID
	 */
	public void deleteGroup(int groupId) {
		try {
			SQLiteDatabase db = database.getDatabase();
			// Matches on group_id and the current account, so only this account's row for the
			// group is removed.
			String whereClause = "group_id = ? and owner_id = ? ";
			db.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(groupId), String.valueOf(app.accountManager().getCurrentUser().id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有群组
	 */
	public void deleteAllGroups() {
		try {
			SQLiteDatabase db = database.getDatabase();
			// Removes only the current account's groups; other accounts' rows stay.
			String whereClause = "owner_id = ? ";
			db.delete(TABLE_NAME, whereClause, new String[] { String.valueOf(app.accountManager().getCurrentUser().id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获得群聊列表的数量
	 */
	public int getGroupCount() {
		User user = app.accountManager().getCurrentUser();
		SQLiteDatabase db = database.getDatabase();
		Cursor cursor = null;
		int count = 0;
		// Counts only the current account's rows; the result stays 0 when no row comes back or the
		// query throws.
		String sql = "select count(_id) from "+TABLE_NAME+" where owner_id = ?";
		String[] params = new String[] { String.valueOf(user.id) };
		try {
			cursor = db.rawQuery(sql, params);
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

	/**
	 * 更新一个群组的名称.
	 */
	public void updateGroupName(int group_id,String name) {
		try {
			SQLiteDatabase db = database.getDatabase();
			User user = app.accountManager().getCurrentUser();
			ContentValues values = new ContentValues();
			// The name is written as given, even null or empty, unlike buildValues, which skips
			// empty names; null stores NULL.
			values.put(NAME,name);
			String whereClause = " owner_id = ? and group_id = ? ";
			db.update(TABLE_NAME, values, whereClause, new String[] {
					String.valueOf(user.id), String.valueOf(group_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the update attempt whether or not it threw, since it sits outside the try.
		RefreshQueue.getInstance().requestRefresh();
	}
	
}
