/*
 * Persists the logged-in account in the login_user table. Because save clears the table before
 * inserting, writes made only through save leave at most one row. findLoginUser left-joins that
 * row with the user table to combine login and binding fields with profile fields into one
 * LoginUser. markLoggedOutByUser keeps the row but sets is_login to 0, while clear removes every
 * row.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.logic.MainLogic;

public class LoginUserDao extends BaseDao {

	public static final String TABLE_NAME = "login_user";

	public static final String _ID = "_id";// 自动增长
	public static final String LOGIN_TYPE = "login_type";
	public static final String PASSWORD = "password";
	public static final String USER_ID = "user_id";// 登录用户ID
	public static final String TOKEN = "token";
	public static final String FANS_NUM = "fans_num";
	public static final String ATTENTION_NUM = "attention_num";
	public static final String MONEY = "money";
	public static final String OPEN_ID = "open_id";
	public static final String UID = "uid";
	public static final String IS_LOGIN = "is_login";// 是否已经登录
	public static final String BIND_PHONE = "bind_phone";
	public static final String BIND_QQ = "bind_qq";
	public static final String BIND_WEI_BO = "bind_wei_bo";
	public static final String BIND_WEI_XIN = "bind_wei_xin";
	public static final String DYNAMIC_BACKGROUND = "dynamic_background";
	
	// 创建表语句
	public static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME + "(" 
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ LOGIN_TYPE + " INTEGER ," 
			+ PASSWORD + " TEXT ,"
			+ USER_ID + " INTEGER ," 
			+ TOKEN + " TEXT ,"
			+ FANS_NUM + " INTEGER ,"
			+ ATTENTION_NUM + " INTEGER ,"
			+ MONEY + " LONG ,"
			+ OPEN_ID + " TEXT ,"
			+ UID + " TEXT ,"
			+ IS_LOGIN + " INTEGER ," 
			+ BIND_PHONE + " TEXT ,"
			+ BIND_QQ + " TEXT ,"
			+ BIND_WEI_BO + " TEXT ,"
			+ BIND_WEI_XIN + " TEXT ,"
			+ DYNAMIC_BACKGROUND + " TEXT "
			+ ")";

	private DatabaseManager dbHelper = null;

	private MainLogic sessionManager;

	public LoginUserDao(MainLogic sessionManager) {
		super();
		this.sessionManager = sessionManager;
		dbHelper = DatabaseManager.getInstance();
	}

	/**
	 * 更新登录用户
	 * 
	 * @param loginUser
	 */
	public synchronized void save(LoginUser loginUser) {
		// A null argument returns before clear runs, so the stored row is kept.
		try {
			if (loginUser == null) {
				return;
			}
			// 清空登录用户记录
			clear();

			// clear has already removed the old row. If this insert fails, the table stays empty
			// because the delete is not undone. clear is also synchronized, and the lock is
			// reentrant on this instance.
			SQLiteDatabase db = dbHelper.getDatabase();
			// 更新登录用户信息
			ContentValues values = new ContentValues();
			values.put(LoginUserDao.LOGIN_TYPE, loginUser.loginType);
			values.put(LoginUserDao.PASSWORD, loginUser.password);
			values.put(LoginUserDao.USER_ID, loginUser.id);
			values.put(LoginUserDao.TOKEN, loginUser.token);
			values.put(LoginUserDao.FANS_NUM, loginUser.fansNum);
			values.put(LoginUserDao.ATTENTION_NUM, loginUser.attentionNum);
			values.put(LoginUserDao.MONEY, loginUser.money);
			values.put(LoginUserDao.OPEN_ID, loginUser.qqOpenId);
			values.put(LoginUserDao.UID, loginUser.weiBoUid);
			// Always written as 1 here; only markLoggedOutByUser sets it back to 0.
			values.put(LoginUserDao.IS_LOGIN, 1);
			values.put(LoginUserDao.BIND_PHONE, loginUser.bindPhone);
			values.put(LoginUserDao.BIND_QQ, loginUser.bindQq);
			values.put(LoginUserDao.BIND_WEI_BO, loginUser.bindWeiBo);
			values.put(LoginUserDao.BIND_WEI_XIN, loginUser.bindWeiXin);
			values.put(LoginUserDao.DYNAMIC_BACKGROUND, loginUser.dynamicBackground);
			
			db.insert(LoginUserDao.TABLE_NAME, null, values);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	/**
	 * Reads only the first row, with no ordering, on the assumption that save keeps a single row.
	 * Returns null when the table is empty or the query throws.
	 */
	public LoginUser findLoginUser() {
		LoginUser loginUser = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select lu1.login_type,lu1.password,lu1.token,lu1.fans_num, ");
		sql.append(" lu1.attention_num,lu1.money,lu1.open_id,lu1.uid,lu1.is_login, ");
		sql.append(" lu1.bind_phone,lu1.bind_qq,lu1.bind_wei_bo,lu1.bind_wei_xin,lu1.dynamic_background, ");
		sql.append(" lu1.user_id,u1.nick,u1.head_url,u1.sign,u1.praise_num,u1.gender, ");
		sql.append(" u1.age,u1.constellation,u1.mobile,u1.background,u1.birthday ");
		
		sql.append(" from login_user lu1 ");
		sql.append(" left join user u1 on lu1.user_id = u1.user_id ");

		SQLiteDatabase db = dbHelper.getDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				loginUser = new LoginUser();
				// Indexes 0 to 13 follow the login_user columns in select order, and 14 to 24 hold
				// user_id and the profile columns. Adding a column means updating both the select
				// and every index after it.
				loginUser.loginType = cursor.getInt(0);
				loginUser.password = cursor.getString(1);
				loginUser.token = cursor.getString(2);
				loginUser.fansNum = cursor.getInt(3);
				loginUser.attentionNum = cursor.getInt(4);
				loginUser.money = cursor.getLong(5);
				loginUser.qqOpenId = cursor.getString(6);
				loginUser.weiBoUid = cursor.getString(7);
				// Any nonzero value counts as logged in, matching the 1 written by save.
				loginUser.isLogin = cursor.getInt(8)!=0;
				loginUser.bindPhone = cursor.getString(9);
				loginUser.bindQq = cursor.getString(10);
				loginUser.bindWeiBo = cursor.getString(11);
				loginUser.bindWeiXin = cursor.getString(12);
				loginUser.dynamicBackground = cursor.getString(13);
				
				// The id comes from lu1.user_id, not from the user table, so it is present even
				// when the join finds no profile row.
				loginUser.id = cursor.getInt(14);
				loginUser.nick = cursor.getString(15);
				loginUser.headUrl = cursor.getString(16);
				loginUser.sign = cursor.getString(17);
				loginUser.praiseNum = cursor.getInt(18);
				loginUser.gender = cursor.getString(19);
				loginUser.age = cursor.getInt(20);
				loginUser.constellation = cursor.getString(21);
				loginUser.mobile = cursor.getString(22);
				loginUser.background = cursor.getString(23);
				loginUser.birthday = cursor.getString(24);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return loginUser;
	}
	
	/**
	 * Only rows with this user_id change. The row stays, so findLoginUser still returns the
	 * account with isLogin false.
	 */
	public synchronized void markLoggedOutByUser(int userId) {
		try {
			String sql = "UPDATE "
					+ TABLE_NAME + " SET "
					+ LoginUserDao.IS_LOGIN + "= 0 "
					+ " WHERE " + USER_ID + "=" + userId;
			dbHelper.getDatabase().execSQL(sql);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * 清空登录用户
	 */
	public synchronized void clear() {
		// Deletes every row in login_user; save calls it before each insert.
		try {
			dbHelper.getDatabase().execSQL("DELETE FROM " + TABLE_NAME);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
