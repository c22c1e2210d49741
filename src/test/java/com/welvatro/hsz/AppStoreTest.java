/*
 * Robolectric tests of local storage. One test stores a user and reads back a separate copy, then
 * checks that turning auto-login off makes the same lookup return null. The other stores system
 * init info, reads it back through SysInfoDBHelper, and checks request URLs built from the
 * hsz.root property and the stored service and plugin roots. clearRoot removes hsz.root after each
 * test so no test passes it on to the next.
 */
package com.welvatro.hsz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welvatro.hsz.db.SysInfoDBHelper;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 用户和系统初始化信息存入本地数据库后能取回，URL由SysInitInfo拼出
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
	private static final String ROOT = "http://127.0.0.1:8099/";
	private static final String WS = ROOT + "index.php/Webservice/V100/";
	private static final String PLUGINS = ROOT + "plugins/";

	@After
	public void clearRoot() {
		System.clearProperty("hsz.root");
	}

	@Test
	public void userComesBackFromDatabaseUnlessAutoLoginIsOff() throws Exception {
		hm_lshApplication app = hm_lshApplication.getInstance();
		User user = new User(new JSONObject().put("id", "7").put("username", "13800000001")
				.put("nickname", "张三").put("token", "tk7").put("agentdistrict", "district")
				.put("clientagentflag", "1").put("clientagentno", "no9"));
		XtomSharedPreferencesUtil.save(app, "username", "13800000001");
		app.setUser(user);
		// Clearing the in-memory user makes getUser_2 load from storage, which the assertNotSame
		// below confirms.
		app.setUser(null);

		User back = app.getUser_2();
		assertNotSame(user, back);
		assertEquals("7", back.getId());
		assertEquals("张三", back.getNickname());
		assertEquals("tk7", back.getToken());
		assertEquals("district", back.getAgentdistrict());
		assertEquals("1", back.getClientagentflag());
		assertEquals("no9", back.getClientagentno());

		// With isAutoLogin saved as false, the same lookup returns null even though the user was
		// stored above.
		XtomSharedPreferencesUtil.save(app, "isAutoLogin", "false");
		app.setUser(null);
		assertNull(app.getUser_2());
	}

	@Test
	public void sysInitInfoComesBackAndBuildsUrls() throws Exception {
		hm_lshApplication app = (hm_lshApplication) RuntimeEnvironment.getApplication();
		app.setSysInitInfo(new SysInitInfo(new JSONObject().put("sys_web_service", WS)
				.put("sys_plugins", PLUGINS).put("sys_pagesize", "15")
				.put("sys_chat_port", "5222")));

		SysInfoDBHelper helper = new SysInfoDBHelper(app);
		SysInitInfo stored = helper.select();
		helper.close();
		// The page size, stored as the string "15", comes back as an int.
		assertEquals(15, stored.getSys_pagesize());
		assertEquals(WS, stored.getSys_web_service());
		assertEquals(PLUGINS, stored.getSys_plugins());
		assertEquals("5222", stored.getSys_chat_port());

		// INIT is built from this root, while the other two paths start from the stored
		// web-service and plugin roots.
		System.setProperty("hsz.root", ROOT);
		assertEquals(ROOT + "index.php/Webservice/Index/init",
				BaseHttpInformation.INIT.getUrlPath());
		assertEquals(WS + "client_login", BaseHttpInformation.CLIENT_LOGIN.getUrlPath());
		assertEquals(PLUGINS + "OnlinePay/Alipay/alipaysign_get.php",
				BaseHttpInformation.ALIPAY.getUrlPath());
	}
}
