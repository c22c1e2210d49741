/*
 * Opens the coupon centre with a typeName extra, waits for its three rows, then claims the second
 * row's coupon through its button and a confirm dialog. The tests cover the row turning claimed
 * and a second tap refused with a toast, a second centre screen whose stale row leads the backend
 * to refuse with a dialog, the login choice for a logged-out user, and a login made between two
 * taps.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.CouponListActivity;
import com.welvatro.hsz.activity.LoginActivity;

/** The coupon centre: claiming a coupon, once. */
public class CouponTest extends AccountTestCase {
	/**
	 * Waits for exactly three rows so later row(a, i) lookups never read a half-filled list.
	 */
	private Activity centre() throws Exception {
		final Activity a = start(CouponListActivity.class,
				intent(CouponListActivity.class).putExtra("typeName", "领券中心")).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(R.id.listview);
				return l.getAdapter() != null && l.getAdapter().getCount() == 3;
			}
		});
		return a;
	}

	/**
	 * The list is laid out on each call because getChildAt only returns rows that exist after
	 * layout; calling it again after settle() picks up redrawn rows.
	 */
	private static View row(Activity a, int i) {
		return laidOut((ListView) a.findViewById(R.id.listview)).getChildAt(i);
	}

	@Test
	public void claimACouponTwice() throws Exception {
		login("13800000001", "123456");
		Activity a = centre();
		assertEquals("已领取", text(row(a, 0), R.id.textview_5));
		assertEquals("立即领取", text(row(a, 1), R.id.textview_5));
		assertEquals("使用时间2024.01.01-2099.12.31", text(row(a, 1), R.id.textview_4));
		row(a, 1).findViewById(R.id.textview_5).performClick();
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "领取成功".equals(toast());
			}
		});
		// Lets the list refresh after the claim so that row 1 shows the claimed label.
		settle();
		assertEquals("已领取", text(row(a, 1), R.id.textview_5));
		row(a, 1).findViewById(R.id.textview_5).performClick();
		assertEquals("抱歉，您已经领取过了", toast());
	}

	@Test
	public void aStaleListIsRefusedByTheBackend() throws Exception {
		login("13800000001", "123456");
		// Both screens load before either claims, so the second still offers the coupon and only
		// the backend can refuse it.
		Activity first = centre(), second = centre();
		row(first, 1).findViewById(R.id.textview_5).performClick();
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "领取成功".equals(toast());
			}
		});
		row(second, 1).findViewById(R.id.textview_5).performClick();
		clickInDialog("确定");
		// The backend's refusal arrives as a dialog, unlike the toast shown when the row itself is
		// already marked claimed.
		assertEquals("您已经领取过了", waitDialog());
	}

	@Test
	public void claimingNeedsALogin() throws Exception {
		Activity a = centre();
		row(a, 1).findViewById(R.id.textview_5).performClick();
		clickInDialog("登录");
		assertEquals(LoginActivity.class, started(a).getClass());
	}

	@Test
	public void theDialogFollowsALoginInBetween() throws Exception {
		Activity a = centre();
		row(a, 1).findViewById(R.id.textview_5).performClick();
		clickInDialog("取消");
		login("13800000001", "123456");
		row(a, 1).findViewById(R.id.textview_5).performClick();
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "领取成功".equals(toast());
			}
		});
	}
}
