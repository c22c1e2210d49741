package com.welvatro.hsz.activity;

import static com.welvatro.hsz.activity.PickersTest.pick;
import static com.welvatro.hsz.activity.PickersTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.OrderAddInfor;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

/**
 * 日期区间、退款申请、更换手机号、切换城市、相册多选
 */
public class Pickers2Test extends BackendTestCase {

	@Test
	public void selectTimeCountsDatesIncludingBothEnds() throws Exception {
		Intent it = intent(SelectTimeActivity.class);
		it.putExtra("type", "2");
		Activity picker = start(SelectTimeActivity.class, it).get();
		picker.findViewById(R.id.button_1).performClick();// 下个月：每一天都可选
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		tapDay(grid, 5);
		tapDay(grid, 3);// 早于入住日：重选入住日
		picker.findViewById(R.id.button).performClick();
		assertFalse(picker.isFinishing());// 还没有离开日
		tapDay(grid, 7);
		picker.findViewById(R.id.button).performClick();
		Intent back = result(picker);
		assertEquals(5, back.getIntExtra("days", 0));
		assertTrue(back.getStringExtra("startdate").endsWith("-03"));
		assertTrue(back.getStringExtra("enddate").endsWith("-07"));
	}

	@Test
	public void cancelOrderSendsTheReturnAndTheBackendRecordsIt() throws Exception {
		final User user = login("13800000001", "123456");
		final OrderGoodListInfor good = paidOrderItem(user);
		Intent it = intent(CancelOrderActivity.class);
		it.putExtra("infor", good);
		final Activity cancel = start(CancelOrderActivity.class, it).get();
		((EditText) cancel.findViewById(R.id.edittext)).setText("不想要了");
		cancel.findViewById(R.id.button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cancel.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cancel).getResultCode());

		ArrayList<?> refunds = fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.orderMapList(user.getToken(), 0);
			}
		});
		OrderGoodListInfor back = (OrderGoodListInfor) refunds.get(0);
		assertEquals(good.getId(), back.getId());
		assertEquals("1", back.getReturntype());
		assertEquals("不想要了", back.getReason());
	}

	@Test
	public void changePhoneVerifiesTheCodeAndReturnsTheNewNumber() throws Exception {
		login("13800000002", "123456");
		final Activity change = start(ChangePhoneActivity.class, intent(ChangePhoneActivity.class))
				.get();
		((EditText) change.findViewById(R.id.edittext)).setText("13900000009");
		change.findViewById(R.id.button_0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getLastCode("13900000009") != null;
			}
		});
		((EditText) change.findViewById(R.id.edittext_0)).setText(server
				.getLastCode("13900000009"));
		change.findViewById(R.id.button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals("13900000009", result(change).getStringExtra("data"));
		assertEquals("13900000009", app.getUser_2().getUsername());
		assertEquals("13900000009", login("13900000009", "123456").getUsername());
	}

	@Test
	public void cityPickSavesTheCityAndRemembersTheVisit() throws Exception {
		Activity city = start(CityActivity.class, intent(CityActivity.class)).get();
		pick(city, "济南市");
		result(city);
		BaseActivity base = (BaseActivity) city;
		assertEquals("7", base.getCityId());
		assertEquals("济南市", base.getCityName());
		assertEquals("济南市", base.getDistrictName());

		Activity again = start(CityActivity.class, intent(CityActivity.class)).get();
		LinearLayout visits = (LinearLayout) again.findViewById(R.id.layout_0);
		assertEquals(1, visits.getChildCount());
		visits.getChildAt(0).performClick();
		result(again);
	}

	@Test
	public void albumReturnsPickedImagesUpToTheLimit() throws Exception {
		Robolectric.setupContentProvider(MediaImages.class, "media");
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		Intent it = intent(AlbumActivity.class);
		it.putExtra("limitCount", 2);
		Activity album = start(AlbumActivity.class, it).get();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);// 已满两张
		album.findViewById(R.id.title_btn_right).performClick();
		assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"),
				result(album).getStringArrayListExtra("images"));
	}

	/** The device's media store: three pictures. */
	public static class MediaImages extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String name : new String[] { "a", "b", "c" })
				cursor.addRow(new Object[] { "/sdcard/DCIM/" + name + ".jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the cell of this day of the shown month. */
	private static void tapDay(GridView grid, int day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Date date = (Date) grid.getAdapter().getItem(i);
			if (date == null)
				continue;
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			if (c.get(Calendar.DAY_OF_MONTH) == day) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Orders one in-shop set meal paid on delivery (tradetype 1) and returns its item. */
	private OrderGoodListInfor paidOrderItem(final User user) throws Exception {
		final ArrayList<?> added = fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.orderAdd(user.getToken(), "1",
						"[{\"shop_id\":\"12\",\"keyids\":\"104\",\"buycount\":\"1\",\"marque_id\":\"0\"}]",
						"0", "", "4");
			}
		});
		ArrayList<?> orders = fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.orderGet(user.getToken(), ((OrderAddInfor) added.get(0)).getPubid());
			}
		});
		OrderListInfor order = (OrderListInfor) orders.get(0);
		assertEquals("1", order.getTradetype());
		return order.getMapItems().get(0);
	}
}
