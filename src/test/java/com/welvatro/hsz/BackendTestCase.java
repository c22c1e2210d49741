package com.welvatro.hsz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The texts of a view and all it holds, lists that are not shown aside. */
	protected static ArrayList<String> texts(View view) {
		ArrayList<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup && !(view instanceof AbsListView && view.getVisibility() != View.VISIBLE))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** The first view of this type in the tree, or null. */
	protected static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The activity's support fragment of this type, or null. */
	protected static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	/** Picks the row reading this text in the filter pop-up that the screen shows. */
	protected void pickInPopup(String item) throws Exception {
		pickInPopup(R.id.listview, item);
	}

	/** The same in the pop-up's list listId. */
	protected void pickInPopup(final int listId, final String item) throws Exception {
		final View[] row = { null };
		final int[] pos = { -1 };
		final ListView[] list = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(app).getLatestPopupWindow();
				if (p == null || !p.isShowing())
					return false;
				list[0] = (ListView) p.getContentView().findViewById(listId);
				for (int i = 0; list[0].getAdapter() != null && i < list[0].getAdapter().getCount(); i++) {
					View v = list[0].getAdapter().getView(i, null, list[0]);
					if (item.equals(text(v, R.id.textview))) {
						row[0] = v;
						pos[0] = i;
					}
				}
				return row[0] != null;
			}
		});
		list[0].performItemClick(row[0], pos[0], pos[0]);
	}

	/** Clicks the button with this text in the latest dialog (HemaButtonDialog). */
	protected static void clickInDialog(String text) {
		for (Button b : buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
			if (text.equals(b.getText().toString())) {
				b.performClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private static ArrayList<Button> buttons(View v) {
		ArrayList<Button> out = new ArrayList<Button>();
		if (v instanceof Button)
			out.add((Button) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(buttons(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Waits until the activity closes itself. */
	protected static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** A request sent through the app's BaseNetWorker. */
	protected interface Call {
		void send(BaseNetWorker worker);
	}

	/** Sends one request through the app's BaseNetWorker and returns the objects of its answer; a refusal fails the test. */
	protected ArrayList<?> fetch(Call call) throws Exception {
		final HemaBaseResult[] out = new HemaBaseResult[1];
		call.send(new BaseNetWorker(app, new Listener() {
			@Override
			public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
				out[0] = result;
			}

			@Override
			public void onServerFailed(HemaNetTask task, HemaBaseResult result) {
				throw new AssertionError(result.getMsg());
			}
		}));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		return ((HemaArrayResult<?>) out[0]).getObjects();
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
