/*
 * Stores search strings in DBHelper's SYS_CASCADE_SEARCH table. insert appends one row, select
 * returns every row newest first, and clear deletes all rows. Each get call creates a new helper
 * instance.
 */
package com.welvatro.hsz.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 搜索历史；由调用者去重
 */
public class SearchDBClient extends DBHelper {
	private SearchDBClient(Context context) {
		super(context);
	}

	public static SearchDBClient get(Context context) {
		return new SearchDBClient(context);
	}

	public void insert(String searchname) {
		ContentValues cv = new ContentValues();
		cv.put("searchname", searchname);
		getWritableDatabase().insert(SYS_CASCADE_SEARCH, null, cv);
	}

	/**
	 * 最近的在前
	 */
	public ArrayList<String> select() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(SYS_CASCADE_SEARCH, new String[] { "searchname" },
				null, null, null, null, "rowid desc");
		try {
			while (c.moveToNext())
				list.add(c.getString(0));
		} finally {
			// The cursor is closed in finally so a read error does not leave it open.
			c.close();
		}
		return list;
	}

	public void clear() {
		getWritableDatabase().delete(SYS_CASCADE_SEARCH, null, null);
	}
}
