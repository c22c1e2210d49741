// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天本地库：消息（chat_message）和会话一览（firpag），按登录用户（owner）分开
 */
public class FirPagDBClient extends SQLiteOpenHelper {
	private static final String[] MSG_COLS = { "owner", "partner", "stanza", "state" };
	private static FirPagDBClient instance;
	private final Context app;

	private FirPagDBClient(Context app) {
		super(app, "hm_chat.db", null, 1);
		this.app = app;
	}

	/** 每个应用一个 */
	public static synchronized FirPagDBClient get(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new FirPagDBClient(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table chat_message(_id integer primary key autoincrement");
		for (String c : MSG_COLS)
			sql.append(", ").append(c).append(" text");
		for (String c : ChatMessage.FIELDS)
			sql.append(", ").append(c).append(" text");
		db.execSQL(sql.append(", unique(owner, dxpackid))").toString());
		db.execSQL("create table firpag(owner text, dxclientid text, dxclientname text, dxclientavatar text, "
				+ "dxgroupid text, dxpacktype text, content text, dxextend text, time text, count integer, "
				+ "primary key(owner, dxclientid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String owner() {
		return ChatConfig.LOGIN_CID == null ? "" : ChatConfig.LOGIN_CID;
	}

	/** 当前用户的会话一览，新的在前 */
	public synchronized ArrayList<FirPagCount> select() {
		ArrayList<FirPagCount> list = new ArrayList<FirPagCount>();
		Cursor c = getReadableDatabase().rawQuery("select * from firpag where owner = ? order by time desc",
				new String[] { owner() });
		while (c.moveToNext())
			list.add(new FirPagCount(row(c)));
		c.close();
		return list;
	}

	/** 删除一个会话（连同它的消息） */
	public synchronized void delete(FirPagCount count) {
		String[] args = { owner(), count.getdxclientid() };
		SQLiteDatabase db = getWritableDatabase();
		db.delete("firpag", "owner = ? and dxclientid = ?", args);
		db.delete("chat_message", "owner = ? and partner = ?", args);
	}

	/** 一个会话的未读数清零 */
	public synchronized void clearCount(FirPagCount count) {
		clearCount(owner(), count.getdxclientid());
	}

	/** 清空当前用户的全部会话和消息 */
	public synchronized void clearTalk() {
		String[] args = { owner() };
		SQLiteDatabase db = getWritableDatabase();
		db.delete("firpag", "owner = ?", args);
		db.delete("chat_message", "owner = ?", args);
	}

	/** 存一条消息并更新会话一览；对方的名字、头像取partnerName、partnerAvatar；收到的消息未读数加一 */
	synchronized void save(ChatMessage m, String partnerName, String partnerAvatar, boolean incoming) {
		SQLiteDatabase db = getWritableDatabase();
		String owner = m.get("owner"), partner = m.get("partner");
		String[] key = { owner, m.getdxpackid() };
		if (db.update("chat_message", m.values, "owner = ? and dxpackid = ?", key) == 0)
			m.rowid = db.insert("chat_message", null, m.values);
		ContentValues v = new ContentValues();
		v.put("owner", owner);
		v.put("dxclientid", partner);
		v.put("dxclientname", partnerName);
		v.put("dxclientavatar", partnerAvatar);
		v.put("dxgroupid", m.getdxgroupid());
		v.put("dxpacktype", m.getdxpacktype());
		v.put("content", m.getStanza());
		v.put("dxextend", m.get("dxextend"));
		v.put("time", m.gettime());
		int count = 0;
		Cursor c = db.rawQuery("select count from firpag where owner = ? and dxclientid = ?",
				new String[] { owner, partner });
		if (c.moveToFirst())
			count = c.getInt(0);
		c.close();
		v.put("count", incoming ? count + 1 : count);
		db.insertWithOnConflict("firpag", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	synchronized void setState(ChatMessage m, int state) {
		m.values.put("state", state);
		ContentValues v = new ContentValues();
		v.put("state", state);
		getWritableDatabase().update("chat_message", v, "owner = ? and dxpackid = ?",
				new String[] { m.get("owner"), m.getdxpackid() });
	}

	/** 一页消息：rowid在(after, before)之间，最新的limit条，按时间先后 */
	synchronized ArrayList<ChatMessage> messages(String owner, String partner, long after, long before, int limit) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = getReadableDatabase().rawQuery("select * from chat_message where owner = ? and partner = ? "
				+ "and _id > ? and _id < ? order by _id desc", new String[] { owner, partner,
				String.valueOf(after), String.valueOf(before) });
		while (list.size() < limit && c.moveToNext()) {
			ChatMessage m = new ChatMessage(row(c));
			m.rowid = c.getLong(c.getColumnIndex("_id"));
			m.values.remove("_id");
			list.add(0, m);
		}
		c.close();
		return list;
	}

	synchronized void clearCount(String owner, String partner) {
		ContentValues v = new ContentValues();
		v.put("count", 0);
		getWritableDatabase().update("firpag", v, "owner = ? and dxclientid = ?", new String[] { owner, partner });
	}

	private static ContentValues row(Cursor c) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < c.getColumnCount(); i++)
			v.put(c.getColumnName(i), c.getString(i));
		return v;
	}
}
