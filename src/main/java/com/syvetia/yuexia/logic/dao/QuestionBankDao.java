/*
 * Manages two related tables: crazy holds question banks as an auto-numbered id plus a text name,
 * and crazy_question holds questions whose question_id column stores the _ID of their bank.
 * addBank and addQuestion insert rows, getBankById and getAllBanks read banks back into BankInfo,
 * getQuestionsByBankId lists a bank's questions, and updateTitle and the delete methods change
 * rows by _ID. Unlike the other DAOs here, rows are not scoped to a logged-in user. Every method
 * is synchronized on the DAO instance and gets the database from the DatabaseManager singleton.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库操作类
 * 
 * @ClassName: QuestionBankDao
 * 
 */
public class QuestionBankDao {

    // ID
    public static final String _ID = "_ID";

    // 题库表
    public static final String BANK_TABLE = "crazy";
    public static final String QUESTION_BANK_COLUMN = "question_bank";
    public static final String CREATE_BANK_TABLE_SQL = "CREATE TABLE " + BANK_TABLE + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + QUESTION_BANK_COLUMN + " TEXT "
            + ")";

    // 题目表
    public static final String QUESTION_TABLE = "crazy_question";
    /**
     * Holds the owning bank's _ID, linking each question to its bank; getQuestionsByBankId filters
     * on it.
     */
    public static final String QUESTION_ID_COLUMN = "question_id";
    public static final String QUESTION_NAME_COLUMN = "question_name";
    public static final String CREATE_QUESTION_TABLE_SQL = "CREATE TABLE " + QUESTION_TABLE + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + QUESTION_ID_COLUMN + " INTEGER ,"
            + QUESTION_NAME_COLUMN + " TEXT " + ")";

    private DatabaseManager dbHelper = null;

    public QuestionBankDao(MainLogic manager) {
        dbHelper = DatabaseManager.getInstance();
    }

    /**
     * 保存题库
     * 
     * @param questionBank
     * @return void
     * 
     */
    public synchronized void addBank(String questionBank) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_BANK_COLUMN, questionBank);
        // The _ID assigned by AUTOINCREMENT is returned by insert but discarded here, so the new
        // bank's id is only found by reading the banks back.
        sqLiteDatabase.insert(BANK_TABLE, null, contentValues);
    }

    /**
     * 根据id获取题库
     * 
     * @param id
     * @return BankInfo
     * 
     */
    public synchronized BankInfo getBankById(int id) {
        Cursor cursor = null;
        BankInfo bankInfo = null;
        // SELECT * returns columns in table definition order, so index 0 is _ID and index 1 is the
        // bank name.
        String mGoodsSql = "SELECT * FROM " + BANK_TABLE + " where " + _ID + " = " + id;
        SQLiteDatabase db2 = dbHelper.getDatabase();
        try {
            cursor = db2.rawQuery(mGoodsSql, null);
            if (cursor != null) {
                // _ID is the primary key, so at most one row matches; null is returned when the id
                // does not exist or the query fails.
                while (cursor.moveToNext()) {
                    bankInfo = new BankInfo();
                    bankInfo.bankId = cursor.getInt(0);
                    bankInfo.bankName = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bankInfo;
    }
    
    public synchronized void updateTitle(int id, String name) {
        Cursor cursor = null;
        SQLiteDatabase db2 = dbHelper.getDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // SQLite column names are case-insensitive, so this key addresses the question_bank
            // column.
            contentValues.put("QUESTION_BANK", name);
            // Renames the bank with the given _ID; an unknown id updates nothing, and errors are
            // printed and swallowed.
            db2.update(BANK_TABLE, contentValues, _ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获得所有题库
     * 
     * @return List<BankInfo>
     * 
     */
    public synchronized List<BankInfo> getAllBanks() {
        Cursor cursor = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT * FROM ").append(BANK_TABLE);
        // Created before the query, so an empty table or a failed query yields an empty list,
        // never null.
        List<BankInfo> list = new ArrayList<BankInfo>();
        SQLiteDatabase db = dbHelper.getDatabase();
        try {
            cursor = db.rawQuery(buffer.toString(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BankInfo bankInfo = new BankInfo();
                    bankInfo.bankId = cursor.getInt(0);
                    bankInfo.bankName = cursor.getString(1);
                    list.add(bankInfo);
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

    /**
     * 添加题目
     * 
     * @param content
     * @param bankId
     * @return void
     * 
     */
    public synchronized void addQuestion(String content, int bankId) {

        SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_NAME_COLUMN, content);
        // The bank id goes into question_id, which is what getQuestionsByBankId later matches.
        contentValues.put(QUESTION_ID_COLUMN, bankId);
        sqLiteDatabase.insert(QUESTION_TABLE, null, contentValues);

    }

    /**
     * 获得题库下所有问题
     * 
     * @param bankId
     * @return List<BankInfo>
     * 
     */
    public synchronized List<BankInfo> getQuestionsByBankId(int bankId) {

        Cursor cursor = null;
        String mGoodsSql = "SELECT * FROM " + QUESTION_TABLE + " where " + QUESTION_ID_COLUMN
                + " = " + bankId;
        SQLiteDatabase db = dbHelper.getDatabase();
        List<BankInfo> list = new ArrayList<BankInfo>();
        try {
            cursor = db.rawQuery(mGoodsSql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column order follows the question table: bankId receives the question's own
                    // _ID, the value deleteQuestion expects, tagId the owning bank id, and name
                    // the question text.
                    BankInfo bankInfo = new BankInfo();
                    bankInfo.bankId = cursor.getInt(0);
                    bankInfo.tagId = cursor.getInt(1);
                    bankInfo.name = cursor.getString(2);
                    list.add(bankInfo);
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

    /**
     * 删除题目
     * 
     * @param id
     * @return void
     * 
     */
    public synchronized void deleteQuestion(int id) {
        Cursor cursor = null;
        SQLiteDatabase db2 = dbHelper.getDatabase();
        try {
            // Deletes by the question's _ID, not by bank; an unknown id deletes nothing.
            db2.delete(QUESTION_TABLE, _ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void deleteQuestions(List<Integer> list) {

        // An empty list returns before touching the database.
        if (list.size() == 0)
            return;

        Cursor cursor = null;
        SQLiteDatabase db2 = dbHelper.getDatabase();
        try {
            for (int i = 0; i < list.size(); i++) {
                // One delete per id; an exception stops the loop, and the rows already deleted
                // stay deleted.
                db2.delete(QUESTION_TABLE, _ID + " = " + list.get(i), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
