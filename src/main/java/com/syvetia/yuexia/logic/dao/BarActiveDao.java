/*
 * Declares the column names and the CREATE TABLE statement for the bar_active table, and takes the
 * DatabaseManager instance; no reads or writes of the table are defined here.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

public class BarActiveDao extends BaseDao {

	public static final String TABLE_NAME = "bar_active";

	public static final String _ID = "_id";
	public static final String ACTIVE_ID = "active_id";
	public static final String TYPE = "type";
	public static final String BAR_ID = "bar_id";
	public static final String NAME = "name";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";
	public static final String BRIEF = "brief";
	public static final String PIC_URL = "pic_url";
	public static final String JSON_FILE_PATH = "json_file_path";

	/**
	 * START_DATE and END_DATE are declared LONG, which SQLite maps to NUMERIC affinity, so
	 * whole-number values are kept as integers.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + "," + ACTIVE_ID
			+ " INTEGER " + "," + TYPE + " INTEGER " + "," + PIC_URL + " TEXT "
			+ "," + START_DATE + " LONG " + "," + END_DATE + " LONG " + ","
			+ NAME + " TEXT " + "," + BRIEF + " TEXT " + "," + BAR_ID
			+ " INTEGER " + "," + JSON_FILE_PATH + " TEXT " + ")";

	private MainLogic manager;

	private DatabaseManager databaseHelper = null;

	public BarActiveDao(MainLogic manager) {
		this.manager = manager;
		databaseHelper = DatabaseManager.getInstance();
	}

}
