/*
 * Walks one order from checkout to the refund manager. A set meal paid offline is submitted, and a
 * refund is asked for from its detail screen. The refund then appears, marked as under review,
 * both in the refund list and in its detail screen. The list is waited on through its adapter
 * because its rows come from the backend.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.module.User;

/**
 * 退款管理：在申请退款界面申请过退款的商品列在退款管理里，状态为审核中，点开详情也是审核中
 */
public class ReturnGoodsManageActivityTest extends ShoppingTestCase {

	@Test
	public void refundAskedForShowsUnderReview() throws Exception {
		User user = login("13800000001", "123456");
		// 线下支付的美食套餐直接待消费，订单详情里可以申请退款
		Activity submit = checkout(user, "104", 1);
		// layout_4 opens the pay-way popup, where textview_0 picks offline payment.
		click(submit, R.id.layout_4);
		inPopup(R.id.textview_0).performClick();// 线下支付
		click(submit, R.id.textview_14);
		assertEquals("订单生成成功", waitDialog());
		later();
		// After 订单生成成功, the submit screen starts the order detail screen once later() has run.
		Activity detail = started(submit);
		waitText(detail, R.id.textview, "待消费！");
		goodsRow(detail).findViewById(R.id.textview_3).performClick();// 退款
		Activity cancel = opened(detail);
		assertEquals(CancelOrderActivity.class, cancel.getClass());
		type(cancel, R.id.edittext, "临时有事");
		click(cancel, R.id.button);
		// Waiting for the refund screen to finish makes sure the request was sent before the
		// manager loads its list.
		waitFinished(cancel);

		Activity manage = start(ReturnGoodsManageActivity.class, intent(ReturnGoodsManageActivity.class)).get();
		final ListView list = (ListView) manage.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		// The row is built through the adapter so its texts can be read without a layout. The
		// price shows with one decimal, as ￥128.0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("审核中", text(row, R.id.textview_5));
		assertEquals("海鲜双人套餐", text(row, R.id.textview_0));
		assertEquals("￥128.0", text(row, R.id.textview_6));

		// Tapping the row opens the refund detail, whose status reads 审核中~ and which shows the
		// typed reason.
		row.performClick();
		Activity refund = started(manage);
		assertEquals(ReturnGoodsDetailActivity.class, refund.getClass());
		waitText(refund, R.id.textview_2, "审核中~");
		assertEquals("临时有事", text(refund, R.id.textview_6));
	}
}
