/*
 * Stores group membership in the local group_user table and builds member lists for a Group from
 * it. Every read, insert and delete is scoped by owner_id, which is the id of the session user
 * read from sessionManager on each call. Writes call isMember before each insert, so an owner,
 * group and user triple is inserted at most once through these methods. loadMembers joins
 * group_user with the user table to fill member details and pick the creator. saveMembers also
 * hands member briefs to UserDao and flags the creator with is_creator 1.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class GroupUserDao extends BaseDao {

	public static final String TABLE_NAME = "group_user";
	
	public  static final String _ID = "_id";//自动增长
	public  static final String OWNER_ID = "owner_id";
	public  static final String GROUP_ID = "group_id";
	public  static final String USER_ID = "user_id";
	public  static final String IS_CREATOR = "is_creator";

	//创建表语句
	public static final String CREATE_TABLE_SQL = 			
			"CREATE TABLE " + TABLE_NAME  + "(" 
			+ _ID +" INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ OWNER_ID + " INTEGER ,"
			+ GROUP_ID + " INTEGER ,"
			+ USER_ID + " INTEGER ,"
			+ IS_CREATOR + " INTEGER " 
			+ ")";
	
	
	private DatabaseManager dbHelper=null;
	
	/**
	 * Supplies the session user whose id fills owner_id in every query, and the relation manager
	 * that saveMembers uses to reach UserDao.
	 */
	private MainLogic sessionManager;
	
	public GroupUserDao(MainLogic sessionManager) {
		super();
		this.sessionManager = sessionManager;
		dbHelper = DatabaseManager.getInstance();
	}

	
	/**
	 * 设置member和creatorUser字段
	 */
	public void loadMembers(Group group) {
		if (group != null) {
			User sessionUser = this.sessionManager.accountManager().getSessionStore();
			SQLiteDatabase db = dbHelper.getDatabase();
			Cursor cursor = null;
			
			// 查询member
			StringBuffer sql = new StringBuffer();
			// The left join keeps membership rows that have no matching user row; nick, head_url
			// and gender then come back null. Column indexes are 0 group_id, 1 user_id, 2
			// is_creator, 3 nick, 4 head_url and 5 gender.
			sql.append(" select gi.group_id,gi.user_id,gi.is_creator,u1.nick,u1.head_url, u1.gender from group_user gi ");
			sql.append(" left join user u1 ");
			sql.append(" on gi.user_id = u1.user_id ");
			sql.append(" where gi.group_id = ? and gi.owner_id = ? ");
			String sqlStr = sql.toString();
			String[] sqlArgs = {group.id+"", sessionUser.id+""};
			
			// Stays null when the query finds no rows or throws, so the group gets a null
			// memberList rather than an empty one.
			List<User> memberList = null;
			
			try {
				cursor = db.rawQuery(sqlStr, sqlArgs);
				if (cursor != null && cursor.moveToFirst()) {
					memberList = new ArrayList<User>();
					while (cursor.isAfterLast() == false) {
						User user = new User();
						user.id = cursor.getInt(1);
						user.nick = cursor.getString(3);
						user.headUrl = cursor.getString(4);
						user.gender = cursor.getString(5);
						// If several rows are flagged as creator, the last one read becomes
						// group.creatorUser.
						boolean isCreator = cursor.getInt(2)==1;
						if(isCreator){
							group.creatorUser = user;
						}
						memberList.add(user);
						cursor.moveToNext();
					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Runs after the finally block, so a failed query still overwrites any existing
			// memberList with null.
			group.memberList = memberList;
		} 
	}
	
	/**
	 * Inserts plain members with is_creator 0 and skips users already in the group for this owner;
	 * a null list does nothing.
	 */
	public void addMembers(int groupId, List<User> memberList){
		if(memberList != null){
			User sessionUser = this.sessionManager.accountManager().getSessionStore();
			int cnt = memberList.size();
			
			SQLiteDatabase db = dbHelper.getDatabase();
			for(int i=0;i<cnt;i++){
				User user = memberList.get(i);
				// 如果存在则不插入
				boolean isMember = isMember(groupId, user.id);
				if(!isMember){
					// 插入数据
					ContentValues values = new ContentValues();
					values.put(GroupUserDao.OWNER_ID, sessionUser.id);
					values.put(GroupUserDao.GROUP_ID, groupId);
					values.put(GroupUserDao.USER_ID, user.id);
					values.put(GroupUserDao.IS_CREATOR, 0);
					
					db.insert(GroupUserDao.TABLE_NAME, null, values);
				}
			}
		}
	}
	/**
	 * 保存组成员和创建者
	 * @param memberList
	 * @param group
	 */
	public void saveMembers(List<User> memberList, Group group){
		if(memberList != null && group != null){
			int cnt = memberList.size();

			int groupId = group.id;
			User sessionUser = this.sessionManager.accountManager().getSessionStore();
			
			SQLiteDatabase db = dbHelper.getDatabase();

			// The creator is inserted first with is_creator 1. If the creator also appears in
			// memberList, the loop below finds it through isMember and skips it, so the flag stays
			// 1.
			User creatorUser = group.creatorUser;
			if(creatorUser != null){
				// 如果不存在,则插入
				boolean isMember = isMember(groupId, creatorUser.id);
				if(!isMember){
					// 插入数据
					ContentValues values = new ContentValues();
					values.put(GroupUserDao.OWNER_ID, sessionUser.id);
					values.put(GroupUserDao.GROUP_ID, group.id);
					values.put(GroupUserDao.USER_ID, creatorUser.id);
					values.put(GroupUserDao.IS_CREATOR, 1);
					
					db.insert(GroupUserDao.TABLE_NAME, null, values);
				}
			}
			
			// loadMembers reads nick, head_url and gender from the user table, so member briefs
			// are passed to UserDao here before the membership rows are written.
			UserDao userDao = sessionManager.getRelationManager().getStore().getUserDao();
			userDao.saveUserBrief(memberList);
			
			for(int i=0;i<cnt;i++){
				User user = memberList.get(i);
				// 如果已存在组成员信息则不保存
				boolean isMember = isMember(groupId, user.id);
				if(!isMember){
					// 插入数据
					ContentValues values = new ContentValues();
					values.put(GroupUserDao.OWNER_ID, sessionUser.id);
					values.put(GroupUserDao.GROUP_ID, group.id);
					values.put(GroupUserDao.USER_ID, user.id);
					values.put(GroupUserDao.IS_CREATOR, 0);
					
					db.insert(GroupUserDao.TABLE_NAME, null, values);
				}
			}
		}
	}
	/**
	 * Returns true when at least one row matches the group, user and current owner. It returns
	 * false both when nothing matches and when the query throws, so callers then go on to insert.
	 */
	public boolean isMember(int groupId, int userId){
		User sessionUser = this.sessionManager.accountManager().getSessionStore();
		SQLiteDatabase db = dbHelper.getDatabase();
		
		Cursor cursor = null;
		
		String sql = "select _id from group_user where group_id = ? and user_id = ? and owner_id = ?";
		String[] selectionArgs = {groupId+"",userId+"",sessionUser.id+""};
		
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	
	}
	
	/**
	 * Removes the current owner's rows across all groups; rows of other owners stay.
	 */
	public void deleteByOwner() {
		try {
			LoginUser session = this.sessionManager.accountManager().getSessionStore();
			String[] whereArgs = { String.valueOf(session.id) };
			dbHelper.getDatabase().delete(TABLE_NAME, "owner_id = ? ", whereArgs);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void deleteByGroup(int groupId) {
		try {
			LoginUser session = this.sessionManager.accountManager().getSessionStore();
			// The argument order must follow the placeholders: owner first, then group.
			String[] whereArgs = { session.id+"",groupId+"" };
			dbHelper.getDatabase().delete(TABLE_NAME, "owner_id = ? AND group_id = ? ", whereArgs);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Removes one user from one group for the current owner only; exceptions are printed and
	 * swallowed.
	 */
	public void deleteMember(int groupId,int userId) {
		try {
			LoginUser session = this.sessionManager.accountManager().getSessionStore();
			String[] whereArgs = { session.id+"",groupId+"",userId+"" };
			dbHelper.getDatabase().delete(TABLE_NAME, "owner_id = ? AND group_id = ? AND user_id = ? ", whereArgs);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
