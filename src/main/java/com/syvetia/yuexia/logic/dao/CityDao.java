/*
 * Keeps three groups of cities in the bar_city table and tells them apart by the number stored in
 * _id: 1 for the full list, 2 for hot cities and 3 for the current city. saveCities empties the
 * table and then writes all three groups. The query methods take that number as their type
 * argument and read back one group. Results are null when a group has no rows or when the query
 * fails.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends BaseDao {

	public static final String TABLE_NAME = "bar_city";

	public static final String _ID = "_id";

	public static final String CITY_ID = "city_id";

	public static final String cityName = "city_name";

	public static final String pinyin = "pinyin";

	/**
	 * _id is a plain INTEGER here, not a key, so many rows share the same value. City ids are
	 * stored as TEXT and read back as strings.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ _ID + " INTEGER " + "," + CITY_ID + " TEXT " + "," + cityName
			+ " TEXT " + "," + pinyin + " TEXT " + ")";

	private MainLogic manager;

	private DatabaseManager databaseHelper = null;

	public CityDao(MainLogic manager) {
		this.manager = manager;
		databaseHelper = DatabaseManager.getInstance();
	}

	/**
	 * 保存城市
	 * 
	 * @param cityList
	 */
	public synchronized void saveCities(List<City> cityList,List<City> hotCityList,
			City currentCity) {
		// Clearing first replaces the whole stored set, so passing null for a group leaves that
		// group empty afterwards.
		clear();
		int _list = 1;
		int _hotCity = 2;
		int _currentCity = 3;
		SQLiteDatabase db = databaseHelper.getDatabase();
		if (cityList != null) {
			int size = cityList.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				// Every row of the full list gets _id 1, which is the group that a query with type
				// 1 selects.
				values.put(_ID, _list);
				values.put(CITY_ID, cityList.get(i).id);
				values.put(cityName, cityList.get(i).cityName);
				values.put(pinyin, cityList.get(i).pinyin);
				db.insert(TABLE_NAME, null, values);
			}
		}
		
		if(hotCityList!=null){
			int size = hotCityList.size();
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();
				// Hot cities are tagged 2 and are read back with type 2.
				values.put(_ID, _hotCity);
				values.put(CITY_ID, hotCityList.get(i).id);
				values.put(cityName, hotCityList.get(i).cityName);
				values.put(pinyin, hotCityList.get(i).pinyin);
				db.insert(TABLE_NAME, null, values);
			}
		}
		
		if(currentCity!=null){
			ContentValues values = new ContentValues();
			// This method writes at most one row with _id 3, since the table was cleared above.
			values.put(_ID, _currentCity);
			values.put(CITY_ID, currentCity.id);
			values.put(cityName, currentCity.cityName);
			values.put(pinyin, currentCity.pinyin);
			db.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * 查找
	 * @param type
	 * @return
	 */
	public synchronized List<City> queryCities(int type) {

		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" select " + CITY_ID + ", " + cityName + ", " + pinyin + " ");
		sb.append(" from " + TABLE_NAME + " ");
		sb.append(" where " + _ID + " = ? ");
		SQLiteDatabase db = databaseHelper.getDatabase();
		List<City> cityList = null;
		try {
			String selectionArgs[] = new String[] { String.valueOf(type) };
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			// The list is created only once a first row exists, so an empty group returns null
			// rather than an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				cityList = new ArrayList<City>();
				while (!cursor.isAfterLast()) {
					City city = new City();
					city.id = cursor.getString(0);
					city.cityName = cursor.getString(1);
					city.pinyin = cursor.getString(2);
					cityList.add(city);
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
		return cityList;
	}
	/**
	 * 查找
	 * @param type
	 * @return
	 */
	public synchronized List<City> queryCityList(int type) {

		// Runs the same select as queryCities, so for a given type it returns the same list.
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" select " + CITY_ID + ", " + cityName + ", " + pinyin + " ");
		sb.append(" from " + TABLE_NAME + " ");
		sb.append(" where " + _ID + " = ? ");
		SQLiteDatabase db = databaseHelper.getDatabase();
		List<City> cityList = null;
		try {
			String selectionArgs[] = new String[] { String.valueOf(type) };
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				cityList = new ArrayList<City>();
				while (!cursor.isAfterLast()) {
					City city = new City();
					city.id = cursor.getString(0);
					city.cityName = cursor.getString(1);
					city.pinyin = cursor.getString(2);
					cityList.add(city);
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
		return cityList;
	}

	public synchronized City queryCity(int type) {
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" select " + CITY_ID + ", " + cityName + ", " + pinyin + " ");
		sb.append(" from " + TABLE_NAME + " ");
		sb.append(" where " + _ID + " = ? ");
		SQLiteDatabase db = databaseHelper.getDatabase();
		City city = null;
		try {
			String selectionArgs[] = new String[] { String.valueOf(type) };
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				// Each row overwrites city, so when several rows share the type, the last row read
				// is returned; for type 3, saveCities writes a single row.
				while (!cursor.isAfterLast()) {
					city = new City();
					city.id = cursor.getString(0);
					city.cityName = cursor.getString(1);
					city.pinyin = cursor.getString(2);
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
		return city;
	}

	public void clear() {
		try {
			SQLiteDatabase db = databaseHelper.getDatabase();
			// A null where clause and null arguments delete every row of the table; errors are
			// only printed.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
