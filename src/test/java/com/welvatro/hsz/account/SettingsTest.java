/*
 * Drives the settings screen under Robolectric and checks what each action changes. Logging out
 * clears the signed-in user, turns auto-login off and routes to the start screen, and a fresh main
 * screen's Me tab then offers its login prompt. The wifi-only checkbox writes both its preference
 * and the shared config flag, and the version row ends in a toast.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.LoginActivity;
import com.welvatro.hsz.activity.MainActivity;
import com.welvatro.hsz.activity.SetActivity;
import com.welvatro.hsz.activity.StartActivity;
import com.welvatro.hsz.fragment.CenterFragment;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** The settings screen: wifi-only images, the version check and logging out. */
public class SettingsTest extends AccountTestCase {
	@Test
	public void logOut() throws Exception {
		login("13800000001", "123456");
		Activity a = start(SetActivity.class, intent(SetActivity.class)).get();
		click(a, R.id.button);
		// The log-out button only asks for confirmation; the state asserted below changes after
		// the dialog's button is pressed and pending work has settled.
		clickInDialog("退出");
		settle();
		assertTrue(a.isFinishing());
		assertNull(app.getUser_2());
		assertEquals("false", XtomSharedPreferencesUtil.get(app, "isAutoLogin"));
		assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// the Me tab now offers the login
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh MainActivity shows that the logged-out state outlasts the settings screen; the
		// bottom bar's third item brings up CenterFragment, found by its class-name tag.
		main.findViewById(R.id.layout).findViewById(R.id.layout_3).performClick();
		settle();
		View me = main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getName()).getView();
		assertEquals(View.VISIBLE, me.findViewById(R.id.linearlayout).getVisibility());
		me.findViewById(R.id.textview_0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void wifiOnlyImagesIsStoredAndApplied() throws Exception {
		Activity a = start(SetActivity.class, intent(SetActivity.class)).get();
		// Each click toggles the box, so the second click stores "false" again; the first also
		// sets the config flag.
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
		// The check answers later, so the test polls until the latest toast carries the up-to-date
		// message.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "当前已是最新版本".equals(toast());
			}
		});
	}
}
