/*
 * Keeps a local list of ip and port entries, each tagged with an integer type, in the im_address
 * table. The table has no owner column, so rows are not scoped to a session user. replaceAll
 * empties the table and then inserts the given entries, skipping any ip, port and type triple that
 * is already stored. findByType reads back the entries of one type.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.IpPort;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class IpAddressDao extends BaseDao {
	
	public static final String TABLE_NAME = "im_address";
	
	public  static final String _ID = "_id";//自动增长
	public  static final String TYPE = "type";
	public  static final String IP = "ip";
	public  static final String PORT = "port";
	
	//创建表
	public static final String CREATE_TABLE_SQL = 			
			"CREATE TABLE " + TABLE_NAME  + "(" 
			+ _ID +" INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ TYPE + " INTEGER ,"
			+ IP + " TEXT ,"
			+ PORT + " INTEGER " 
			+ ")";
	
	private DatabaseManager dbHelper=null;
	private MainLogic sessionManager;
	
	public IpAddressDao(MainLogic sessionManager) {
		super();
		this.sessionManager = sessionManager;
		dbHelper = DatabaseManager.getInstance();
	}
	
	public void replaceAll(List<IpPort> ipAddressList){
		if(ipAddressList != null){
			// A null list leaves the table untouched, but an empty list still clears it. For a
			// list [A, A, B], the second A is found by exists and skipped, leaving two rows.
			this.clear();
			int cnt = ipAddressList.size();
			for(int i=0;i<cnt;i++){
				IpPort ipAddress = ipAddressList.get(i);
				boolean isExists = exists(ipAddress.ip, ipAddress.port, ipAddress.type);
				// 如果存在则不插入
				if(!isExists){
					// 插入数据
					SQLiteDatabase db = dbHelper.getDatabase();
					ContentValues values = new ContentValues();
					
					values.put(IpAddressDao.IP, ipAddress.ip);
					values.put(IpAddressDao.PORT, ipAddress.port);
					values.put(IpAddressDao.TYPE, ipAddress.type);
					
					db.insert(IpAddressDao.TABLE_NAME, null, values);
				}
			}
		}
	}
	
	/**
	 * Removes entries of every type. The lock is this DAO instance, and replaceAll itself is not
	 * synchronized.
	 */
	public synchronized void clear() {
		try {
			SQLiteDatabase db = dbHelper.getDatabase();
			
			db.execSQL("DELETE FROM im_address");
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Returns null rather than an empty list when no rows match or the query throws. The select *
	 * column order is _id, type, ip, port, so indexes 2 and 3 are ip and port; type is not set on
	 * the returned IpPort.
	 */
	public List<IpPort> findByType(int type) {
		String[] selectArg ={String.valueOf(type)};
		SQLiteDatabase db = dbHelper.getDatabase();
		Cursor cursor = null;
		List<IpPort> list = null;
		try {
			cursor = db.rawQuery(
					"select * from im_address where type = ? ", selectArg);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<IpPort>();
				while (cursor.isAfterLast() == false) {
					String ip = cursor.getString(2);
					int port = cursor.getInt(3);
					IpPort ipAddress = new IpPort(ip, port);
					list.add(ipAddress);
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
		return list;
	}
	
	private boolean exists(String ip,int port,int type) {
		SQLiteDatabase db = dbHelper.getDatabase();
		// port and type are bound as text. SQLite applies the INTEGER affinity of those columns to
		// the bound value, so "8080" matches a stored 8080.
		String[] selectArg = {ip,port+"",type+""};
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select _id from im_address where ip = ? and port = ? and type = ? ", selectArg);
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
}
