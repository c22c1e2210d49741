/*
 * Runs the parcel-delivery flow between a sender account and a courier account, switching users
 * with login() before each step. Helpers open the grab list, the paged lists of my parcels as
 * sender or courier, and their detail screens, each time waiting for the backend to fill the list.
 * The main test follows one parcel through posting, grab, start of delivery, receipt confirmation
 * and deletion. Two shorter tests check that a courier cannot grab their own parcel and that
 * non-couriers and couriers under review are turned away.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 人人快递：快递员抢单、开始配送，发货人确认收货；不能抢自己的包裹
 */
public class CourierTest extends ShoppingTestCase {

	@Before
	public void city() {
		// Saved before each test, so the parcel screens run with a known city.
		XtomSharedPreferencesUtil.save(app, "city_name", "青岛市");
	}

	private ListView grabList() throws Exception {
		// The extras name the parcel category that the screen lists.
		Intent it = intent(TypeRenRenActivity.class).putExtra("typeName", "人人快递").putExtra("type", "5")
				.putExtra("typeId", "25");
		final ListView list = (ListView) start(TypeRenRenActivity.class, it).get().findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		return list;
	}

	/** 我的包裹第page页：sender为“我是发货人”的，否则是“我是快递人”的 */
	private ListView myPage(boolean sender, int page) throws Exception {
		OrderRenRenActivity mine = start(OrderRenRenActivity.class, intent(OrderRenRenActivity.class)).get();
		if (sender) {
			// The sender pages sit behind the second title tab.
			click(mine, R.id.title_text_1);
			// 发货人列表之上没有显示着的视图（不是快递员时的“您还不是快递人”）
			View list = mine.findViewById(R.id.layout_8);
			ViewGroup frame = (ViewGroup) list.getParent();
			// Every sibling after the list in its frame is drawn above it and must be gone, so no
			// notice such as the not-a-courier one hides the list.
			for (int i = frame.indexOfChild(list) + 1; i < frame.getChildCount(); i++)
				assertEquals(View.GONE, frame.getChildAt(i).getVisibility());
		}
		ViewPager pager = (ViewPager) mine.findViewById(sender ? R.id.viewpager1 : R.id.viewpager);
		// 发货人的分页是点了之后才建的，布局一次让它建好各页
		pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		// Without a measure and layout pass the pager would have no page children, and
		// getChildAt(page) would find nothing.
		pager.layout(0, 0, 480, 800);
		final ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		return list;
	}

