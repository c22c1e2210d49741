package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.SetActivity;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** The settings screen: wifi-only images, the version check and logging out. */
public class SettingsTest extends AccountTestCase {
	@Test
	public void logOut() throws Exception {
		login("13800000001", "123456");
		Activity a = start(SetActivity.class, intent(SetActivity.class)).get();
		click(a, R.id.button);
		clickInDialog("退出");
		settle();
		assertTrue(a.isFinishing());
		assertNull(app.getUser_2());
		assertEquals("false", XtomSharedPreferencesUtil.get(app, "isAutoLogin"));
	}

	@Test
	public void wifiOnlyImagesIsStoredAndApplied() throws Exception {
		Activity a = start(SetActivity.class, intent(SetActivity.class)).get();
		click(a, R.id.checkbox);
		assertEquals("true", XtomSharedPreferencesUtil.get(app, "imageload_onlywifi"));
		assertTrue(XtomConfig.IMAGELOAD_ONLYWIFI);
		click(a, R.id.checkbox);
		assertEquals("false", XtomSharedPreferencesUtil.get(app, "imageload_onlywifi"));
	}

	@Test
	public void versionCheckSaysLatest() throws Exception {
		Activity a = start(SetActivity.class, intent(SetActivity.class)).get();
		click(a, R.id.layout_0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "当前已是最新版本".equals(toast());
			}
		});
	}
}
