package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ChargePropertyMoneyActivity;
import com.welvatro.hsz.activity.NeighborhoodNoticeDetailActivity;
import com.welvatro.hsz.activity.PropertyMoneyListActivity;
import com.welvatro.hsz.activity.TypeConvenienceActivity;
import com.welvatro.hsz.activity.TypeNeighborhoodActivity;
import com.welvatro.hsz.activity.TypePropertyActivity;
import com.welvatro.hsz.module.User;

/**
 * 物业、居委会与便民：缴物业费（余额只扣一次）、缴费记录、通知详情、便民电话
 */
public class CommunityTest extends ChannelsTestCase {

	@Test
	public void houseFeeIsPaidByBalanceOnce() throws Exception {
		final User user = login("13800000001", "123456");
		Activity property = start(TypePropertyActivity.class,
				intent(TypePropertyActivity.class).putExtra("typeName", "物业")).get();
		waitRows(property, R.id.listview, 3);
		row(property, R.id.listview, 0).findViewById(R.id.layout_0).performClick();
		final Activity charge = start(ChargePropertyMoneyActivity.class, waitStarted(property)).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "PF511".equals(text(charge, R.id.textview_3));
			}
		});
		assertEquals("120.00", text(charge, R.id.textview_0));

		charge.findViewById(R.id.button).performClick();
		assertEquals("抱歉，请填写支付密码", waitDialog());
		type(charge, R.id.edittext, "654321");
		charge.findViewById(R.id.button).performClick();
		assertEquals("支付成功", waitDialog());
		User back = (User) fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.clientGet(user.getToken(), "");
			}
		}).get(0);
		assertEquals("380.00", back.getFeeaccount());

		// 一秒后打开缴费记录：这张账单已缴
		later();
		Intent records = waitStarted(charge);
		assertEquals("1", records.getStringExtra("keytype"));
		Activity list = start(PropertyMoneyListActivity.class, records).get();
		waitRows(list, R.id.listview, 2);
		assertTrue(text(row(list, R.id.listview, 0), R.id.textview_2).startsWith("已缴费"));

		charge.findViewById(R.id.button).performClick();
		assertEquals("您已经缴过费用了，无需缴费", waitDialog());
	}

	@Test
	public void neighbourhoodAndPropertyNoticesOpenTheirText() throws Exception {
		login("13800000001", "123456");
		Activity notices = start(TypeNeighborhoodActivity.class,
				intent(TypeNeighborhoodActivity.class).putExtra("typeName", "居委会")).get();
		waitRows(notices, R.id.listview, 1);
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
		row(quick, R.id.listview, 1).findViewById(R.id.button).performClick();
		clickInDialog("呼叫");
		Intent dial = waitStarted(quick);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0532-80000002", dial.getDataString());
	}
}
