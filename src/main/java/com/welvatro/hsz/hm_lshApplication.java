/*
 * Application singleton that keeps process-wide state: the current user, system init info, the
 * selected goods list and three in-memory category caches. getInstance hands out the instance
 * stored in onCreate. The ModuleInfor cache is keyed by whatever typeinfo currently holds, so
 * setTypeinfo must come before addtypes(ArrayList) or gettype. User and SysInitInfo are loaded
 * lazily from their database helpers and written back when set to non-null.
 */
package com.welvatro.hsz;

import com.welvatro.hm_FrameWork.HemaApplication;
import com.welvatro.hsz.db.SysInfoDBHelper;
import com.welvatro.hsz.db.UserDBHelper;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class hm_lshApplication extends HemaApplication {
	/**
	 * Assigned in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static hm_lshApplication application;
	private static final String TAG = hm_lshApplication.class.getSimpleName();
	private User user;
	private HashMap<ModuleInfor,ArrayList<ModuleInfor>> mareas;
	private HashMap<String,ArrayList<TypeInfor>> mcircles;
	private HashMap<String,ArrayList<TypeInfor>> types;
	private ModuleInfor typeinfo;
	private ArrayList<GoodsListInfor> selected_goods = new ArrayList<GoodsListInfor>();
	private SysInitInfo sysInitInfo;

	@Override
	public void onCreate() {
		application = this;
		// Logging is switched off before super.onCreate runs.
		XtomConfig.LOG = false;
		XtomLogger.i(TAG, "onCreate");
		super.onCreate();
		mareas = new HashMap<ModuleInfor,ArrayList<ModuleInfor>>();
		mcircles = new HashMap<String,ArrayList<TypeInfor>>();
		String iow = XtomSharedPreferencesUtil.get(this,"imageload_onlywifi");
		// Only the exact stored string "true" turns on wifi-only image loading; a missing
		// preference leaves it off.
		XtomConfig.IMAGELOAD_ONLYWIFI = "true".equals(iow);
		types = new HashMap<String, ArrayList<TypeInfor>>();
	}

	public static hm_lshApplication getInstance() {
		return application;
	}
	public ArrayList<TypeInfor> getcircles(String areaid){
		if(mcircles != null && mcircles.containsKey(areaid))
			return mcircles.get(areaid);
		return null;
	}

	public ArrayList<GoodsListInfor> getSelected_goods() {
		return selected_goods;
	}

	public void setSelected_goods(ArrayList<GoodsListInfor> selected_goods) {
		this.selected_goods = selected_goods;
	}

	/**
	 * Looks up the cached list for the current typeinfo and returns null when nothing is stored
	 * under that key.
	 */
	public ArrayList<ModuleInfor> gettype(){
		if(mareas != null && mareas.containsKey(typeinfo))
			return mareas.get(typeinfo);
		return null;
	}
	public void addtypes(ArrayList<ModuleInfor> areas){
		if(mareas == null){
			mareas = new HashMap<ModuleInfor, ArrayList<ModuleInfor>>();
		}
		// Keyed by the current typeinfo, which may be null since HashMap accepts a null key; a
		// second call with the same typeinfo replaces the earlier list.
		if(!mareas.containsKey(typeinfo)){
			mareas.put(typeinfo,areas);
		} else {
			mareas.remove(typeinfo);
			mareas.put(typeinfo,areas);
		}
	}
	public void addtypes(String areaid,ArrayList<TypeInfor> circle){
		if(mcircles == null){
			mcircles = new HashMap<String, ArrayList<TypeInfor>>();
		}
		if(!mcircles.containsKey(areaid)){
			mcircles.put(areaid,circle);
		} else {
			mcircles.remove(areaid);
			mcircles.put(areaid,circle);
		}
	}
	public ModuleInfor getTypeinfo() {
		return typeinfo;
	}

	public void setTypeinfo(ModuleInfor typeinfo) {
		this.typeinfo = typeinfo;
	}

	/**
	 * The username and auto-login checks run only while no user is cached, so a user set through
	 * setUser is returned even if isAutoLogin is "false".
	 */
	public User getUser_2() {
		if (user == null) {
			UserDBHelper dbHelper = new UserDBHelper(this);
			String username = XtomSharedPreferencesUtil.get(this, "username");
			if (username == null || "".equals(username)
					|| "null".equals(username)) {
				return null;
			}
			String auto = XtomSharedPreferencesUtil.get(application, "isAutoLogin");
			if ("false".equals(auto)){
				return null;
			}
			user = dbHelper.selectByUsername(username);
			dbHelper.close();
		}
		return user;
	}

	/**
	 * Passing null clears only the cached user, not the database row, so the next getUser_2 may
	 * load it again.
	 */
	public void setUser(User user) {
		this.user = user;
		if (user != null) {
			UserDBHelper dbHelper = new UserDBHelper(this);
			dbHelper.insertOrUpdate(user);
			dbHelper.close();
		}
	}

	/**
	 * Reads the database once and afterwards returns the cached object.
	 */
	public SysInitInfo getSysInitInfo() {
		if (sysInitInfo == null) {
			SysInfoDBHelper dbhelper = new SysInfoDBHelper(this);
			sysInitInfo = dbhelper.select();
			dbhelper.close();
		}
		return sysInitInfo;
	}

	/**
	 * Passing null clears the cache without touching the database, so the next getSysInitInfo
	 * reloads the stored record.
	 */
	public void setSysInitInfo(SysInitInfo info) {
		this.sysInitInfo = info;
		if (sysInitInfo != null) {
			SysInfoDBHelper dbhelper = new SysInfoDBHelper(this);
			dbhelper.insertOrUpdate(sysInitInfo);
			dbhelper.close();
		}
	}



	public void addTypes(String type ,ArrayList<TypeInfor> include){
		if(types == null){
			types = new HashMap<String, ArrayList<TypeInfor>>();
		}
		if(!types.containsKey(type)){
			types.put(type,include);
		} else {
			types.remove(type);
			types.put(type,include);
		}
	}

	public ArrayList<TypeInfor> getSecTypes(String type){
		if(types != null && types.containsKey(type))
			return types.get(type);
		return null;

	}

}
