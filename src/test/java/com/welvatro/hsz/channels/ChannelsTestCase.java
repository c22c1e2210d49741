package com.welvatro.hsz.channels;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvatro.hsz.BackendTestCase;

/**
 * Helpers for the channel screens' tests: typing, the rows a list shows, the dialogs a screen
 * opens and the screen it starts next.
 */
public abstract class ChannelsTestCase extends BackendTestCase {

	/** Row i of a list as its adapter builds it (with its click listeners). */
	protected static View row(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter().getView(i, null, list);
	}

	/** Waits until the list has an adapter with rows beyond the empty row, or the timeout. */
	protected static void waitRows(final Activity a, final int listId, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(listId);
				return list.getAdapter() != null && list.getAdapter().getCount() >= count
						&& !list.getAdapter().isEmpty();
			}
		});
	}

	/** Waits until the screen shows a text dialog (not a progress dialog) and returns its message. */
	protected static String waitDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing()
						&& shadowOf(d).getMessage() != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.dismiss();
		return message;
	}

	/** Waits for a list dialog (setItems) and picks the item with this text. */
	protected static void pickItem(final String item) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing() && d.getListView() != null
						&& shadowOf(d).getItems() != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i].toString())) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		throw new AssertionError("no item " + item);
	}

	/** Waits until the activity starts another one and returns its intent. */
	protected static Intent waitStarted(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits until the screen opens a picker for a result. */
	protected static ShadowActivity.IntentForResult waitStartedForResult(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivityForResult() != null;
			}
		});
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Opens the picker that the screen asked for. */
	protected static <T extends Activity> T open(Class<T> type, ShadowActivity.IntentForResult asked) {
		return Robolectric.buildActivity(type, asked.intent).setup().get();
	}

	/** Hands the picker's result back to the screen once the picker has closed. */
	protected static void answer(Activity a, ShadowActivity.IntentForResult asked, Activity picker)
			throws Exception {
		waitFinished(picker);
		shadowOf(a).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Clicks the list row whose adapter item reads this text, once it is listed. */
	protected static void clickRow(Activity a, int listId, final String item) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		final int[] at = { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					if (list.getAdapter().getItem(i) != null && item.equals(list.getAdapter().getItem(i).toString()))
						at[0] = i;
				return at[0] >= 0;
			}
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
	}

	/** Clicks the list row whose view shows this text at textId, once it is listed. */
	protected static void clickRow(Activity a, int listId, final String item, final int textId) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		final View[] at = { null };
		final int[] pos = { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; list.getAdapter() != null && !list.getAdapter().isEmpty()
						&& i < list.getAdapter().getCount(); i++) {
					View v = list.getAdapter().getView(i, null, list);
					if (v.findViewById(textId) != null && item.equals(text(v, textId))) {
						at[0] = v;
						pos[0] = i;
					}
				}
				return at[0] != null;
			}
		});
		list.performItemClick(at[0], pos[0], pos[0]);
	}

	/** The texts at textId of a list's rows; none while the list shows its empty row. */
	protected static ArrayList<String> names(Activity a, int listId, int textId) {
		ListView list = (ListView) a.findViewById(listId);
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; !list.getAdapter().isEmpty() && i < list.getAdapter().getCount(); i++)
			out.add(text(list.getAdapter().getView(i, null, list), textId));
		return out;
	}

	/** Waits until a screen's spinner is hidden again (its list has answered). */
	protected static void waitLoaded(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(com.welvatro.hsz.R.id.progressbar).getVisibility() == View.GONE;
			}
		});
	}

	/** Lets a screen's delayed step (a dialog shown for a second, then finish or go on) run. */
	protected static void later() {
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}
}
