/*
 * Exercises the password screens for one seeded user. changePwd fills the old, new and repeat
 * fields of ChangePwdActivity under a keytype extra and submits; tryLogin builds a fresh
 * LoginActivity and reports the dialog it shows, or null once it finishes. The tests check that a
 * changed login password is saved to shared preferences and that only it logs in, that the manage
 * screen opens pay-password change and find-back with the username filled in, that wrong input
 * leaves the screen open, and that a code issued by the test server resets a pay password.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ChangePwdActivity;
import com.welvatro.hsz.activity.FindBackPwdActivity;
import com.welvatro.hsz.activity.LoginActivity;
import com.welvatro.hsz.activity.ManagaPwdActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Changing and finding back passwords through the password screens. */
public class PasswordTest extends AccountTestCase {
	private static final String USER = "13800000001";

	/**
	 * In these tests keytype "1" goes with the login password and "2" with the pay password, as
	 * the old passwords each test passes show.
	 */
	private Activity changePwd(String keytype, String old, String pw, String again) {
		Intent it = intent(ChangePwdActivity.class).putExtra("keytype", keytype);
		Activity a = start(ChangePwdActivity.class, it).get();
		type(a, R.id.edittext_0, old);
		type(a, R.id.edittext_1, pw);
		type(a, R.id.edittext_2, again);
		click(a, R.id.button);
		return a;
	}

	/** Tries the login screen and returns the dialog it shows, or null when it logged in. */
	private String tryLogin(String pw) throws Exception {
		// Clearing the dialog record first means textDialog() can only see a dialog shown by this
		// attempt, not one left from an earlier step.
		ShadowAlertDialog.reset();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, USER);
		type(login, R.id.password, pw);
		click(login, R.id.button);
		final Activity l = login;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Stops on whichever comes first: the screen finishing on success, or a
				// non-progress dialog on failure.
				return l.isFinishing() || textDialog() != null;
			}
		});
		// A text dialog is already showing when the screen has not finished, so waitDialog returns
		// its message at once.
		return login.isFinishing() ? null : waitDialog();
	}

	@Test
	public void changeLoginPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		login(USER, "123456");
		waitFinished(changePwd("1", "123456", "abc789", "abc789"));
		assertEquals("abc789", XtomSharedPreferencesUtil.get(app, "password"));

		assertEquals("用户名或密码错误", tryLogin("123456"));
		assertNull(tryLogin("abc789"));
	}

	@Test
	public void passwordScreenOpensPayPasswordChangeAndRecovery() throws Exception {
		login(USER, "123456");
		Activity manage = start(ManagaPwdActivity.class, intent(ManagaPwdActivity.class)).get();
		click(manage, R.id.textview_1);
		Activity change = started(manage);
		assertEquals("修改支付密码", text(change, R.id.title_text));
		click(manage, R.id.textview_2);
		Activity find = started(manage);
		assertEquals("找回支付密码", text(find, R.id.title_text));
		assertEquals(USER, text(find, R.id.edittext_0));
	}

	@Test
	public void wrongOldPasswordShowsTheBackendsMessage() throws Exception {
		login(USER, "123456");
		Activity a = changePwd("2", "000000", "111111", "111111");
		assertEquals("原密码错误", waitDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void repeatThatDiffersIsRefusedBeforeAnyRequest() throws Exception {
		login(USER, "123456");
		Activity a = changePwd("1", "123456", "abc789", "abc788");
		assertEquals("两次输入的密码不一致", waitDialog());
		// Pending work is drained so that, had a request gone out, it would already have changed
		// the password before tryLogin checks that 123456 still works.
		settle();
		assertFalse(a.isFinishing());
		assertNull(tryLogin("123456"));
	}

	@Test
	public void findBackPayPasswordWithTheSentCode() throws Exception {
		login(USER, "123456");
		Intent it = intent(FindBackPwdActivity.class).putExtra("type", "2");
		Activity a = start(FindBackPwdActivity.class, it).get();
		click(a, R.id.button_0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getLastCode(USER) != null;
			}
		});
		type(a, R.id.edittext_1, server.getLastCode(USER));
		type(a, R.id.edittext_2, "246810");
		type(a, R.id.edittext_3, "246810");
		click(a, R.id.button);
		waitFinished(a);

		// the new pay password is now the old one to change from
		waitFinished(changePwd("2", "246810", "135790", "135790"));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		Intent it = intent(FindBackPwdActivity.class).putExtra("type", "2");
		Activity a = start(FindBackPwdActivity.class, it).get();
		type(a, R.id.edittext_0, USER);
		click(a, R.id.button_0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getLastCode(USER) != null;
			}
		});
		// Chooses a wrong code by the first digit of the sent one: a code starting with 1 gets
		// "2000" and any other gets "1000", so the first digit always differs; for a sent "1234"
		// the typed code is "2000".
		String wrong = "1".equals(server.getLastCode(USER).substring(0, 1)) ? "2000" : "1000";
		type(a, R.id.edittext_1, wrong);
		type(a, R.id.edittext_2, "246810");
		type(a, R.id.edittext_3, "246810");
		click(a, R.id.button);
		assertEquals("验证码错误", waitDialog());
		assertFalse(a.isFinishing());
	}
}
