/*
 * Logs in, then starts the nearby-users screen with a latitude and longitude as extras. It waits
 * for the list to fill, checks that the two rows are ordered nearest first, and checks that
 * tapping the first row starts PersonHomeActivity with that user's id.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;

/**
 * 摇一摇的用户：摇到的位置附近的人由近到远列出，不含自己；点击打开他的主页
 */
public class NearUserActivityTest extends BackendTestCase {

	@Test
	public void nearbyPeopleNearestFirst() throws Exception {
		login("13800000001", "123456");
		// 摇到的位置在王五（崂山区）旁边
		Intent it = intent(NearUserActivity.class);
		// The point lies next to the user expected first, so the distance order puts that user
		// before the other one.
		it.putExtra("lat", 36.1070);
		it.putExtra("lng", 120.4680);
		NearUserActivity near = start(NearUserActivity.class, it).get();
		final ListView list = (ListView) near.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});

		// Exactly two rows are expected, so the logged-in user must not be listed.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("王五", ((TextView) first.findViewById(R.id.textview)).getText().toString());
		assertEquals("李四", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.textview)).getText().toString());

		first.performClick();
		// The row's click starts the person's home page with the id as a string extra.
		Intent next = Shadows.shadowOf(near).getNextStartedActivity();
		assertEquals(PersonHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
	}
}
