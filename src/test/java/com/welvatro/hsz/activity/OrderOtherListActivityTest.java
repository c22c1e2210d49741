/*
 * Checks the order list screen opened with an order type. A checked-out but unpaid order shows
 * under the unpaid tab and turns into a closed trade once cancelled. Switching tabs fills only the
 * matching lists, and failed reloads stop their spinners. Orders are placed either through the
 * checkout screens or directly with net, and the list is opened through orders() or the same
 * intent written inline. Each test waits on the ListView adapter before reading rows, because rows
 * only arrive after a network answer. withText finds a button inside a row view by its label.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.OrderTypeInfor;
import com.welvatro.hsz.module.User;

/**
 * 我的订单：提交订单界面下的单在待付款下，取消后交易关闭
 */
public class OrderOtherListActivityTest extends ShoppingTestCase {

	@Test
	public void checkedOutOrderIsUnpaidAndCancelledIsClosed() throws Exception {
		User user = login("13800000001", "123456");
		Activity submit = checkout(user, "101", 1);
		click(submit, R.id.textview_14);// 在线支付：去支付界面，不付
		// Choosing online payment on the submit screen only opens the pay screen, so the order is
		// left unpaid, which is what the list should show next.
		assertEquals(PayOrderActivity.class, started(submit).getClass());

		Activity orders = start(OrderOtherListActivity.class,
				intent(OrderOtherListActivity.class).putExtra("infor", new OrderTypeInfor("441", "商品订单"))).get();
		final ListView list = (ListView) orders.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("待付款(1)", text(orders, R.id.layout_1));
		// The row is built through the adapter with no convert view, so its texts can be read
		// without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("待付款", text(row, R.id.textview_1));

		// Cancelling asks for confirmation, and the row's status only changes after the backend
		// answers, so it is polled rather than read at once.
		withText(row, "取消订单").performClick();
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "交易关闭".equals(text(list.getAdapter().getView(0, null, list), R.id.textview_1));
			}
		});
		// With no unpaid orders left, the tab label drops its count and goes from 待付款(1) to 待付款.
		assertEquals("待付款", text(orders, R.id.layout_1));
	}

	@Test
	public void eachTabGetsItsOwnOrdersAndTabsWithoutAStatusDoNothing() throws Exception {
		User user = login("13800000001", "123456");
		Activity submit = checkout(user, "101", 1);
		click(submit, R.id.textview_14);
		final Activity orders = orders();
		waitText(orders, R.id.layout_1, "待付款(1)");
		// Tabs are switched while earlier requests may still be in flight, and settle() between
		// clicks lets their answers land. The asserts then check that the list under the first tab
		// holds the one order while the second and third lists stay empty.
		orders.findViewById(R.id.layout_6).performClick();// 后台只有六个状态
		orders.findViewById(R.id.layout_2).performClick();// “全部”的单还没回来
		settle();
		orders.findViewById(R.id.layout_1).performClick();
		settle();
		orders.findViewById(R.id.layout_3).performClick();
		settle();
		orders.findViewById(R.id.layout_0).performClick();
		ListView all = (ListView) orders.findViewById(R.id.listview);
		assertEquals(1, all.getAdapter().getCount());
		assertTrue(((ListView) orders.findViewById(R.id.listview2)).getAdapter().isEmpty());
		assertTrue(((ListView) orders.findViewById(R.id.listview3)).getAdapter().isEmpty());
	}

	@Test
	public void failedReloadsEndTheirSpinners() throws Exception {
		User user = login("13800000001", "123456");
		// Each order is added through net and its answer is taken with first() before the next
		// call, so the backend holds ten orders before the list opens.
		for (int i = 0; i < 10; i++) {
			net.orderAdd(user.getToken(), "1", "[{\"shop_id\":\"11\",\"keyids\":\"101\",\"buycount\":\"1\"}]",
					"0", "", "0");
			first();
		}
		Activity orders = orders();
		final ListView list = (ListView) orders.findViewById(R.id.listview);
		// Waiting for exactly ten rows makes sure the first load has finished before the server
		// goes down.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) orders.findViewById(R.id.refreshLoadmoreLayout);
		// With the server stopped, both the load-more and the refresh request fail, and each must
		// still end its spinner.
		server.stop();
		layout.startLoadmore();
		settle();
		assertFalse(layout.isLoadmoring());
		layout.startRefresh();
		settle();
		assertFalse(layout.isRefreshing());
	}

	private Activity orders() {
		return start(OrderOtherListActivity.class,
				intent(OrderOtherListActivity.class).putExtra("infor", new OrderTypeInfor("441", "商品订单"))).get();
	}

	/** 显示这段文字的控件 */
	private static TextView withText(View view, String text) {
		// Depth-first search in child order: the first TextView whose whole text equals the label
		// wins, and null comes back when nothing in the tree matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView b = withText(((ViewGroup) view).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}
}
