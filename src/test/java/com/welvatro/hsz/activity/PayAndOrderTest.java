/*
 * Tests the pay screen and the order detail screen against the test backend. Helpers place a
 * one-item order straight through net, open the pay screen as checkout would, pay by balance
 * through the password popup, and open the detail screen once its status text has loaded. Each
 * test drives the screens and then reads the order or the account back through net. The tradetype
 * and balance that get checked therefore come from the backend, not from what the screen shows.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.OrderAddInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.wxapi.WXPayEntryActivity;

/**
 * 支付订单（余额和支付密码，支付宝、银联、微信都是未付款）和订单详情（取消、确认、评价、退款）
 */
public class PayAndOrderTest extends ShoppingTestCase {

	/** 下一单：一件商品，paytype 0在线支付、4线下支付 */
	private OrderAddInfor order(User user, String shop, String goods, String paytype) throws Exception {
		// The goods list is a JSON array with one shop entry. Only the shop, the goods id and the
		// pay type vary between calls, and service_type is always 1.
		net.orderAdd(user.getToken(), "1", "[{\"shop_id\":\"" + shop + "\",\"keyids\":\"" + goods
				+ "\",\"buycount\":\"1\",\"service_type\":\"1\"}]", "0", "", paytype);
		return (OrderAddInfor) first();
	}

	private OrderListInfor get(User user, String id) throws Exception {
		net.orderGet(user.getToken(), id);
		return (OrderListInfor) first();
	}

	/** 像提交订单那样打开支付界面 */
	private Activity pay(OrderAddInfor o, String feeaccount) {
		// feeaccount is the balance the screen believes. It need not match the backend, and the
		// stale-balance test relies on that.
		return start(PayOrderActivity.class, intent(PayOrderActivity.class).putExtra("id", o.getPubid())
				.putExtra("totalmoney", o.getTotalmoney()).putExtra("feeaccount", feeaccount).putExtra("keytype", "2"))
				.get();
	}

	/** 余额支付：勾选余额、点支付，在弹出的输入框里填支付密码 */
	private void payByBalance(Activity pay, String password) {
		click(pay, R.id.layout_0);
		click(pay, R.id.button);
		((TextView) inPopup(R.id.textview)).setText(password);
		// The password must be typed into the popup's text field before its textview_1 button is
		// pressed.
		inPopup(R.id.textview_1).performClick();
	}

