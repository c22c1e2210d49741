/*
 * Exercises the login screen against the backend, plus one BaseNetWorker paged request sent
 * directly. fill types a username and password into a freshly set-up LoginActivity and clicks its
 * button. The tests then poll either for the screen to finish or for the latest alert dialog's
 * message, and check which user the app object holds. The last test records the task and result
 * given to the listener, so the sent params and the parsed page can be inspected.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.User;

/**
 * 登录：成功后存下用户和口令，密码错误显示后台的提示，空项不发请求；分页请求的参数名
 */
public class LoginTest extends BackendTestCase {

	@Test
	public void loginStoresUserWithTokenAndReopensHome() throws Exception {
		// A successful login finishes the screen and starts MainActivity through the application.
		final Activity login = fill("13800000001", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(MainActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		User user = app.getUser_2();
		assertNotNull(user);
		assertEquals("张三", user.getNickname());
		assertFalse(user.getToken().isEmpty());
		// After the in-memory user is cleared, getUser_2 must still return the same token, as
		// saved at login.
		app.setUser(null);
		assertEquals(user.getToken(), app.getUser_2().getToken());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStoresNoUser() throws Exception {
		final Activity login = fill("13800000001", "bad");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog can be null until the reply arrives; the local shadowOf turns its
				// message into a String for the comparison.
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && "用户名或密码错误".equals(shadowOf(dialog));
			}
		});
		assertFalse(login.isFinishing());
		assertNull(app.getUser_2());
	}

	@Test
	public void unreachableServerShowsLoginFailed() throws Exception {
		// With the server stopped the request fails, and the generic failure message must be shown
		// instead of a server message.
		server.stop();
		fill("13800000001", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && "登录失败，请稍后重试".equals(shadowOf(dialog));
			}
		});
		assertNull(app.getUser_2());
	}

	@Test
	public void emptyFieldNeverReachesServer() throws Exception {
		Activity login = fill("13800000001", "");
		// settle() runs pending work; an empty password is caught on the screen, so no user is
		// stored.
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入密码", shadowOf(dialog));
		assertFalse(login.isFinishing());
		assertNull(app.getUser_2());
	}

	@Test
	public void pagedRequestKeepsParamNames() throws Exception {
		final ArrayList<HemaNetTask> tasks = new ArrayList<HemaNetTask>();
		final ArrayList<HemaBaseResult> results = new ArrayList<HemaBaseResult>();
		// Only onServerSuccess is overridden, so nothing is recorded for a failed request and the
		// wait below would not end.
		BaseNetWorker worker = new BaseNetWorker(app, new Listener() {
			@Override
			public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
				tasks.add(task);
				results.add(result);
			}
		});
		// The page must go out under the name "page" and keytype under "keytype". The reply must
		// be a non-empty page of GoodsListInfor no larger than the system page size.
		worker.goodsList("", "1", "0", "", "", "", "0", "", "", "", "", "", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
		assertEquals("0", tasks.get(0).getParams().get("page"));
		assertEquals("1", tasks.get(0).getParams().get("keytype"));
		ArrayList<?> goods = ((HemaPageArrayResult<?>) results.get(0)).getObjects();
		assertTrue(goods.size() > 0 && goods.size() <= app.getSysInitInfo().getSys_pagesize());
		assertTrue(goods.get(0) instanceof GoodsListInfor);
	}

	private Activity fill(String username, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.button).performClick();
		return login;
	}

	/**
	 * Returns the dialog's message as a String; String.valueOf turns a null message into "null",
	 * which equals no expected text.
	 */
	private static String shadowOf(AlertDialog dialog) {
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
	}
}
