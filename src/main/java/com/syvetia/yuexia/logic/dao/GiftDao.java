/*
 * Defines the gift table's name, its column names and its CREATE statement, and keeps the app and
 * shared DatabaseManager, but declares no query or write methods of its own.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

public class GiftDao extends BaseDao {

	private MainLogic app;

	private DatabaseManager database = null;

	public final static String TABLE_NAME = "gift";
	public final static String _ID = "_id";
	public final static String OWNER_ID = "owner_id";
	public final static String USER_ID= "user_id";
	public final static String GIFT_ID = "gift_id";
	public final static String NAME = "name";
	public final static String NUM = "num";
	public final static String TIME = "time";
	public final static String PIC_URL = "pic_url";
	public final static String TYPE = "type";

	/**
	 * Yields CREATE TABLE gift(_id INTEGER PRIMARY KEY AUTOINCREMENT ,owner_id INTEGER ,gift_id
	 * INTEGER ,name TEXT ,pic_url TEXT ,type INTEGER ,time LONG ,num INTEGER ,user_id TEXT );
	 * column order follows the concatenation, and user_id is TEXT here.
	 */
	public final static String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + ","
			+ OWNER_ID + " INTEGER" + " ," + GIFT_ID + " INTEGER" + " ," + NAME + " TEXT"
			+ " ," + PIC_URL + " TEXT" + " ," + TYPE + " INTEGER"+ " ,"+TIME
			+ " LONG" + " ," + NUM + " INTEGER" + " ," + USER_ID + " TEXT"  + " )";

	public GiftDao(MainLogic app) {
		this.app = app;
		database = DatabaseManager.getInstance();
	}
	
}
