/*
 * Tests the consult chat thread and the in-chat transfer screen against the server, logged in
 * through AccountTestCase helpers. Messages are sent through the screen's views or seeded over
 * HTTP with msgAdd, and the thread is read back by building row views from the list adapter.
 * lastRow gives the newest row or null. The chat tests end by driving their activity through
 * pause, stop and destroy.
 */
package com.welvatro.hsz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.account.AccountTestCase;
import com.welvatro.hsz.activity.ChatAccountActivity;
import com.welvatro.hsz.activity.ChatJiaActivity;
import com.welvatro.hsz.module.User;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** The server-stored consult thread (ChatJiaActivity) and the transfer from it (ChatAccountActivity). */
public class ChatJiaTest extends AccountTestCase {

	@Test
	public void consultMessageComesBackInTheThread() throws Exception {
		login("13800000001", "123456");
		ActivityController<ChatJiaActivity> c = start(ChatJiaActivity.class, intent(ChatJiaActivity.class)
				.putExtra("to_id", "2").putExtra("to_nickname", "李四").putExtra("keytype", "1"));
		final Activity a = c.get();
		settle();
		// an empty message is refused
		click(a, R.id.button);
		assertEquals("请输入聊天内容", waitDialog());
		textDialog().dismiss();

		type(a, R.id.edittext, "请问明天能送货吗");
		click(a, R.id.button);
		// Polls because the list takes in the sent message asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View row = lastRow(a);
				return row != null && "请问明天能送货吗".equals(
						((TextView) row.findViewById(R.id.textview)).getText().toString());
			}
		});
		// After a send the input box must be cleared.
		assertEquals("", ((EditText) a.findViewById(R.id.edittext)).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void pullingDownLoadsTheOlderPage() throws Exception {
		final User user = login("13800000001", "123456");
		// the seed's one message and eleven more: two more than a page (10)
		for (int i = 1; i <= 11; i++) {
			final String content = "第" + i + "条";
			fetch(new Call() {
				public void send(BaseNetWorker worker) {
					// The literal arguments to msgAdd are passed as they stand.
					worker.msgAdd(user.getToken(), "2", "1", "1", content);
				}
			});
		}
		ActivityController<ChatJiaActivity> c = start(ChatJiaActivity.class, intent(ChatJiaActivity.class)
				.putExtra("to_id", "2").putExtra("to_nickname", "李四").putExtra("keytype", "1"));
		final Activity a = c.get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first page must hold exactly 10 of the 12 messages.
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		((XtomRefreshLoadmoreLayout) a.findViewById(R.id.refreshLoadmoreLayout)).startRefresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 12;
			}
		});
		assertEquals("你好，请问理发可以上门吗？",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textview)).getText().toString());
		assertEquals("第1条",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textview)).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void transferMovesTheBalance() throws Exception {
		login("13800000001", "123456"); // 张三: 500.00, pay password 654321
		Activity a = start(ChatAccountActivity.class, intent(ChatAccountActivity.class)
				.putExtra("to_client_id", "2")).get();
		type(a, R.id.edittext, "12.5");
		type(a, R.id.edittext_0, "111111");
		click(a, R.id.button);
		// A wrong pay password shows this dialog and leaves the screen open.
		assertEquals("支付密码错误", waitDialog());
		textDialog().dismiss();
		assertFalse(a.isFinishing());

		type(a, R.id.edittext_0, "654321");
		click(a, R.id.button);
		// With the right password the screen finishes and the success toast is shown.
		waitFinished(a);
		assertEquals("转账成功", toast());
		// 500.00 minus 12.5 gives 487.5, and the receiver's 17.5 means it held 5.0 before. Logging
		// in again reads fresh balances from the server; 0.001 absorbs double rounding.
		assertEquals(487.5, Double.parseDouble(login("13800000001", "123456").getFeeaccount()), 0.001);
		assertEquals(17.5, Double.parseDouble(login("13800000002", "123456").getFeeaccount()), 0.001);
	}

	private static View lastRow(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		// Returns null before the adapter exists or while it is empty; otherwise builds a fresh
		// view for the last position.
		if (adapter == null || adapter.isEmpty())
			return null;
		return adapter.getView(adapter.getCount() - 1, null, list);
	}
}
