/*
 * Walks the order submission screens against the test backend: the shop checkout built by
 * checkout(), and the single-item SubmitOrderActivity. Totals read from the screen are compared
 * with what the backend stored, fetched through order(). The tests cover delivery fees, points
 * worth one yuan per hundred, coupon minimums, hotel nights, offline payment, a free-text note, a
 * stopped server and a comma decimal locale. An order with nothing left to pay opens its detail
 * directly; any other opens PayOrderActivity.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvatro.hsz.R;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

/**
 * 提交订单：收货地址、服务类型、优惠券的最低金额、积分、运费、住宿的晚数、线上或线下付款
 */
public class CheckoutTest extends ShoppingTestCase {

	@Test
	public void noAddressIsRefused() throws Exception {
		User user = login("13800000002", "123456");
		Activity a = checkout(user, "101", 1);
		// User 13800000002 has no saved address, so the address line shows a prompt and submitting
		// is answered with a dialog.
		assertEquals("还没有选择地址，请先选择地址", text(a, R.id.textview_15));
		click(a, R.id.textview_14);
		assertEquals("抱歉，请先选择收货地址", waitDialog());
	}

	@Test
	public void totalTakesSendFeeAndPointsAndTheBackendAgrees() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = checkout(user, "101", 1);
		assertEquals("收件人：张三", text(a, R.id.textview_15));
		// 不满50元加5元运费
		assertEquals("￥17.80", text(shop(a), R.id.textview_7));
		assertEquals("￥17.80", text(a, R.id.textview_11));
		assertEquals("可用积分2000,可抵现金￥20.00", text(a, R.id.textview_10));
		// 到店消费没有运费
		shop(a).findViewById(R.id.layout_1).performClick();
		// returned() hands back the service-type picker's result; type "2" is in-store, which
		// drops the freight and leaves 12.80.
		returned(a, new Intent().putExtra("type", "2").putExtra("time", "2025.01.01 10:00"));
		assertEquals("到店消费", text(shop(a), R.id.textview_6));
		assertEquals("￥12.80", text(shop(a), R.id.textview_7));
		assertEquals("￥12.80", text(a, R.id.textview_11));
		// 积分足够抵扣全部
		((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
		// 2000 points are worth 20.00, more than 12.80, so the total reaches zero; this screen
		// writes it as "￥0" with no decimals.
		assertEquals("￥0", text(a, R.id.textview_11));
		click(a, R.id.textview_14);
		Activity detail = started(a);
		assertEquals(OrderDetailInforActivity.class, detail.getClass());
		// With nothing to pay, submitting opens the order detail; the stored order must agree,
		// with no freight and trade type "1".
		OrderListInfor o = order(user, detail.getIntent().getStringExtra("id"));
		assertEquals("0.00", o.getTotalmoney());
		assertEquals("0.00", o.getTransmoney());
		assertEquals("1", o.getTradetype());
		// Covering 12.80 takes 1280 points, so the refreshed user has 2000 − 1280 = 720 left.
		net.clientGet(user.getToken(), user.getId());
		assertEquals("720", ((User) first()).getScore());
	}

	@Test
	public void couponBelowItsMinimumIsRefused() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = checkout(user, "101", 1);
		shop(a).findViewById(R.id.layout_0).performClick();
		Activity coupons = opened(a);
		// The coupon screen gets the order amount as the string 17.8, and the first coupon needs
		// 30.00, so choosing it is refused.
		assertEquals("17.8", coupons.getIntent().getStringExtra("money"));
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		assertEquals("订单满30.00使用", text(row(list, 0), R.id.textview_3));
		shadowOf(list).performItemClick(0);
		assertEquals("抱歉，无法使用这张优惠券", waitDialog());
	}

	@Test
	public void couponAndOfflinePayMakeTheOrder() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = checkout(user, "102", 4);
		// This cart totals 39.00, and the 5.00 coupon picked below brings it to 34.00.
		assertEquals("￥39.00", text(a, R.id.textview_11));
		shop(a).findViewById(R.id.layout_0).performClick();
		Activity coupons = opened(a);
		// Row 0 is built first so the list has its rows before the item click; the chosen coupon
		// comes back in the result intent as "infor".
		row((ListView) coupons.findViewById(R.id.listview), 0);
		shadowOf((ListView) coupons.findViewById(R.id.listview)).performItemClick(0);
		assertEquals("311", ((CouponInfor) shadowOf(coupons).getResultIntent().getSerializableExtra("infor"))
				.getHistory_id());
		// back() delivers the coupon screen's result to the checkout, which then shows the coupon
		// and 39.00 − 5.00 = 34.00.
		back(a, coupons);
		assertEquals("5.00元优惠券", text(shop(a).findViewById(R.id.layout_0), R.id.textview_0));
		assertEquals("￥34.00", text(a, R.id.textview_11));

