/*
 * Stores the signed-in user's profile as one row of the user table, matched by username.
 * insertOrUpdate turns a User into the 36 columns of COLUMNS, and selectByUsername reads them back
 * by the same index order into the User constructor. The values array, COLUMNS and the constructor
 * arguments must stay in one order.
 */
package com.welvatro.hsz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.hsz.module.User;

/**
 * 用户表：登录用户按用户名存取
 */
public class UserDBHelper extends DBHelper {

	public UserDBHelper(Context context) {
		super(context);
	}

	/**
	 * 同一用户名只留一行
	 */
	public void insertOrUpdate(User u) {
		// The getters must follow COLUMNS index by index, because the loop below pairs them by
		// position; a shorter array throws ArrayIndexOutOfBoundsException.
		String[] values = { u.getId(), u.getUsername(), u.getNickname(), u.getPassword(),
				u.getDistrict_name(), u.getMobile(), u.getLng(), u.getLat(), u.getAvatar(),
				u.getAvatarbig(), u.getRegdate(), u.getToken(), u.getScore(), u.getFeeaccount(),
				u.getRole(), u.getSex(), u.getAndroid_must_update(), u.getAndroid_last_version(),
				u.getAndroid_update_url(), u.getVillage_id(), u.getVillage_name(),
				u.getVillage_checkflag(), u.getDistrict_id(), u.getDelivery_feeaccount(),
				u.getBankuser(), u.getBankname(), u.getBankcard(), u.getBankaddress(),
				u.getAliuser(), u.getPerson_checkflag(), u.getP2p_checkflag(),
				u.getAgentaccount(), u.getDistrictagentflag(), u.getAgentdistrict(),
				u.getClientagentflag(), u.getClientagentno() };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++)
			cv.put(COLUMNS[i], values[i]);
		SQLiteDatabase db = getWritableDatabase();
		// Delete and replace run in one transaction, so a failure in replace keeps the previous
		// row.
		db.beginTransaction();
		try {
			// Removes any earlier row with this username, even one with a different id; a null
			// username is sent as the text "null".
			db.delete(USER, "username=?", new String[] { String.valueOf(u.getUsername()) });
			// replace also drops any row that clashes on a unique constraint before inserting.
			db.replace(USER, null, cv);
			db.setTransactionSuccessful();
		} finally {
			// If setTransactionSuccessful has not run, this rolls back the delete.
			db.endTransaction();
		}
	}

	/**
	 * 没有该用户时返回null
	 */
	public User selectByUsername(String username) {
		// Naming the columns makes cursor index i follow COLUMNS[i], not the table's own column
		// order.
		Cursor c = getReadableDatabase().query(USER, COLUMNS, "username=?",
				new String[] { username }, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			// Only the first matching row is read; insertOrUpdate leaves at most one row per
			// username.
			return new User(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10), c.getString(11),
					c.getString(12), c.getString(13), c.getString(14), c.getString(15),
					c.getString(16), c.getString(17), c.getString(18), c.getString(19),
					c.getString(20), c.getString(21), c.getString(22), c.getString(23),
					c.getString(24), c.getString(25), c.getString(26), c.getString(27),
					c.getString(28), c.getString(29), c.getString(30), c.getString(31),
					c.getString(32), c.getString(33), c.getString(34), c.getString(35));
		} finally {
			// Runs on both the null return and the normal return.
			c.close();
		}
	}

	/** 按User构造方法的参数顺序排列的列名（表里agentdistrict和clientagentflag的顺序与此相反） */
	private static final String[] COLUMNS = { "id", "username", "nickname", "password",
			"district_name", "mobile", "lng", "lat", "avatar", "avatarbig", "regdate", "token",
			"score", "feeaccount", "role", "sex", "android_must_update", "android_last_version",
			"android_update_url", "village_id", "village_name", "village_checkflag",
			"district_id", "delivery_feeaccount", "bankuser", "bankname", "bankcard",
			"bankaddress", "aliuser", "person_checkflag", "p2p_checkflag", "agentaccount",
			"districtagentflag", "agentdistrict", "clientagentflag", "clientagentno" };
}
