package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.OrderTypeInfor;
import com.welvatro.hsz.module.User;

/**
 * 我的订单：提交的订单在待付款下，取消后交易关闭
 */
public class OrderOtherListActivityTest extends BackendTestCase {

	@Test
	public void cancelledOrderIsClosed() throws Exception {
		User user = login("13800000001", "123456");
		final boolean[] added = new boolean[1];
		new BaseNetWorker(app, new Listener() {
			@Override
			public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
				added[0] = true;
			}
		}).orderAdd(user.getToken(), "1",
				"[{\"shop_id\":\"11\",\"keyids\":\"102\",\"buycount\":\"1\",\"marque_id\":\"0\"}]", "0", "", "1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return added[0];
			}
		});

		OrderOtherListActivity orders = start(OrderOtherListActivity.class,
				intent(OrderOtherListActivity.class).putExtra("infor", new OrderTypeInfor("441", "商品订单"))).get();
		final ListView list = (ListView) orders.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		assertEquals("待付款(1)", ((TextView) orders.findViewById(R.id.layout_1)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("待付款", ((TextView) row.findViewById(R.id.textview_1)).getText().toString());

		withText(row, "取消订单").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), "确定").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "交易关闭".equals(((TextView) list.getAdapter().getView(0, null, list)
						.findViewById(R.id.textview_1)).getText().toString());
			}
		});
		assertEquals("待付款", ((TextView) orders.findViewById(R.id.layout_1)).getText().toString());
	}

	/** 显示这段文字的控件 */
	private static TextView withText(View view, String text) {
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
