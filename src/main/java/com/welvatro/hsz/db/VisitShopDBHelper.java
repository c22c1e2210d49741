/*
 * Records browsed shops in the VISIT_SHOP table. insert maps the 19 ShopDetailInfor fields onto
 * COLUMNS by position, select rebuilds them with the highest rowid first, and clear deletes all
 * rows. The values array, COLUMNS and the constructor arguments must keep one order.
 */
package com.welvatro.hsz.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welvatro.hsz.module.ShopDetailInfor;

/**
 * 浏览过的商家；同一商家只留最近一次
 */
public class VisitShopDBHelper extends DBHelper {
	/** 表列，与ShopDetailInfor的表列构造方法参数同序 */
	private static final String[] COLUMNS = { "id", "name", "imgurl", "imgurlbig", "tpltype",
			"tplid", "lng", "lat", "replycount", "score", "goodcount", "telphone", "address",
			"content", "buytips", "loveflag", "mapimgurl", "transmoney", "mintransmoney" };

	private VisitShopDBHelper(Context context) {
		super(context);
	}

	/**
	 * Creates a new helper on every call.
	 */
	public static VisitShopDBHelper get(Context context) {
		return new VisitShopDBHelper(context);
	}

	public void insert(ShopDetailInfor s) {
		// Index i goes to COLUMNS[i]; a mismatch stores a field under the wrong column.
		String[] values = { s.getId(), s.getName(), s.getImgurl(), s.getImgurlbig(),
				s.getTpltype(), s.getTplid(), s.getLng(), s.getLat(), s.getReplycount(),
				s.getScore(), s.getGoodcount(), s.getTelphone(), s.getAddress(), s.getContent(),
				s.getBuytips(), s.getLoveflag(), s.getMapimgurl(), s.getTransmoney(),
				s.getMintransmoney() };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++)
			cv.put(COLUMNS[i], values[i]);
		// A row that clashes on a unique constraint is replaced instead of raising an error.
		getWritableDatabase().replace(VISIT_SHOP, null, cv);
	}

	/**
	 * 最近浏览的在前；没有记录时为空列表
	 */
	public ArrayList<ShopDetailInfor> select() {
		ArrayList<ShopDetailInfor> list = new ArrayList<ShopDetailInfor>();
		// Rows with higher rowids come first.
		Cursor c = getReadableDatabase().query(VISIT_SHOP, COLUMNS, null, null, null, null,
				"rowid desc");
		try {
			while (c.moveToNext()) {
				String[] v = new String[COLUMNS.length];
				for (int i = 0; i < v.length; i++)
					v[i] = c.getString(i);
				list.add(new ShopDetailInfor(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
						v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17],
						v[18]));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void clear() {
		// A null where clause clears the whole table.
		getWritableDatabase().delete(VISIT_SHOP, null, null);
	}
}
