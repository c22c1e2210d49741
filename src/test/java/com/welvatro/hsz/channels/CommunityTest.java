/*
 * Drives the property, neighbourhood and convenience screens with logged-in test users, following
 * each screen to the one it starts and checking the backend afterwards through fetch. The fee test
 * pays one bill from the balance, confirms the balance on the server, opens the records one second
 * later and checks that a second payment is refused. The housing test picks building, unit and
 * room from wheel popups, submits, and checks both the in-app user and the server record. Dialog
 * texts are read and dismissed through waitDialog.
 */
package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ChargePropertyMoneyActivity;
import com.welvatro.hsz.activity.CompleteHouseInforActivity;
import com.welvatro.hsz.activity.EmptyLiveInforActivity;
import com.welvatro.hsz.activity.NeighborhoodNoticeDetailActivity;
import com.welvatro.hsz.activity.PropertyMoneyListActivity;
import com.welvatro.hsz.activity.TypeConvenienceActivity;
import com.welvatro.hsz.activity.TypeNeighborhoodActivity;
import com.welvatro.hsz.activity.TypePropertyActivity;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.wheelview.WheelView;

/**
 * 物业、居委会与便民：缴物业费（余额只扣一次）、缴费记录、通知详情、便民电话
 */
public class CommunityTest extends ChannelsTestCase {

