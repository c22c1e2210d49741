/*
 * Drives the courier-shipping flow against the test backend. It covers the first form's checks on
 * fee and photos, the confirm screen with its agreement and its offline or balance payment, and
 * the detail screen that follows. It also covers the courier application with its photo and
 * ID-number checks. Each test then reads the stored record back through net to check what the
 * screens sent. Screens that open their next screen after a delay are followed with startedLater.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

/**
 * 人人快递：我要发货（填写物流信息、确认信息、线下或在线付款、订单详情）和申请快递员
 */
public class ParcelTest extends ShoppingTestCase {

	@Test
	public void feeOfZeroAndNoPhotoAreRefused() throws Exception {
		// The checks run in a fixed order: a fee of 0 is refused first, then an unparseable fee
		// such as . counts as not filled in, and only a valid fee of 12 reaches the photo check.
		login("13800000001", "123456");
		Activity a = fahuo();
		fill(a, "0");
		click(a, R.id.button);
		assertEquals("运费不能等于0", waitDialog());
		type(a, R.id.money, ".");
		click(a, R.id.button);
		assertEquals("请填写运费", waitDialog());
		type(a, R.id.money, "12");
		click(a, R.id.button);
		assertEquals("请至少上传一张图片", waitDialog());
	}

	/** 等界面在延时之后打开下一个界面，并打开它 */
	private static Activity startedLater(final Activity a) throws Exception {
		// later() runs on every poll so the screen's delayed start can happen.
		// peekNextStartedActivity leaves the intent queued, so started() can still take it
		// afterwards.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				later();
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		return started(a);
	}

	@Test
	public void parcelIsSentWithAPhotoAndPaidOffline() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = fahuo();
		fill(a, "12");
		addPhoto(a);
		click(a, R.id.button);
		Activity b = openedLater(a);
		assertEquals(Fahuo2Activity.class, b.getClass());
		assertEquals("12", text(b, R.id.total_fee));
		// The confirm screen's intent carries the id of the record the first screen created, and
		// it is used below to read that record back.
		String id = b.getIntent().getStringExtra("delivery_account_id");

		click(b, R.id.areement);
		// getNextStartedActivity takes the agreement page off the queue, so the later startedLater
		// call sees the detail screen instead.
		Intent agreement = shadowOf(b).getNextStartedActivity();
		assertEquals(ShowInternetPageActivity.class.getName(), agreement.getComponent().getClassName());
		assertTrue(agreement.getStringExtra("path").endsWith("webview/parm/p2p"));
		confirmInfo(b);
		((CheckBox) b.findViewById(R.id.checkbox)).setChecked(false);
		click(b, R.id.button);
		assertEquals("请先同意人人快递协议", waitDialog());
		((CheckBox) b.findViewById(R.id.checkbox)).setChecked(true);
		click(b, R.id.layout);
		inPopup(R.id.textview_0).performClick();// 线下支付
		assertEquals("线下支付", text(b, R.id.textview_6));
		click(b, R.id.button);
		assertEquals("提交成功", waitDialog());
		Activity detail = startedLater(b);
		assertEquals(RenrenOrderDetailActivity.class, detail.getClass());
		assertTrue(a.isFinishing());
		waitText(detail, R.id.fawang, "市南区香港中路10号");
		assertEquals("市北区台东一路8号", text(detail, R.id.quhuo));
		assertEquals("合同", text(detail, R.id.textview_0));
		assertEquals("线下支付", text(detail, R.id.paytype1));

