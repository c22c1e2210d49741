package com.welvatro.hsz.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.hsz.BackendTestCase;

/**
 * Small helpers for the account screens' tests: typing, clicking, and reading what the screen
 * showed (the latest dialog or toast).
 */
public abstract class AccountTestCase extends BackendTestCase {
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the activity closes itself. */
	protected static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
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

	/** Clicks the button with this text in the latest dialog (HemaButtonDialog). */
	protected static void clickInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		Button b = find(d.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		b.performClick();
	}

	private static Button find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}
}
