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

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 人人快递：快递员抢单、开始配送，发货人确认收货；不能抢自己的包裹
 */
public class CourierTest extends BackendTestCase {

	@Before
	public void city() {
		XtomSharedPreferencesUtil.save(app, "city_name", "青岛市");
	}

	private ListView grabList() throws Exception {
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

	/** 快递员的第page页包裹 */
	private ListView courierPage(int page) throws Exception {
		OrderRenRenActivity mine = start(OrderRenRenActivity.class, intent(OrderRenRenActivity.class)).get();
		ViewPager pager = (ViewPager) mine.findViewById(R.id.viewpager);
		final ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		return list;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void grabDeliverAndConfirm() throws Exception {
		login("13800000002", "123456");
		final ListView grab = grabList();
		assertEquals("合同", text(grab, 0, R.id.textview_0));
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grab.getAdapter().isEmpty();
			}
		});

		final ListView delivering = courierPage(0);
		assertEquals("开始配送", text(delivering, 0, R.id.button));
		delivering.getAdapter().getView(0, null, delivering).findViewById(R.id.button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "正在配送...".equals(text(delivering, 0, R.id.button));
			}
		});

		login("13800000001", "123456");
		RenrenOrderDetailFa1Activity detail = start(RenrenOrderDetailFa1Activity.class,
				intent(RenrenOrderDetailFa1Activity.class).putExtra("id", "651").putExtra("status", 2)).get();
		final View shouhuo = detail.findViewById(R.id.shouhuo);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shouhuo.getVisibility() == View.VISIBLE && shouhuo.hasOnClickListeners();
			}
		});
		shouhuo.performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "确认成功".equals(alertMessage());
			}
		});

		login("13800000002", "123456");
		ListView done = courierPage(1);
		assertEquals("合同", text(done, 0, R.id.textview_0));
	}

	@Test
	public void ownParcelIsRefused() throws Exception {
		final User courier = login("13800000002", "123456");
		final boolean[] saved = new boolean[1];
		new BaseNetWorker(app, new Listener() {
			@Override
			public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
				saved[0] = true;
			}
		}).deliverySave(courier.getToken(), "市北区台东一路1号", "市南区香港中路2号", "8", "2024-10-11 10:00",
				"2024-10-11 12:00", "文件", "发票", "0", "0.2", "1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved[0];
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
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"您还不是快递员，\n想要成为快递员需要去申请"));

		// 正在审核
		login("13800000003", "123456");
		grab = grabList();
		grab.getAdapter().getView(0, null, grab).findViewById(R.id.imageview_0).performClick();
		assertEquals("您的快递员身份正在审核中...", ShadowToast.getTextOfLatestToast());
	}

	/** 最近一个提示框的文字 */
	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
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
