/*
 * Creates the app's local SQLite schema: the constructor opens the database file hm_lsh.db at
 * schema version 1, and Android calls onCreate when that file does not yet exist, which builds six
 * tables. Each table is made by joining a column list to its name constant into one create-table
 * statement. Other code in the package, or subclasses, must query through these same constants.
 * Almost every column is text, so numbers and flags are stored as strings.
 */
package com.welvatro.hsz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 *有关于本地数据库的基本操作 
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Private, so only this class picks the file name; a different name makes Android create a
	 * new, empty database and run onCreate again.
	 */
	private static final String DBNAME = "hm_lsh.db"; // 数据库的名字
	/**
	 * Table names are protected so subclasses and classes in this package query the same names
	 * that onCreate used.
	 */
	protected static final String SYSINITINFO = "sysinfor"; // 程序初始化的时候获得的配置信息
	protected static final String USER = "user"; // 用户
	protected static final String SYS_CASCADE_SEARCH = "sys_cascade_search"; // 级联搜索
	protected static final String VISIT_CITYS = "visit_citys"; // 城市列表
	protected static final String VISIT_SHOP = "visit_shop"; // 商家列表
	protected static final String VISIT_GOOD = "visit_good"; // 商品列表

	public DBHelper(Context context) {
		// A null factory means the default cursor factory; Android compares version 1 with the
		// stored version to choose between onCreate and onUpgrade.
		super(context, DBNAME, null, 1);
	}

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 配置信息
		String sys = "sys_web_service text,sys_plugins text,sys_show_iospay text, android_must_update text,android_last_version text, iphone_must_update text, iphone_last_version text,sys_chat_ip text, sys_chat_port text,sys_pagesize text,sys_service_phone text,android_update_url text,iphone_update_url text,apad_update_url text,ipad_update_url text,iphone_comment_url text,msg_invite text, start_ad_imgurl text, start_ad_weburl text, sys_logo_url text ";
		// The only table with an integer primary key, and its config columns are all text; the
		// result reads create table sysinfor (id integer primary key,sys_web_service text,...).
		String sysSQL = "create table " + SYSINITINFO + " (id integer primary key," + sys + ")";
		db.execSQL(sysSQL);
		// 用户

		String user = "id text primary key, username text, nickname text, password text, district_name text, mobile text, lng text, lat text, avatar text, avatarbig text, regdate text, token text, score text, feeaccount text, role text, sex text, android_must_update text, android_last_version text, android_update_url text, village_id text, village_name text, village_checkflag text,"
				+ "district_id text, delivery_feeaccount text, bankuser text, bankname text, bankcard text,"
				+ "bankaddress text, aliuser text, person_checkflag text, p2p_checkflag text, agentaccount text, districtagentflag text, clientagentflag text, " +
				"agentdistrict text, clientagentno text ";
		// The user table keys on a text id, so a second row with the same id conflicts with the
		// primary key.
		String userSQL = "create table " + USER + " (" + user + ")";
		db.execSQL(userSQL);
		// 城市列表
		String citys = "id text primary key,name text,parentid text,nodepath text,namepath text,charindex text,level text,orderby text";
		String citysSQL = "create table " + VISIT_CITYS + " (" + citys + ")";
		db.execSQL(citysSQL);
		// 级联搜索
		String search = "searchname text";
		// One text column and no primary key, so the same search name can be stored more than
		// once.
		String searchSQL = "create table " + SYS_CASCADE_SEARCH + " (" + search + ")";
		db.execSQL(searchSQL);
		// 商家列表
		String shop = "id text primary key, name text, imgurlbig text, imgurl text, tpltype text, tplid text, lng text, lat text, replycount text, score text, goodcount text,  telphone text, address text, content text, buytips text, loveflag text, mapimgurl text, transmoney text, mintransmoney text ";
		String shopSQL = "create table " + VISIT_SHOP + " (" + shop + ")";
		db.execSQL(shopSQL);
		// 商品列表
		String good = "id text primary key, name text, price text, oldprice text, imgurl text, imgurlbig text, tpltype text, tplid text, lng text, lat text, replycount text, score text, goodcount text, shop_id text, client_id text, love_id text, entityflag text, content text, sec_hand_district text, level text, buytips text, shop_name text, lxr_name text, othertelphone text, loveflag text, regdate text, avatar text, nickname text, telphone text, buycount text, address text, mintransmoney text, transmoney text, remaincount text ";
		// Shops, goods and cities all key on a text id, so each cached item can appear at most
		// once per table.
		String goodSQL = "create table " + VISIT_GOOD + " (" + good + ")";
		db.execSQL(goodSQL);

	}

	/**
	 * While the constructor passes version 1, Android has no reason to call this; edits to the
	 * column lists above reach only databases created fresh, because onCreate does not run on an
	 * existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