	/** 发货人第1页（配送中）的包裹点开是收货确认的详情，status为它的状态 */
	private Activity senderDetail(int status) throws Exception {
		ListView list = myPage(true, 1);
		assertEquals("钥匙", text(list, 0, R.id.textview_0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.allitem).performClick();
		// The row's context is the activity owning the list, which is the one that started the
		// detail.
		Activity detail = started((Activity) list.getContext());
		assertEquals(RenrenOrderDetailFa1Activity.class, detail.getClass());
		// getIntExtra defaults to 0, so a missing status fails against the expected 1 or 2.
		assertEquals(status, detail.getIntent().getIntExtra("status", 0));
		return detail;
	}

	/** 快递员第0页（配送中）的包裹点开的详情，载入之后 */
	private Activity courierDetail() throws Exception {
		ListView list = myPage(false, 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.allitem).performClick();
		Activity detail = started((Activity) list.getContext());
		// The detail loads its parcel from the backend; seeing the name "钥匙" shows the fields are
		// filled.
		waitText(detail, R.id.textview_0, "钥匙");
		return detail;
	}

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row and reads one of its labels.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void grabDeliverAndConfirm() throws Exception {
		// 发货人从“我要发货”发出一个包裹，线下付款
		login("13800000001", "123456");
		Activity a = fahuo();
		fill(a, "12");
		type(a, R.id.name, "钥匙");
		addPhoto(a);
		click(a, R.id.button);
		Activity b = openedLater(a);
		confirmInfo(b);
		click(b, R.id.layout);
		inPopup(R.id.textview_0).performClick();
		click(b, R.id.button);
		// The popup's first option is the payment choice, and submitting then reports success.
		assertEquals("提交成功", waitDialog());
		ListView sent = myPage(true, 0);
		assertEquals("钥匙", text(sent, 0, R.id.textview_0));
		// A parcel nobody has taken still offers its sender a cancel button.
		assertEquals("取消发货", text(sent, 0, R.id.button));

		// 快递员抢单
		login("13800000002", "123456");
		final ListView grab = grabList();
		assertEquals("钥匙", text(grab, 0, R.id.textview_0));
		// Tapping the grab icon takes the parcel, which leaves the grab list, so row 0 then shows
		// the next parcel, "合同".
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "合同".equals(text(grab, 0, R.id.textview_0));
			}
		});
		// The grabbed parcel now heads the courier's first page with a start-delivery button, and
		// the sender sees it on page 1 with status 1.
		assertEquals("开始配送", text(myPage(false, 0), 0, R.id.button));
		login("13800000001", "123456");
		senderDetail(1);

		// 快递员在详情里开始配送，之后列表和详情都显示配送中
		login("13800000002", "123456");
		Activity kuai = courierDetail();
		assertEquals(View.VISIBLE, kuai.findViewById(R.id.layoutbut).getVisibility());
		click(kuai, R.id.ok);
		// Starting delivery asks for confirmation and closes the detail afterwards.
		clickInDialog("确定");
		waitFinished(kuai);
		assertEquals("正在配送...", text(myPage(false, 0), 0, R.id.button));
		kuai = courierDetail();
		assertEquals("配送中", text(kuai, R.id.yunfei));
		// Once delivery has started, the detail hides its action buttons.
		assertEquals(View.GONE, kuai.findViewById(R.id.layoutbut).getVisibility());

		// 发货人确认收货
		login("13800000001", "123456");
		Activity detail = senderDetail(2);
		final View shouhuo = detail.findViewById(R.id.shouhuo);
		// The receipt button is usable only after the detail has loaded, so both its visibility
		// and a click listener are awaited.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shouhuo.getVisibility() == View.VISIBLE && shouhuo.hasOnClickListeners();
			}
		});
		shouhuo.performClick();
		// The confirm button is found by its text in the latest dialog's view tree.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "确认成功".equals(alertMessage());
			}
		});
		// 发货人删除已完成的包裹，快递员的已完成里还有它
		final ListView done = myPage(true, 2);
		assertEquals("删除订单", text(done, 0, R.id.button));
		done.getAdapter().getView(0, null, done).findViewById(R.id.button).performClick();
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.getAdapter().isEmpty();
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		login("13800000002", "123456");
		ListView courierDone = myPage(false, 1);
		assertEquals("钥匙", text(courierDone, 0, R.id.textview_0));
		assertEquals("已完成", text((Activity) courierDone.getContext(), R.id.layout_1));
	}

	@Test
	public void ownParcelIsRefused() throws Exception {
		final User courier = login("13800000002", "123456");
		// The courier posts a parcel through the network worker, so the grab list shows a parcel
		// of their own.
		fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.deliverySave(courier.getToken(), "市北区台东一路1号", "市南区香港中路2号", "8",
						"2024-10-11 10:00", "2024-10-11 12:00", "文件", "发票", "0", "0.2", "1");
			}
		});
		ListView grab = grabList();
		assertEquals("发票", text(grab, 0, R.id.textview_0));
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		assertEquals("抱歉，您不能抢自己的订单", alertMessage());
	}

	@Test
	public void onlyPassedCouriersGrab() throws Exception {
		// 还不是快递员：提示去申请
		login("13800000001", "123456");
		ListView grab = grabList();
		// A non-courier gets a dialog telling them to apply, found by its exact text.
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"您还不是快递员，\n想要成为快递员需要去申请"));

		// 正在审核
		login("13800000003", "123456");
		grab = grabList();
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		// A courier whose application is still under review gets a toast instead.
		assertEquals("您的快递员身份正在审核中...", ShadowToast.getTextOfLatestToast());
	}

	/** 最近一个提示框的文字 */
	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null while no AlertDialog has been shown.
		return dialog == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
	}

	/** 显示这段文字的控件 */
	private static TextView withText(View view, String text) {
		// Depth-first search returning the first TextView whose text matches exactly, or null when
		// none does.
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
