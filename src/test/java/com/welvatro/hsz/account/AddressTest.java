/*
 * Drives the address list and its edit screen against the test backend, chaining opened() and
 * back() so each child screen's result returns to the screen that started it. The first test fills
 * every row of a new address, checks that saving without a postcode keeps the edit screen open,
 * then saves and waits for the new entry in the list's second slot. The second test opens the list
 * with flag "2" and reads the chosen address from the list's result intent.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.os.Looper;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.AddressListActivity;
import com.welvatro.hsz.module.UserAddress;

/** Delivery addresses: the list, and an address made through its pickers. */
public class AddressTest extends AccountTestCase {
	/**
	 * Order matters: the row click starts the input screen, which is opened, typed into, confirmed
	 * with its title button, and only then has its result handed back to the edit screen.
	 */
	private void input(Activity edit, int row, String text) throws Exception {
		click(edit, row);
		Activity input = opened(edit);
		type(input, R.id.edittext, text);
		click(input, R.id.title_btn_right);
		back(edit, input);
	}

	/**
	 * The test below calls this for province, then city, then district, each opening its own
	 * picker screen and returning its choice.
	 */
	private void district(Activity edit, int row, String name) throws Exception {
		click(edit, row);
		Activity picker = opened(edit);
		pick(picker, name);
		back(edit, picker);
	}

	@Test
	public void saveAnAddressAndSeeItInTheList() throws Exception {
		login("13800000001", "123456");
		// The first slot's name comes from seeded data and is waited for before anything is
		// tapped, so the list has loaded.
		final Activity list = start(AddressListActivity.class, intent(AddressListActivity.class).putExtra("flag", "1"))
				.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(text(list, R.id.name1));
			}
		});
		click(list, R.id.layout2);
		Activity edit = opened(list);
		input(edit, R.id.layout_0, "李雷");
		input(edit, R.id.layout_1, "13900000009");
		district(edit, R.id.layout_2, "山东省");
		district(edit, R.id.layout_3, "青岛市");
		district(edit, R.id.layout_4, "崂山区");
		type(edit, R.id.edittext, "松岭路1号");

		// Every row but the postcode is filled here, so saving shows a toast and the edit screen
		// must stay open.
		click(edit, R.id.title_btn_right);
		assertEquals("请填写邮编", toast());
		assertFalse(edit.isFinishing());

		input(edit, R.id.layout_5, "266100");
		click(edit, R.id.title_btn_right);
		assertEquals("提交成功", waitDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFinished(edit);
		back(list, edit);
		// The second slot joins province, city, district and street with no separators, giving
		// 山东省青岛市崂山区松岭路1号.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李雷".equals(text(list, R.id.name2))
						&& "山东省青岛市崂山区松岭路1号".equals(text(list, R.id.address2));
			}
		});
	}

	@Test
	public void atCheckoutTheChosenAddressIsReturned() throws Exception {
		login("13800000001", "123456");
		final Activity list = start(AddressListActivity.class, intent(AddressListActivity.class).putExtra("flag", "2"))
				.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(text(list, R.id.name1));
			}
		});
		click(list, R.id.layout2);
		// With flag "2", tapping layout2 shows a dialog instead of opening the edit screen, and
		// tapping the first slot finishes the list with the address as a serializable extra.
		assertEquals("抱歉，您需要先编辑地址", waitDialog());
		click(list, R.id.layout1);
		waitFinished(list);
		UserAddress chosen = (UserAddress) shadowOf(list).getResultIntent().getSerializableExtra("address");
		assertEquals("香港中路10号", chosen.getAddress());
	}
}
