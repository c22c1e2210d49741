package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

/**
 * 退款管理：申请过退货的商品列在退款管理里，状态为审核中，点开详情也是审核中
 */
public class ReturnGoodsManageActivityTest extends BackendTestCase {
	private final Object[] answer = new Object[1];
	private final BaseNetWorker netWorker = new BaseNetWorker(null, new Listener() {
		@Override
		public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
			answer[0] = result instanceof HemaArrayResult ? ((HemaArrayResult<?>) result).getObjects() : result;
		}
	});

	/** 等上一个请求成功返回 */
	private Object answered() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		Object a = answer[0];
		answer[0] = null;
		return a;
	}

	@Test
	public void returnedGoodsShowUnderReview() throws Exception {
		User user = login("13800000001", "123456");
		// 到店付款的订单直接待消费，它的商品可以申请退货
		netWorker.orderAdd(user.getToken(), "1",
				"[{\"shop_id\":\"11\",\"keyids\":\"101\",\"buycount\":\"2\",\"marque_id\":\"0\"}]", "0", "", "4");
		answered();
		netWorker.orderList(user.getToken(), "1", 0);
		OrderListInfor order = (OrderListInfor) ((java.util.List<?>) answered()).get(0);
		String itemId = order.getMapItems().get(0).getId();
		netWorker.goodsReturn(user.getToken(), itemId, "买多了");
		answered();

		final ReturnGoodsManageActivity manage = start(ReturnGoodsManageActivity.class,
				intent(ReturnGoodsManageActivity.class)).get();
		final ListView list = (ListView) manage.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("审核中", ((TextView) row.findViewById(R.id.textview_5)).getText().toString());
		assertEquals("红富士苹果", ((TextView) row.findViewById(R.id.textview_0)).getText().toString());
		assertEquals("￥25.6", ((TextView) row.findViewById(R.id.textview_6)).getText().toString());

		row.performClick();
		Intent next = Shadows.shadowOf(manage).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ReturnGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		final ReturnGoodsDetailActivity detail = start(ReturnGoodsDetailActivity.class, next).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "审核中~".equals(((TextView) detail.findViewById(R.id.textview_2)).getText().toString());
			}
		});
		assertEquals("买多了", ((TextView) detail.findViewById(R.id.textview_6)).getText().toString());
	}
}