		click(a, R.id.layout_4);
		inPopup(R.id.textview_0).performClick();// 线下支付
		assertEquals("线下支付", text(a, R.id.textview_13));
		click(a, R.id.textview_14);
		assertEquals("订单生成成功", waitDialog());
		// The detail opens after the success dialog, so pending delayed work is run before looking
		// for it.
		later();
		Activity detail = started(a);
		assertEquals(OrderDetailInforActivity.class, detail.getClass());
		waitText(detail, R.id.textview_6, "￥34.00");
		assertEquals("线下支付", text(detail, R.id.textview_1));
		OrderListInfor o = order(user, detail.getIntent().getStringExtra("id"));
		assertEquals("5.00", o.getCouponmoney());
	}

	@Test
	public void hotelNeedsANightAndIsPricedByNights() throws Exception {
		User user = login("13800000001", "123456");
		Activity detail = start(GoodsDetailInforActivity.class,
				intent(GoodsDetailInforActivity.class).putExtra("id", "111")).get();// 客房
		row((ListView) detail.findViewById(R.id.listview), 0);
		find(detail.getWindow().getDecorView(), R.id.textview, LinearLayout.class).performClick();// 预定
		assertEquals("预定", ((TextView) inPopup(R.id.textview)).getText().toString());
		((EditText) inPopup(R.id.edittext_0)).setText("张三");
		((EditText) inPopup(R.id.edittext_1)).setText("13800000001");
		((EditText) inPopup(R.id.edittext_2)).setText("大床");
		inPopup(R.id.textview_1).performClick();
		Activity a = started(detail);
		assertEquals(SubmitOrderActivity.class, a.getClass());
		// The form opens with zero nights and the hotel-only section visible; submitting at that
		// point is refused.
		waitText(a, R.id.textview_8, "共0晚");
		assertEquals(View.VISIBLE, a.findViewById(R.id.type_hotel).getVisibility());
		click(a, R.id.textview_14);
		assertEquals("抱歉，您至少要选择一天", waitDialog());

		click(a, R.id.layout_2);
		Intent dates = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(SelectTimeActivity.class.getName(), dates.getComponent().getClassName());
		// Dates two days apart give 2 nights although the "days" extra says 3, and the expected
		// 396.0 is the price of those 2 nights.
		returned(a, new Intent().putExtra("startdate", "2025-05-01").putExtra("enddate", "2025-05-03")
				.putExtra("days", 3));
		assertEquals("共2天", text(a, R.id.textview_8));
		assertEquals("￥396.0", text(a, R.id.textview_11));
		click(a, R.id.textview_14);
		Activity pay = started(a);
		assertEquals(PayOrderActivity.class, pay.getClass());
		// The pay screen gets the total with two decimals, 396.00, while the form showed 396.0.
		assertEquals("396.00", pay.getIntent().getStringExtra("totalmoney"));

		// 特产里的实物（崂山绿茶）不按晚计价，不满100元加8元运费
		Activity tea = checkout(user, "109", 1);
		click(tea, R.id.textview_14);
		// The expected 76.00 includes the 8.00 freight, so the tea itself comes to 68.00.
		assertEquals("76.00", started(tea).getIntent().getStringExtra("totalmoney"));
	}

	@Test
	public void serviceIsBookedFromItsDetail() throws Exception {
		User user = login("13800000001", "123456");
		Activity detail = start(GoodsDetailInforActivity.class,
				intent(GoodsDetailInforActivity.class).putExtra("id", "107")).get();
		row((ListView) detail.findViewById(R.id.listview), 0);
		find(detail.getWindow().getDecorView(), R.id.textview, LinearLayout.class).performClick();// 预约
		Activity a = started(detail);
		assertEquals(SubmitOrderActivity.class, a.getClass());
		// The service opens at 80.0 as in-store use; switching to home service with type "1" keeps
		// the price, and points then take 20.00 off to give 60.0.
		waitText(a, R.id.textview_11, "￥80.0");
		assertEquals("到店消费", text(a, R.id.servicetype));
		click(a, R.id.layout_1);
		returned(a, new Intent().putExtra("type", "1").putExtra("time", "2025.05.01 09:00"));
		assertEquals("上门服务", text(a, R.id.servicetype));
		((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
		assertEquals("￥60.0", text(a, R.id.textview_11));
		click(a, R.id.textview_14);
		Activity pay = started(a);
		assertEquals("60.00", pay.getIntent().getStringExtra("totalmoney"));
		assertEquals("2", pay.getIntent().getStringExtra("keytype"));
		OrderListInfor o = order(user, pay.getIntent().getStringExtra("id"));
		// The picked time is stored as the order's service content, and the trade type is "0"
		// here, where the zero-total order above got "1".
		assertEquals("2025.05.01 09:00", o.getServicecontent());
		assertEquals("0", o.getTradetype());
	}

	/** 像商品详情“预约”那样，把一件商品交给单件商品的提交订单界面，等它填好 */
	private Activity submitOrder(String id) throws Exception {
		// The goods record is fetched with an empty token and passed whole as the "good" extra;
		// the wait ends once the total label is filled.
		net.goodsGet("", id);
		GoodsInfor g = (GoodsInfor) first();
		final Activity a = start(SubmitOrderActivity.class,
				intent(SubmitOrderActivity.class).putExtra("good", g)).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.textview_11).length() > 0;
			}
		});
		return a;
	}

	@Test
	public void pointsSentAreThoseTheShownTotalTookOff() throws Exception {
		User user = login("13800000001", "123456");
		// 积分（2000，抵20元）盖过全部12.80元：扣1280积分，不用付款
		Activity a = submitOrder("101");
		// This screen shows one decimal, 12.8, unlike the shop checkout.
		assertEquals("￥12.8", text(a, R.id.textview_11));
		((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
		assertEquals("￥0.0", text(a, R.id.textview_11));
		click(a, R.id.textview_14);
		Activity detail = started(a);
		assertEquals(OrderDetailInforActivity.class, detail.getClass());
		OrderListInfor o = order(user, detail.getIntent().getStringExtra("id"));
		assertEquals("0.00", o.getTotalmoney());
		// Only 1280 of the 2000 points are removed, exactly enough to cover 12.80.
		assertEquals("1280", o.getScoreremove());
		// 剩下的720积分只盖住一部分：全部用掉，付5.60元
		a = submitOrder("101");
		((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
		click(a, R.id.textview_14);
		Activity pay = started(a);
		assertEquals(PayOrderActivity.class, pay.getClass());
		assertEquals("5.60", pay.getIntent().getStringExtra("totalmoney"));
		assertEquals("720", order(user, pay.getIntent().getStringExtra("id")).getScoreremove());
	}

	@Test
	public void aCouponPickedAgainIsTakenOffOnce() throws Exception {
		login("13800000001", "123456");
		Activity a = submitOrder("103");
		assertEquals("￥45.0", text(a, R.id.textview_11));
		// Picking the same coupon twice must not stack: after each pass the label shows one 5.00
		// coupon and the total stays 45.0 − 5.0 = 40.0.
		for (int i = 0; i < 2; i++) {
			click(a, R.id.layout_3);
			Activity coupons = opened(a);
			row((ListView) coupons.findViewById(R.id.listview), 0);
			shadowOf((ListView) coupons.findViewById(R.id.listview)).performItemClick(0);
			back(a, coupons);
			assertEquals("使用5.00元优惠券", text(a, R.id.textview_9));
			assertEquals("￥40.0", text(a, R.id.textview_11));
		}
		click(a, R.id.textview_14);
		assertEquals("40.00", started(a).getIntent().getStringExtra("totalmoney"));
	}

	@Test
	public void noteWithQuotesAndBackslashesReachesTheOrderAsTyped() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = submitOrder("101");
		// 引号和反斜杠原样到后台，也冒充不了别的字段（这里是优惠券）
		String note = "放门口\"别敲门\"，C:\\箱子\",\"coupon_id\":\"311";
		// The note holds quotes, a backslash and a fragment shaped like a coupon field; the stored
		// content must equal it exactly, with no coupon money.
		type(a, R.id.edittext, note);
		click(a, R.id.textview_14);
		Activity pay = started(a);
		assertEquals(PayOrderActivity.class, pay.getClass());
		OrderListInfor o = order(user, pay.getIntent().getStringExtra("id"));
		assertEquals(note, o.getContent());
		assertEquals("0.00", o.getCouponmoney());
	}

	@Test
	public void withoutServerTheFormIsStillFilled() throws Exception {
		login("13800000001", "123456");
		net.goodsGet("", "101");
		GoodsInfor g = (GoodsInfor) first();
		// The goods are fetched before the server stops; the form must still open, accept the
		// points switch and show its placeholder recipient.
		server.stop();
		Activity a = start(SubmitOrderActivity.class, intent(SubmitOrderActivity.class).putExtra("good", g)).get();
		settle();
		((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
		assertEquals("尚未编辑收货人信息", text(a, R.id.textview_15));
	}

	@Test
	public void pointsSwitchWorksWhereTheDecimalMarkIsAComma() throws Exception {
		login("13800000001", "123456");
		Locale before = Locale.getDefault();
		// Locale.GERMANY makes the comma the default decimal mark, yet the expected labels keep
		// dots, and the finally block restores the default for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity a = submitOrder("107");
			((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
			// The service costs 80.0, and 20.00 of points leave 60.0; this screen puts a space
			// before the cash amount in the points label.
			assertEquals("￥60.0", text(a, R.id.textview_11));
			assertEquals("可用积分2000,可抵现金 ￥20.00", text(a, R.id.textview_10));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void shopsScreenPointsSwitchWorksWhereTheDecimalMarkIsAComma() throws Exception {
		User user = login("13800000001", "123456");
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// The same check on the shop checkout, which writes zero as "￥0" and has no space
			// before the cash amount.
			Activity a = checkout(user, "101", 1);
			((ToggleButton) a.findViewById(R.id.togglebutton0)).setChecked(true);
			assertEquals("￥0", text(a, R.id.textview_11));
			assertEquals("可用积分2000,可抵现金￥20.00", text(a, R.id.textview_10));
		} finally {
			Locale.setDefault(before);
		}
	}
}
