/*
 * Checks the all-orders screen once its type list has loaded from the backend: five types, with
 * the parcel type last. An ordinary type opens OrderOtherListActivity carrying the whole type
 * object. The parcel row is routed to OrderRenRenActivity instead.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.OrderTypeInfor;

/**
 * 全部订单：列出订单类型，类型打开它的订单列表，快递包裹打开人人快递的订单
 */
public class AllOrderActivityTest extends BackendTestCase {

	@Test
	public void typesOpenTheirOrders() throws Exception {
		login("13800000001", "123456");
		AllOrderActivity all = start(AllOrderActivity.class, intent(AllOrderActivity.class)).get();
		final ListView list = (ListView) all.findViewById(R.id.listview);
		// The list stays empty until the backend answers, so the test waits for a non-empty
		// adapter before counting.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("快递包裹", name(list, 4));

		assertEquals("美食订单", name(list, 1));
		list.getAdapter().getView(1, null, list).performClick();
		Intent next = Shadows.shadowOf(all).getNextStartedActivity();
		assertEquals(OrderOtherListActivity.class.getName(), next.getComponent().getClassName());
		// The type travels as the Serializable "infor" extra, with its id and template type.
		OrderTypeInfor type = (OrderTypeInfor) next.getSerializableExtra("infor");
		assertEquals("442", type.getId());
		assertEquals("9", type.getTpltype());

		list.getAdapter().getView(4, null, list).performClick();
		next = Shadows.shadowOf(all).getNextStartedActivity();
		assertEquals(OrderRenRenActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Builds a fresh row for the position and reads its name label.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textview))
				.getText().toString();
	}
}
