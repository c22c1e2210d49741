package com.welvatro.hsz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.activity.LoginActivity;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import server.StandInServer;
import xtom.frame.exception.DataParseException;

/**
 * Starts the stand-in backend for each test, points the app at it and runs INIT, as the launcher
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	protected StandInServer server;
	protected hm_lshApplication app;

	@Before
	public void startBackend() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("hsz.root", server.getRoot());
		app = (hm_lshApplication) RuntimeEnvironment.getApplication();
		final SysInitInfo[] info = new SysInitInfo[1];
		new HemaNetTask(BaseHttpInformation.INIT, new HashMap<String, String>()) {
			@Override
			protected Object parseObject(JSONObject object) throws DataParseException {
				return new SysInitInfo(object);
			}
		}.execute(new Listener() {
			@Override
			public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
				info[0] = (SysInitInfo) ((HemaArrayResult<?>) result).getObjects().get(0);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info[0] != null;
			}
		});
		app.setSysInitInfo(info[0]);
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Lets the requests in flight come back. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** Logs in through LoginActivity and returns the stored user. */
	protected User login(String username, String password) throws Exception {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// the MainActivity that a login reopens
		shadowOf(app).getNextStartedActivity();
		shadowOf(login).getNextStartedActivityForResult();
		return app.getUser_2();
	}

	/** Starts an activity with the given intent and returns its controller. */
	protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** A listener whose callbacks do nothing unless overridden. */
	protected static class Listener implements HemaNetTask.OnTaskListener {
		public void onBefore(HemaNetTask task) {
		}

		public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
		}

		public void onServerFailed(HemaNetTask task, HemaBaseResult result) {
		}

		public void onGetDataFailed(HemaNetTask task, int failedType) {
		}

		public void onAfter(HemaNetTask task) {
		}
	}
}
