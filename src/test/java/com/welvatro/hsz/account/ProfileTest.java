/*
 * Edits the profile screen of a logged-in user and checks both the screen and the app's stored
 * user. input opens the text input screen behind a row and hands its result back. Nickname and
 * phone changes are read again after app.setUser(null), so they must outlast the in-memory user. A
 * sex value other than the two allowed is refused with a dialog, and an avatar file returned as a
 * picked result must end with the user's avatar path containing /uploads/.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.EditInforActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The profile: nickname, sex, avatar and the linked phone. */
public class ProfileTest extends AccountTestCase {
	/**
	 * Lets the profile finish loading so its fields show the user's data before the tests read
	 * them.
	 */
	private Activity profile() throws Exception {
		final Activity a = start(EditInforActivity.class, intent(EditInforActivity.class)).get();
		settle();
		return a;
	}

	private void input(Activity a, int row, String text) throws Exception {
		click(a, row);
		Activity input = opened(a);
		type(input, R.id.edittext, text);
		click(input, R.id.title_btn_right);
		back(a, input);
	}

	@Test
	public void editTheNickname() throws Exception {
		login("13800000001", "123456");
		final Activity a = profile();
		assertEquals("张三", text(a, R.id.textview_1));
		input(a, R.id.layout_1, "三哥");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "三哥".equals(text(a, R.id.textview_1));
			}
		});
		assertEquals("三哥", app.getUser_2().getNickname());
		// After the in-memory user is cleared, getUser_2 must still return the new nickname.
		app.setUser(null);
		assertEquals("三哥", app.getUser_2().getNickname());
	}

	@Test
	public void sexMustBeMaleOrFemale() throws Exception {
		login("13800000001", "123456");
		Activity a = profile();
		input(a, R.id.layout_2, "未知");
		assertEquals("性别请填写男或女", waitDialog());
		// The refused value must leave the stored sex as it was.
		assertEquals("男", app.getUser_2().getSex());
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndSaved() throws Exception {
		login("13800000003", "123456");
		Activity a = profile();
		File image = File.createTempFile("avatar", ".png");
		FileOutputStream out = new FileOutputStream(image);
		// The file holds just four bytes that begin like a PNG header, enough for a file to exist
		// at the returned URI.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		click(a, R.id.layout_0);
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the dialog's list is chosen, and the intent it starts is answered with
		// RESULT_OK and the temp file's URI.
		Shadows.shadowOf(ways.getListView()).performItemClick(0);
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getUser_2().getAvatar().contains("/uploads/");
			}
		});
	}

	@Test
	public void changeTheLinkedPhone() throws Exception {
		login("13800000003", "123456");
		final Activity a = profile();
		click(a, R.id.layout_3);
		// The phone change is two screens deep: this screen opens the change screen, and results
		// go back in reverse order, first change to phone0, then phone0 to the profile.
		Activity phone0 = opened(a);
		assertEquals("13800000003", text(phone0, R.id.edittext));
		click(phone0, R.id.title_btn_right);
		Activity change = opened(phone0);
		type(change, R.id.edittext, "13900000003");
		click(change, R.id.button_0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getLastCode("13900000003") != null;
			}
		});
		// The code is read from the test server's record for the new number, not the old one.
		type(change, R.id.edittext_0, server.getLastCode("13900000003"));
		click(change, R.id.button);
		waitFinished(change);
		back(phone0, change);
		back(a, phone0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000003".equals(text(a, R.id.textview_3));
			}
		});
		// The new number must reach shared preferences under username and still be returned after
		// the in-memory user is cleared.
		assertEquals("13900000003", XtomSharedPreferencesUtil.get(app, "username"));
		app.setUser(null);
		assertEquals("13900000003", app.getUser_2().getUsername());
	}
}
