/*
 * Keeps a history of visited districts in the visit_citys table. insert stamps each DistrictInfor
 * with the current time in the orderby column, and select returns the newest entries first.
 */
package com.welvatro.hsz.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.hsz.module.DistrictInfor;

/**
 * 访问过的城市（表visit_citys）；orderby列存访问时间，最近的在前
 */
public class VisitCityDBHelper extends DBHelper {
	private static final String[] COLUMNS = { "id", "name", "parentid", "nodepath", "namepath",
			"charindex", "level", "orderby" };

	public VisitCityDBHelper(Context context) {
		super(context);
	}

	/** 同一城市只留一条，记下这次访问的时间 */
	public void insert(DistrictInfor city) {
		ContentValues cv = new ContentValues();
		cv.put("id", city.getId());
		cv.put("name", city.getName());
		cv.put("parentid", city.getParentid());
		cv.put("nodepath", city.getNodepath());
		cv.put("namepath", city.getNamepath());
		cv.put("charindex", city.getCharindex());
		cv.put("level", city.getLevel());
		// Epoch milliseconds stored as text.
		cv.put("orderby", String.valueOf(System.currentTimeMillis()));
		// CONFLICT_REPLACE replaces a row that clashes on a unique constraint instead of failing,
		// which refreshes its orderby.
		getWritableDatabase().insertWithOnConflict(VISIT_CITYS, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 最近访问的count个城市 */
	public ArrayList<DistrictInfor> select(int count) {
		ArrayList<DistrictInfor> list = new ArrayList<DistrictInfor>();
		// The cast makes the sort numeric: as text, "999" would sort above "1000" in descending
		// order. count becomes the LIMIT, so 0 returns no rows.
		Cursor c = getReadableDatabase().query(VISIT_CITYS, COLUMNS, null, null, null, null,
				"cast(orderby as integer) desc", String.valueOf(count));
		try {
			while (c.moveToNext())
				list.add(new DistrictInfor(c.getString(0), c.getString(1), c.getString(2),
						c.getString(3), c.getString(4), c.getString(5), c.getString(6),
						c.getString(7)));
		} finally {
			c.close();
		}
		return list;
	}
}
