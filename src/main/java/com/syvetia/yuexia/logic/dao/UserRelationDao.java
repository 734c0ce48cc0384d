/*
 * Stores the current user's relationship to other users in the user_relation table, with one row
 * per owner and target user. saveUsers and saveRelation insert or update after probing
 * hasRelation. The other update methods rewrite selected columns of the row that matches the
 * current owner and the target. getRelationUsers and countRelationUsers join user_relation with
 * the user table, and the list also with the bar table, to list or count related users filtered by
 * a relation type code. Each query and write is scoped by getCurrentUser().id.
 */
package com.syvetia.yuexia.logic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

public class UserRelationDao extends BaseDao {

	public static final String TABLE_NAME = "user_relation";
	public static final String _ID = "_id";
	public static final String OWNER_ID = "owner_id";
	public static final String USER_ID = "user_id";
	public static final String RELATION_TYPE = "relation_type";
	public static final String REMARK = "remark";
	public static final String REMARKED = "remarked";
	public static final String IS_KISSED = "is_kissed";
	/**
	 * owner_id and user_id carry no UNIQUE constraint, so one row per pair is kept only by the
	 * hasRelation check in saveRelation. is_kissed holds 0 or 1.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + OWNER_ID
			+ " INTEGER ," + USER_ID + " INTEGER ," + RELATION_TYPE
			+ " INTEGER ," + REMARK + " TEXT ," + REMARKED + " TEXT ,"
			+ IS_KISSED + " INTEGER )";

	public static UserRelationDao instance;
	private MainLogic userManager;
	private DatabaseManager helper = null;

	public UserRelationDao(MainLogic userManager) {
		this.userManager = userManager;
		helper = DatabaseManager.getInstance();
	}

	// 保存所有联系人的关系
	public synchronized void saveUsers(List<User> users) {
		// A null list is skipped. Each user's id, relation, remark and remarked go to
		// saveRelation, so a user who is already related is updated rather than stored twice.
		if (users != null) {
			int len = users.size();
			for (int i = 0; i < len; i++) {
				User user = users.get(i);
				saveRelation(user.id, user.relation, user.remark, user.remarked);
			}
		}
	}

	// 保存与用户的关系
	public synchronized void saveRelation(int userId, int relationType,
			String remark, String remarked) {
		try {
			// Inserts only when this owner and target pair is new. A null remark or remarked is
			// left out, so the column stays NULL, and is_kissed is not set on insert.
			if (!hasRelation(userId)) {
				SQLiteDatabase db = helper.getDatabase();
				ContentValues values = new ContentValues();
				values.put(OWNER_ID, getCurrentUser().id);
				values.put(USER_ID, userId);
				values.put(RELATION_TYPE, relationType);
				if (remark != null) {
					values.put(REMARK, remark);
				}
				if (remarked != null) {
					values.put(REMARKED, remarked);
				}
				db.insert(TABLE_NAME, null, values);
			} else {
				// An existing pair is handed to updateRelation, which keeps the stored remarks
				// when it is given null.
				updateRelation(userId, relationType, remark, remarked);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新与用户的关系
	public synchronized void updateRelation(int userId, int relationType,
			String remark, String remarked) {
		try {
			SQLiteDatabase db = helper.getDatabase();
			ContentValues values = new ContentValues();
			// relation_type is overwritten on every call, but the remarks change only when
			// non-null, so passing null keeps the earlier text.
			values.put(RELATION_TYPE, relationType);
			if (remark != null) {
				values.put(REMARK, remark);
			}
			if (remarked != null) {
				values.put(REMARKED, remarked);
			}
			db.update(TABLE_NAME, values, " " + OWNER_ID + " = ? and "
					+ USER_ID + " = ? ", new String[] {
					String.valueOf(getCurrentUser().id), String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新是否已接吻
	public void updateIsKissed(int userId, boolean isKissed) {
		try {
			SQLiteDatabase db = helper.getDatabase();
			ContentValues values = new ContentValues();
			// The boolean is stored as 1 for true and 0 for false. Only an existing row is
			// changed; if no relation row exists, nothing is written.
			values.put(IS_KISSED, isKissed == false ? 0 : 1);
			db.update(TABLE_NAME, values, " " + OWNER_ID + " = ? and "
					+ USER_ID + " = ? ", new String[] {
					String.valueOf(getCurrentUser().id), String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断是否已添加关系
	public boolean hasRelation(int userId) {
		// Needs a row with both the target id and the current owner id. A failed query reports
		// false, which makes saveRelation insert.
		SQLiteDatabase db = helper.getDatabase();
		Cursor cursor = null;
		String sql = "select " + _ID + " from " + TABLE_NAME + " where "
				+ USER_ID + " = ? and " + OWNER_ID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(userId),
				String.valueOf(getCurrentUser().id) };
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

	public List<User> getRelationUsers(int type) {

		Cursor cursor = null;
        int ownerId = getCurrentUser().id;
		StringBuffer sb = new StringBuffer();
		// The select order fixes the indexes read below: 0–14 come from the user table, 15–17 from
		// the relation and 18–28 from the bar. The left join on bar keeps users with no bar, and
		// their bar columns come back NULL.
		sb.append(" select ")
				.append("u1.user_id, ")
				.append("u1.nick, ")
				.append("u1.head_url, ")
				.append("u1.sign, ")
				.append("u1.praise_num, ")
				.append("u1.latitude, ")
				.append("u1.longitude, ")
				.append("u1.gender, ")
				.append("u1.age, ")
				.append("u1.constellation, ")
				.append("u1.mobile, ")
				.append("u1.background, ")
				.append("u1.photo_num, ")
				.append("u1.has_photo, ")
				.append("u1.apart, ")
				.append("r1." + UserRelationDao.RELATION_TYPE + ", ")
				.append("r1." + UserRelationDao.REMARK + ", ")
				.append("r1." + UserRelationDao.REMARKED + ", ")
				.append("b1.bar_id, ")
				.append("b1.name, ")
				.append("b1.trader_id, ")
				.append("b1.logo_url, ")
				.append("b1.background, ")
				.append("b1.brief, ")
				.append("b1.phone, ")
				.append("b1.business_time, ")
				.append("b1.latitude, ")
				.append("b1.longitude, ")
				.append("b1.address").append(" from ")
				.append("user u1 ").append(" left join ")
				.append(UserRelationDao.TABLE_NAME + " r1 ")
				.append(" on u1.user_id = r1."
						+ UserRelationDao.USER_ID + " ")
				.append(" left join ").append("bar b1 ")
				.append(" on u1.bar_id = b1.bar_id")
				.append(" where ").append("r1." + UserRelationDao.OWNER_ID)
				.append(" = " + ownerId);
		// filter by relation type
		if (type == 2) {
			// Type 2 keeps only rows with relation_type 2.
			sb.append(" and r1.").append(UserRelationDao.RELATION_TYPE)
					.append("=").append(2);
        } else if (type == 1) {
            // Type 1 keeps relation types 1 and 2, and type -1 keeps -1 and 2, so type 2 rows
            // appear in every filtered list. Any other type adds no filter and returns all of the
            // owner's relations.
            sb.append(" and (r1.").append(UserRelationDao.RELATION_TYPE)
                    .append("=").append(2);
            sb.append(" or r1.").append(UserRelationDao.RELATION_TYPE)
                    .append("=").append(1).append(")");
        } else if (type == -1) {
            sb.append(" and (r1.").append(UserRelationDao.RELATION_TYPE)
                    .append("=").append(2);
            sb.append(" or r1.").append(UserRelationDao.RELATION_TYPE)
                    .append("=").append(-1).append(")");
        }
        List<User> users = null;
        SQLiteDatabase db = helper.getDatabase();
        try {
            // No bind arguments are passed, because the owner id and the type codes are already
            // written into the SQL text.
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                // users stays null when no row matches or the query fails.
                users = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    User user = new User();
                    user.id = cursor.getInt(0);
                    user.nick = cursor.getString(1);
                    user.headUrl = cursor.getString(2);
                    user.sign = cursor.getString(3);
                    user.praiseNum = cursor.getInt(4);
                    user.latLng = new LatLng(cursor.getDouble(5), cursor.getDouble(6));
                    user.gender = cursor.getString(7);
                    user.age = cursor.getInt(8);
                    user.constellation = cursor.getString(9);
                    user.mobile = cursor.getString(10);
                    user.background = cursor.getString(11);
                    user.photoNum = cursor.getInt(12);
                    user.hasPhoto = cursor.getInt(13);
                    user.apart = cursor.getDouble(14);
                    user.relation = cursor.getInt(15);
                    user.remark = cursor.getString(16);
                    user.remarked = cursor.getString(17);
                    Bar bar = new Bar();
                    bar.id = cursor.getInt(18);
                    bar.name = cursor.getString(19);
                    bar.traderId = cursor.getInt(20);
                    bar.logoUrl = cursor.getString(21);
                    bar.backgroundUrl = cursor.getString(22);
                    bar.brief = cursor.getString(23);
                    bar.phone = cursor.getString(24);
                    bar.businessTime = cursor.getString(25);
                    bar.latLng = new LatLng(cursor.getDouble(26), cursor.getDouble(27));
                    bar.address = cursor.getString(28);
                    user.bar = bar;
                    // Each user is prepared by loadPinyin before it is added, ahead of the
                    // sortPersonList call below.
                    user.loadPinyin();
                    users.add(user);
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

        // The final order comes from User.sortPersonList, because the SQL has no ORDER BY.
        User.sortPersonList(users);

        return users;
	}

	/**
	 * Applies the same relation_type filter as getRelationUsers but joins only user and
	 * user_relation. For example, an owner with one relation each of types 2, 1 and -1 gets 1 for
	 * type 2, 2 for type 1, 2 for type -1 and 3 for type 0. A failed query or no row gives 0.
	 */
	public int countRelationUsers(int type) {
		Cursor cursor = null;
        int ownerId = getCurrentUser().id;
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(u1._id) from user u1 ")
				.append(" left join user_relation r1 ")
				.append(" on u1.user_id = r1.user_id ").append(" where ")
				.append(" owner_id = " + ownerId);
		// filter by relation type
		if (type == 2) {
			sb.append(" and r1.").append(UserRelationDao.RELATION_TYPE)
					.append("=").append(2);
		} else if (type == 1) {
			sb.append(" and (r1.").append(UserRelationDao.RELATION_TYPE)
					.append("=").append(2);
			sb.append(" or r1.").append(UserRelationDao.RELATION_TYPE)
					.append("=").append(1).append(")");
		} else if (type == -1) {
			sb.append(" and (r1.").append(UserRelationDao.RELATION_TYPE)
					.append("=").append(2);
			sb.append(" or r1.").append(UserRelationDao.RELATION_TYPE)
					.append("=").append(-1).append(")");
		}
		SQLiteDatabase db = helper.getDatabase();
		try {
			cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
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

	// 设置备注
	public void updateRemark(int userId, String remark) {
		// A null remark is ignored entirely. Otherwise the remark on the current owner's row for
		// this user is replaced, and nothing is inserted when no relation row exists.
		if (remark != null) {
			try {
				LoginUser u = getCurrentUser();
				SQLiteDatabase db = helper.getDatabase();
				ContentValues values = new ContentValues();
				values.put(UserRelationDao.REMARK, remark);
				db.update(UserRelationDao.TABLE_NAME, values, " " + USER_ID
						+ " = ? and " + OWNER_ID + " = ? ", new String[] {
						String.valueOf(userId), u.id + "" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置关系类型
	public void updateRelationType(int userId, int relation_type) {
		try {
			// Changes only relation_type on the existing owner and target row; remarks and
			// is_kissed stay as stored, and an absent row means no write.
			LoginUser u = getCurrentUser();
			SQLiteDatabase db = helper.getDatabase();
			ContentValues values = new ContentValues();
			values.put(UserRelationDao.RELATION_TYPE, relation_type);
			db.update(UserRelationDao.TABLE_NAME, values, " " + USER_ID
					+ " = ? and " + OWNER_ID + " = ? ", new String[] {
					String.valueOf(userId), u.id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