		net.deliveryGet(user.getToken(), id);
		Delivery d = (Delivery) first();
		// Offline payment is stored as delivery_paytype 2, and the image URL points into the
		// uploads folder, showing that the photo was uploaded with the record.
		assertEquals("2", d.getDelivery_paytype());
		assertEquals("赵六", d.getConsignee());
		assertTrue(d.getImgurl().contains("/uploads/"));
	}

	@Test
	public void parcelIsPaidByBalance() throws Exception {
		User user = login("13800000001", "123456");
		// The record is saved directly through net, skipping the first form. fahuo() is still
		// opened so the test can check that paying finishes it.
		net.deliverySave(user.getToken(), "市北区台东一路8号", "市南区香港中路10号", "12", "2025-05-01 18:00",
				"2025-05-01 14:00", "文件", "合同", "100", "0.5", "1");
		String id = ((Delivery) first()).getDelivery_account_id();
		Activity a = fahuo();
		Activity b = start(Fahuo2Activity.class, intent(Fahuo2Activity.class).putExtra("money", "12")
				.putExtra("delivery_account_id", id).putExtra("tpltype", "5")).get();
		confirmInfo(b);
		click(b, R.id.button);
		Activity pay = started(b);
		assertEquals(PayOrderActivity.class, pay.getClass());
		// The pay screen is opened with keytype 4 for this record.
		assertEquals("4", pay.getIntent().getStringExtra("keytype"));
		assertTrue(a.isFinishing());
		click(pay, R.id.layout_0);
		click(pay, R.id.button);
		((android.widget.TextView) inPopup(R.id.textview)).setText("654321");
		inPopup(R.id.textview_1).performClick();
		assertEquals("支付成功", waitDialog());
		Activity detail = startedLater(pay);
		assertEquals(RenrenOrderDetailActivity.class, detail.getClass());
		assertEquals(id, detail.getIntent().getStringExtra("id"));
		net.deliveryGet(user.getToken(), id);
		// online_pay reads 1 after a balance payment, and the 12 fee is taken from the balance,
		// leaving 488.00.
		assertEquals("1", ((Delivery) first()).getOnline_pay());
		net.clientGet(user.getToken(), user.getId());
		assertEquals("488.00", ((User) first()).getFeeaccount());
	}

	@Test
	public void courierApplicationNeedsThreePhotosAndAValidIdNumber() throws Exception {
		final User user = login("13800000001", "123456");
		Activity a = start(ApplyKuaiDiActivity.class, intent(ApplyKuaiDiActivity.class)).get();
		type(a, R.id.my_name, "张三");
		type(a, R.id.mytelphone, "13800000001");
		type(a, R.id.workdiqu, "市南区");
		// The 16-digit number is kept on purpose: the photo check comes first, and the ID check
		// only shows once all three photos are in.
		type(a, R.id.myid, "3702021990010112");// 16位
		click(a, R.id.button);
		assertEquals("请上传3张图片", waitDialog());
		// 第一张身份证照换过一次，仍只有两格有照片
		for (int card : new int[] { R.id.idcard1, R.id.idcard1, R.id.idcard2, R.id.idcard3 }) {
			// Before the third photo is added, submit is tried again. Only two cells hold photos
			// even though the first card was picked twice, so it is still refused.
			if (card == R.id.idcard3) {
				click(a, R.id.button);
				assertEquals("请上传3张图片", waitDialog());
			}
			final ImageView image = (ImageView) a.findViewById(card);
			// The old drawable is kept so the wait can tell a newly set picture from the one
			// already shown.
			final Object before = image.getDrawable();
			image.performClick();
			chooseAlbum();
			returned(a, photo());
			// The wait ends when the image holds a new drawable that was not loaded from a
			// resource, which means the picked photo has been compressed and set.
			waitCompressed(new Callable<Boolean>() {
				public Boolean call() {
					return image.getDrawable() != null && image.getDrawable() != before
							&& shadowOf(image.getDrawable()).getCreatedFromResId() <= 0;
				}
			});
		}
		click(a, R.id.layoutdiqu);
		// The district screen's answer is handed back directly, with the name and id that screen
		// returns.
		returned(a, new Intent().putExtra("name", "市南区").putExtra("id", "3"));
		assertEquals("市南区", text(a, R.id.diqu));
		click(a, R.id.button);
		assertEquals("请填写正确的身份证号", waitDialog());
		type(a, R.id.myid, "370202199001011234");
		click(a, R.id.button);
		assertEquals("提交成功", waitDialog());
		later();
		assertTrue(a.isFinishing());
		// The user object returned by login is updated on success, with p2p_checkflag set to 1.
		assertEquals("1", user.getP2p_checkflag());
	}
}
