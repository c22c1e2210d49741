/*
 * Persists one SysInitInfo as the single row with id 1 in the SYSINITINFO table. COLUMNS sets the
 * order used both for writing values and for rebuilding the object. The getter list in
 * insertOrUpdate, COLUMNS and the SysInitInfo constructor arguments must stay in the same order,
 * and a new field needs all three edited.
 */
package com.welvatro.hsz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welvatro.hsz.module.SysInitInfo;

/**
 * 系统初始化信息表：只存一行（id为1）
 */
public class SysInfoDBHelper extends DBHelper {
	/** 与SysInitInfo的表列构造方法参数同序 */
	private static final String[] COLUMNS = { "sys_web_service", "sys_plugins",
			"sys_show_iospay", "android_must_update", "android_last_version",
			"iphone_must_update", "iphone_last_version", "sys_chat_ip", "sys_chat_port",
			"sys_pagesize", "sys_service_phone", "android_update_url", "iphone_update_url",
			"apad_update_url", "ipad_update_url", "iphone_comment_url", "msg_invite",
			"start_ad_imgurl", "start_ad_weburl", "sys_logo_url" };

	public SysInfoDBHelper(Context context) {
		super(context);
	}

	public void insertOrUpdate(SysInitInfo s) {
		// Index i pairs with COLUMNS[i]; e.g. index 9 is sys_pagesize, which is stored as text
		// through String.valueOf.
		String[] values = { s.getSys_web_service(), s.getSys_plugins(), s.getSys_show_iospay(),
				s.getAndroid_must_update(), s.getAndroid_last_version(),
				s.getIphone_must_update(), s.getIphone_last_version(), s.getSys_chat_ip(),
				s.getSys_chat_port(), String.valueOf(s.getSys_pagesize()),
				s.getSys_service_phone(), s.getAndroid_update_url(), s.getIphone_update_url(),
				s.getApad_update_url(), s.getIpad_update_url(), s.getIphone_comment_url(),
				s.getMsg_invite(), s.getStart_ad_imgurl(), s.getStart_ad_weburl(),
				s.getSys_logo_url() };
		ContentValues cv = new ContentValues();
		cv.put("id", 1);
		for (int i = 0; i < COLUMNS.length; i++)
			cv.put(COLUMNS[i], values[i]);
		// replace is SQLite's INSERT OR REPLACE, so with the fixed id 1 a later save replaces the
		// earlier row when the id conflicts.
		getWritableDatabase().replace(SYSINITINFO, null, cv);
	}

	/**
	 * 还没有保存过时返回null
	 */
	public SysInitInfo select() {
		Cursor c = getReadableDatabase().query(SYSINITINFO, COLUMNS, "id=?",
				new String[] { "1" }, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			String[] v = new String[COLUMNS.length];
			for (int i = 0; i < v.length; i++)
				v[i] = c.getString(i);
			return new SysInitInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19]);
		} finally {
			c.close();
		}
	}
}