	@Test
	public void houseFeeIsPaidByBalanceOnce() throws Exception {
		final User user = login("13800000001", "123456");
		Activity property = start(TypePropertyActivity.class,
				intent(TypePropertyActivity.class).putExtra("typeName", "物业")).get();
		// Waits for at least three rows before clicking the first row's layout_0 to start the fee
		// screen.
		waitRows(property, R.id.listview, 3);
		row(property, R.id.listview, 0).findViewById(R.id.layout_0).performClick();
		final Activity charge = start(ChargePropertyMoneyActivity.class, waitStarted(property)).get();
		// The bill number showing in textview_3 marks the bill as loaded; the amount is checked
		// only after that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "PF511".equals(text(charge, R.id.textview_3));
			}
		});
		assertEquals("120.00", text(charge, R.id.textview_0));

		charge.findViewById(R.id.button).performClick();
		// The first press has no payment password, so only the prompt appears.
		assertEquals("抱歉，请填写支付密码", waitDialog());
		// The payment password typed here differs from the login password.
		type(charge, R.id.edittext, "654321");
		charge.findViewById(R.id.button).performClick();
		assertEquals("支付成功", waitDialog());
		User back = (User) fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.clientGet(user.getToken(), "");
			}
		}).get(0);
		// The balance is read back from the server with the user's token, not from the screen.
		assertEquals("380.00", back.getFeeaccount());

		// 一秒后打开缴费记录：这张账单已缴
		later();
		// later() has run the one-second delay after the success dialog, and the fee screen must
		// then have started the records list with keytype 1.
		Intent records = waitStarted(charge);
		assertEquals("1", records.getStringExtra("keytype"));
		Activity list = start(PropertyMoneyListActivity.class, records).get();
		waitRows(list, R.id.listview, 2);
		assertTrue(text(row(list, R.id.listview, 0), R.id.textview_2).startsWith("已缴费"));

		// The fee screen stays open, and pressing pay again on the same bill is refused.
		charge.findViewById(R.id.button).performClick();
		assertEquals("您已经缴过费用了，无需缴费", waitDialog());
	}

	@Test
	public void neighbourhoodAndPropertyNoticesOpenTheirText() throws Exception {
		login("13800000001", "123456");
		Activity notices = start(TypeNeighborhoodActivity.class,
				intent(TypeNeighborhoodActivity.class).putExtra("typeName", "居委会")).get();
		waitRows(notices, R.id.listview, 1);
		// Notices open from the row's inner layout, while the property notice at index 1 is
		// clicked as a whole row.
		row(notices, R.id.listview, 0).findViewById(R.id.layout).performClick();
		assertDetail(waitStarted(notices), "社区义诊活动", "本周日社区广场免费义诊。");

		Activity property = start(TypePropertyActivity.class,
				intent(TypePropertyActivity.class).putExtra("typeName", "物业")).get();
		waitRows(property, R.id.listview, 3);
		row(property, R.id.listview, 1).performClick();
		assertDetail(waitStarted(property), "电梯维护", "2号楼电梯周三维护。");
	}

	private void assertDetail(Intent intent, String name, String content) throws Exception {
		final Activity detail = start(NeighborhoodNoticeDetailActivity.class, intent).get();
		// Waits for the title to be filled before comparing the title and the body.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.textview_0).length() > 0;
			}
		});
		assertEquals(name, text(detail, R.id.textview_0));
		assertEquals(content, text(detail, R.id.textview_2));
	}

	@Test
	public void convenienceEntriesListAndDial() throws Exception {
		Activity quick = start(TypeConvenienceActivity.class,
				intent(TypeConvenienceActivity.class).putExtra("typeName", "便民查询")).get();
		waitRows(quick, R.id.listview, 2);
		assertEquals(2, ((android.widget.ListView) quick.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals("物业服务中心", text(row(quick, R.id.listview, 0), R.id.textview_0));
		// The call button of the second row opens a confirm dialog, and choosing 呼叫 starts a dial
		// intent rather than a direct call.
		row(quick, R.id.listview, 1).findViewById(R.id.button).performClick();
		clickInDialog("呼叫");
		Intent dial = waitStarted(quick);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0532-80000002", dial.getDataString());
	}

	@Test
	public void homeIsBoundForReview() throws Exception {
		final User user = login("13800000002", "123456");
		ActivityController<EmptyLiveInforActivity> empty = start(EmptyLiveInforActivity.class,
				intent(EmptyLiveInforActivity.class).putExtra("typeName", "物业").putExtra("type", "1"));
		waitRows(empty.get(), R.id.listview, 2);
		// The first row shows the alpha header letter H, and the estate itself is found by the
		// text in its name view.
		assertEquals("H", text(row(empty.get(), R.id.listview, 0), R.id.alpha));
		clickRow(empty.get(), R.id.listview, "海景花园", R.id.name);
		Intent it = waitStarted(empty.get());
		// The estate's id 501 is carried to the housing form and must later show as the user's
		// village both in the app and on the server.
		assertEquals("501", it.getStringExtra("id"));
		final Activity house = start(CompleteHouseInforActivity.class, it).get();

		house.findViewById(R.id.button).performClick();
		assertEquals("请填写所在楼栋", waitDialog());
		// The wheel indexes are zero-based, and the three picked texts together must read
		// 3号楼2单元301.
		wheel(house, R.id.layout_0, 2);
		wheel(house, R.id.layout_1, 1);
		wheel(house, R.id.layout_2, 4);
		assertEquals("3号楼2单元301", text(house, R.id.textview_0) + text(house, R.id.textview_1)
				+ text(house, R.id.textview_2));
		type(house, R.id.edittext, "李四");
		type(house, R.id.edittext_0, "13800000002");
		house.findViewById(R.id.button).performClick();
		assertEquals("提交成功", waitDialog());
		assertEquals("501", app.getUser_2().getVillage_id());
		User back = (User) fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.clientGet(user.getToken(), "");
			}
		}).get(0);
		assertEquals("501", back.getVillage_id());
		// A freshly bound home comes back with check flag 0.
		assertEquals("0", back.getVillage_checkflag());

		// 回到小区列表时它已不再需要
		empty.pause().resume();
		// Pausing and resuming the estate list after the binding must leave it finishing.
		assertTrue(empty.get().isFinishing());
	}

	/** Opens a picker row of the housing form and takes the wheel's item at index. */
	private void wheel(Activity house, int row, int index) throws Exception {
		// The previous popup is remembered so the wait accepts only a newly shown one, not the
		// popup left from the last row.
		final PopupWindow before = shadowOf(app).getLatestPopupWindow();
		house.findViewById(row).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(app).getLatestPopupWindow();
				return p != null && p != before && p.isShowing();
			}
		});
		// Takes the newest popup, moves its listview1 wheel to index and presses ok to apply the
		// choice.
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.listview1)).setCurrentItem(index);
		pop.getContentView().findViewById(R.id.ok).performClick();
	}
}