	private Activity detail(String id) throws Exception {
		final Activity a = start(OrderDetailInforActivity.class,
				intent(OrderDetailInforActivity.class).putExtra("id", id)).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// textview_3 stays empty until the order has loaded, so non-empty text marks the
				// screen as ready to read.
				return text(a, R.id.textview_3).length() > 0;
			}
		});
		return a;
	}

	@Test
	public void payNeedsAWayAndThePayPasswordThenTheBalancePays() throws Exception {
		User user = login("13800000001", "123456");
		OrderAddInfor o = order(user, "11", "101", "0");
		assertEquals("17.80", o.getTotalmoney());
		Activity pay = pay(o, "500.00");
		assertEquals("17.80", text(pay, R.id.total_fee));
		// The checks go in order: with no pay way chosen the screen only toasts, then an empty
		// password toasts, then a wrong password gets a dialog, and none of them pays.
		click(pay, R.id.button);
		assertEquals("请选择支付方式", toast());

		click(pay, R.id.layout_0);
		click(pay, R.id.button);
		inPopup(R.id.textview_1).performClick();
		assertEquals("请输入支付密码", toast());
		((TextView) inPopup(R.id.textview)).setText("111111");
		inPopup(R.id.textview_1).performClick();
		assertEquals("支付密码错误", waitDialog());

		click(pay, R.id.button);
		((TextView) inPopup(R.id.textview)).setText("654321");
		inPopup(R.id.textview_1).performClick();
		assertEquals("支付成功", waitDialog());
		// later() lets the delayed start of the detail screen happen, and a successful payment
		// also finishes the pay screen.
		later();
		Activity detail = started(pay);
		assertEquals(OrderDetailInforActivity.class, detail.getClass());
		assertTrue(pay.isFinishing());
		assertEquals("1", get(user, o.getPubid()).getTradetype());
		net.clientGet(user.getToken(), user.getId());
		// The balance drops by the 17.80 total, from 500.00 to 482.20.
		assertEquals("482.20", ((User) first()).getFeeaccount());
	}

	@Test
	public void shortBalanceOffersATopUpAndTheBackendAnswers107() throws Exception {
		User user = login("13800000002", "123456");
		OrderAddInfor o = order(user, "11", "101", "0");
		// 5.00 is below the order total, so choosing balance makes the screen offer a top-up
		// instead of asking for the password.
		Activity pay = pay(o, "5.00");
		click(pay, R.id.layout_0);
		click(pay, R.id.button);
		assertEquals("您的账户余额不足，是否去充值?", buttonDialogText());
		clickInDialog("去充值");
		assertEquals(ChargeMoneyActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		// 界面上的余额已过时：后台按实际余额拒绝
		Activity stale = pay(o, "500.00");
		// This time the screen thinks the balance is enough, so the password popup appears and the
		// refusal comes from the backend.
		payByBalance(stale, "654321");
		assertEquals("余额不足", waitDialog());
		// The same balance payment sent directly through net gets error code 107, and the order
		// stays at tradetype 0.
		net.feeaccountRemove(user.getToken(), "1", o.getPubid(), "654321");
		assertEquals(107, ((HemaBaseResult) answered()).getError_code());
		assertEquals("0", get(user, o.getPubid()).getTradetype());
	}

	@Test
	public void alipayUnionPayAndWeChatLeaveTheOrderUnpaid() throws Exception {
		User user = login("13800000001", "123456");
		OrderAddInfor o = order(user, "11", "101", "0");
		Activity pay = pay(o, "500.00");
		// The three outside pay ways are tried in turn on the same pay screen. The first one
		// answers with a user-cancel dialog.
		click(pay, R.id.layout_1);
		click(pay, R.id.button);
		assertEquals("用户中途取消", waitDialog());

		click(pay, R.id.layout_2);
		click(pay, R.id.button);
		Activity union = opened(pay);
		assertEquals(PayActivity.class, union.getClass());
		// Coming back from the UnionPay screen without paying leads to 您取消了支付.
		back(pay, union);
		assertEquals("您取消了支付", waitDialog());

		click(pay, R.id.layout_3);
		click(pay, R.id.button);
		Activity wx = started(pay);
		assertEquals(WXPayEntryActivity.class, wx.getClass());
		// The WeChat entry screen is already finishing, and none of the three ways moves the
		// order's tradetype off 0.
		assertTrue(wx.isFinishing());
		assertEquals("0", get(user, o.getPubid()).getTradetype());
	}

	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		User user = login("13800000001", "123456");
		OrderAddInfor o = order(user, "11", "101", "0");
		Activity a = detail(o.getPubid());
		assertEquals("待支付！", text(a, R.id.textview));
		assertEquals("去付款", text(a, R.id.ok));
		click(a, R.id.cancel);
		assertEquals("确定要取消当前订单？", buttonDialogText());
		clickInDialog("确定");
		assertEquals("订单已取消", waitDialog());
		later();
		assertTrue(a.isFinishing());
		// After cancelling, the backend reports the order with tradetype 5.
		assertEquals("5", get(user, o.getPubid()).getTradetype());
	}

	@Test
	public void serviceIsRefunded() throws Exception {
		User user = login("13800000001", "123456");
		// Pay type 4 is offline payment, so the order opens as 待消费！ and its goods row already
		// offers a refund.
		OrderAddInfor o = order(user, "14", "107", "4");
		Activity a = detail(o.getPubid());
		assertEquals("待消费！", text(a, R.id.textview));
		assertEquals("线下支付", text(a, R.id.textview_1));
		TextView refund = (TextView) goodsRow(a).findViewById(R.id.textview_3);
		assertEquals("退款", refund.getText().toString());
		refund.performClick();
		Activity cancel = opened(a);
		assertEquals("申请退款", text(cancel, R.id.title_text));
		click(cancel, R.id.button);
		assertEquals("请填写退款原因", waitDialog());
		type(cancel, R.id.edittext, "临时有事");
		click(cancel, R.id.button);
		// The refund screen finishes by itself after submitting, and returning to the detail
		// screen finishes that screen as well.
		waitFinished(cancel);
		back(a, cancel);
		assertTrue(a.isFinishing());
		// The first item's returntype becomes 1 once the refund is recorded.
		assertEquals("1", get(user, o.getPubid()).getMapItems().get(0).getReturntype());
	}

	@Test
	public void consumedServiceIsReviewedWithStarsTextAndAPhoto() throws Exception {
		User user = login("13800000001", "123456");
		// keyids and buycount are comma lists matched by position: one each of 107 and 110, paid
		// offline.
		net.orderAdd(user.getToken(), "1", "[{\"shop_id\":\"14\",\"keyids\":\"107,110\",\"buycount\":\"1,1\"}]",
				"0", "", "4");
		OrderAddInfor o = (OrderAddInfor) first();
		Activity confirm = detail(o.getPubid());
		assertEquals("确认消费", text(confirm, R.id.ok));
		// Confirming use moves the order on. The screen finishes, so it is reopened below to see
		// the 待评价！ state.
		click(confirm, R.id.ok);
		assertEquals("确定要确认当前订单？", buttonDialogText());
		clickInDialog("确定");
		assertEquals("确认成功", waitDialog());
		later();
		assertTrue(confirm.isFinishing());

		final Activity a = detail(o.getPubid());
		assertEquals("待评价！", text(a, R.id.textview));
		goodsRow(a).findViewById(R.id.textview_4).performClick();// 评价第一件
		final Activity review = opened(a);
		assertEquals("2", review.getIntent().getStringExtra("keytype"));
		// Submitting with no stars is refused. imageview_3 then sets four stars, which the backend
		// stores as score 4.
		click(review, R.id.title_btn_right);
		assertEquals("请进行评分", waitDialog());
		click(review, R.id.imageview_3);// 四星
		click(review, R.id.layout_1);// 中评
		type(review, R.id.edittext, "师傅准时，打扫干净");
		// 9/140 counts the typed characters against a limit of 140: 师傅准时，打扫干净 is four characters,
		// a comma and four more, which makes nine.
		assertEquals("9/140", text(review, R.id.textview));
		GridView grid = (GridView) review.findViewById(R.id.gridview);
		// The first grid cell opens the photo chooser, and choosing the album starts AlbumActivity
		// for a result.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview).performClick();
		chooseAlbum();
		assertEquals(AlbumActivity.class.getName(),
				shadowOf(review).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		returned(review, new Intent().putStringArrayListExtra("images",
				new ArrayList<String>(Arrays.asList(photoFile()))));
		// The grid grows to two cells once the returned photo has been compressed and added.
		waitCompressed(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) review.findViewById(R.id.gridview)).getAdapter().getCount() == 2;
			}
		});
		click(review, R.id.title_btn_right);
		assertEquals("提交成功", waitDialog());
		later();
		waitFinished(review);
		back(a, review);
		// After returning, the first goods row shows the chosen 中评 once the detail reloads, while
		// the second row still offers its review button.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "中评".equals(text(goodsRow(a), R.id.textview_5));
			}
		});
		View second = ((LinearLayout) a.findViewById(R.id.linearlayout)).getChildAt(1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.textview_4).getVisibility());

		// The review for goods 107 is read back from the backend to confirm the score, the type
		// and the uploaded image.
		net.replyList("1", "107", 0);
		Reply r = (Reply) first();
		assertEquals("4", r.getScore());
		assertEquals("2", r.getReplytype());
		assertTrue(r.getImgurl0().contains("/uploads/"));
	}
}
