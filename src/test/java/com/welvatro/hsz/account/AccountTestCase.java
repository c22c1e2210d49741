package com.welvatro.hsz.account;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;

/**
 * Small helpers for the account screens' tests: typing, clicking, and reading what the screen
 * showed (the latest dialog or toast).
 */
public abstract class AccountTestCase extends BackendTestCase {
	/** The start request of each screen opened by opened() */
	private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<Activity, ShadowActivity.IntentForResult>();

	/** Opens the screen that the caller just started for a result. */
	protected Activity opened(Activity caller) throws Exception {
		final ShadowActivity sa = shadowOf(caller);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sa.peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult request = sa.getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(request.intent.getComponent()
				.getClassName());
		Activity opened = Robolectric.buildActivity(type, request.intent).setup().get();
		requests.put(opened, request);
		return opened;
	}

	/** Hands the result of a screen opened by opened() back to its caller. */
	protected void back(Activity caller, Activity opened) {
		ShadowActivity so = shadowOf(opened);
		shadowOf(caller).receiveResult(requests.get(opened).intent, so.getResultCode(), so.getResultIntent());
	}

	/** Opens the screen that was just started (not for a result). */
	protected static Activity started(Activity caller) throws Exception {
		final ShadowActivity sa = shadowOf(caller);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sa.peekNextStartedActivity() != null;
			}
		});
		Intent it = sa.getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** Waits until the screen's list shows the row with this text, then taps it. */
	protected static void pick(Activity a, final String text) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listview);
		final int[] position = new int[] { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (list.getAdapter() == null)
					return false;
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					if (text.equals(String.valueOf(list.getAdapter().getItem(i))))
						position[0] = i;
				return position[0] >= 0;
			}
		});
		shadowOf(list).performItemClick(position[0]);
	}

	/** Lays the list out so that its rows exist, and returns it. */
	protected static ListView laidOut(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the screen shows a text dialog and returns its message. */
	protected static String waitDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return textDialog() != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	/** The latest text dialog (progress dialogs aside), or null. */
	protected static AlertDialog textDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
