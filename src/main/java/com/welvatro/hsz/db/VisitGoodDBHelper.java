/*
 * Records browsed goods in the VISIT_GOOD table. insert writes every GoodsInfor field into the
 * columns of COLUMNS, select rebuilds GoodsInfor objects from them by index in descending rowid
 * order, and clear empties the table. insert's values array, COLUMNS and the GoodsInfor
 * constructor arguments must keep the same 34-field order.
 */
package com.welvatro.hsz.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welvatro.hsz.module.GoodsInfor;

/**
 * 浏览过的商品；同一商品只留最近一次
 */
public class VisitGoodDBHelper extends DBHelper {
	/** 表列，与GoodsInfor的表列构造方法参数同序 */
	private static final String[] COLUMNS = { "id", "name", "price", "oldprice", "imgurl",
			"imgurlbig", "tpltype", "tplid", "lng", "lat", "replycount", "score", "goodcount",
			"shop_id", "client_id", "love_id", "entityflag", "content", "sec_hand_district",
			"level", "buytips", "shop_name", "lxr_name", "othertelphone", "loveflag", "regdate",
			"avatar", "nickname", "telphone", "buycount", "address", "mintransmoney",
			"transmoney", "remaincount" };

	private VisitGoodDBHelper(Context context) {
		super(context);
	}

	/**
	 * Returns a new helper on each call; nothing is cached.
	 */
	public static VisitGoodDBHelper get(Context context) {
		return new VisitGoodDBHelper(context);
	}

	public void insert(GoodsInfor g) {
		// Paired with COLUMNS by position in the loop below; a field out of order is stored under
		// the wrong column.
		String[] values = { g.getId(), g.getName(), g.getPrice(), g.getOldprice(),
				g.getImgurl(), g.getImgurlbig(), g.getTpltype(), g.getTplid(), g.getLng(),
				g.getLat(), g.getReplycount(), g.getScore(), g.getGoodcount(), g.getShop_id(),
				g.getClient_id(), g.getLove_id(), g.getEntityflag(), g.getContent(),
				g.getSec_hand_district(), g.getLevel(), g.getBuytips(), g.getShop_name(),
				g.getLxr_name(), g.getOthertelphone(), g.getLoveflag(), g.getRegdate(),
				g.getAvatar(), g.getNickname(), g.getTelphone(), g.getBuycount(),
				g.getAddress(), g.getMintransmoney(), g.getTransmoney(), g.getRemaincount() };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++)
			cv.put(COLUMNS[i], values[i]);
		// replace removes a row that clashes on a unique constraint before inserting, instead of
		// failing.
		getWritableDatabase().replace(VISIT_GOOD, null, cv);
	}

	/**
	 * 最近浏览的在前；没有记录时为空列表
	 */
	public ArrayList<GoodsInfor> select() {
		ArrayList<GoodsInfor> list = new ArrayList<GoodsInfor>();
		// Descending rowid puts rows with higher rowids first, which are the later inserts while
		// rowids keep growing.
		Cursor c = getReadableDatabase().query(VISIT_GOOD, COLUMNS, null, null, null, null,
				"rowid desc");
		try {
			while (c.moveToNext()) {
				// A fresh array for each row, since each one feeds a separate GoodsInfor.
				String[] v = new String[COLUMNS.length];
				for (int i = 0; i < v.length; i++)
					v[i] = c.getString(i);
				list.add(new GoodsInfor(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8],
						v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18],
						v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27], v[28],
						v[29], v[30], v[31], v[32], v[33]));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void clear() {
		// A null where clause deletes every row.
		getWritableDatabase().delete(VISIT_GOOD, null, null);
	}
}
