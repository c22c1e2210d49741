/*
 * Starts each result-returning picker on its own and checks the intent it finishes with: text
 * input, district path, bank, type, date range, refund request, phone change, city and album.
 * pick() waits for a list row by its text and taps it, and result() asserts the picker finished
 * with RESULT_OK and returns its data. PickerCallersTest reuses both. Tests that need backend data
 * build it through fetch with a Call. The album test installs MediaImages as the media provider,
 * so the album sees three fixed pictures.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.Bank;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.OrderAddInfor;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

/**
 * 返回结果的选择界面：各自把调用者读取的数据交回（输入、地区、银行、类型、日期区间、退款申请、更换手机号、切换城市、相册多选）
 */
public class PickersTest extends BackendTestCase {

	@Test
	public void setInputReturnsTypedTextAndRefusesEmpty() throws Exception {
		Intent it = intent(SetInputActivity.class);
		it.putExtra("name", "邮编");
		// The request code is passed as an extra. The refusal dialog is built from the name extra,
		// so 邮编 becomes 请输入邮编.
		it.putExtra("requestCode", R.id.layout_2);
		Activity input = start(SetInputActivity.class, it).get();
		input.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入邮编", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(input.isFinishing());

		((EditText) input.findViewById(R.id.edittext)).setText(" 266000 ");
		input.findViewById(R.id.title_btn_right).performClick();
		assertEquals("266000", result(input).getStringExtra("data"));
	}

	@Test
	public void selectDistrictWalksDownAndReturnsThePath() throws Exception {
		Intent it = intent(SelectDistrictActivity.class);
		// The walk starts at parent 0 with a count of 0. Both picks happen inside the same
		// activity, which finishes after the second pick.
		it.putExtra("parentid", "0");
		it.putExtra("count", 0);
		it.putExtra("flag", "1");
		Activity picker = start(SelectDistrictActivity.class, it).get();
		pick(picker, "山东省");
		pick(picker, "青岛市");
		Intent back = result(picker);
		// data joins the picked names with commas, while name and id describe only the last step.
		assertEquals("山东省,青岛市", back.getStringExtra("data"));
		assertEquals("青岛市", back.getStringExtra("name"));
		assertEquals("2", back.getStringExtra("id"));
	}

	@Test
	public void bankPickerReturnsTheBank() throws Exception {
		Activity picker = start(BankActivity.class, intent(BankActivity.class)).get();
		final ListView list = (ListView) picker.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// A ListView has no child rows until it is measured and laid out. The 480 by 800 box gives
		// it the second row, which is tapped.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(1).findViewById(R.id.allitem).performClick();
		Bank bank = (Bank) result(picker).getSerializableExtra("bank");
		assertEquals("中国建设银行", bank.getName());
	}

	@Test
	public void selectTypeListsDeliveryTypesForCourierModule() throws Exception {
		Intent it = intent(SelectTypeActivity.class);
		it.putExtra("keytype", "5");
		it.putExtra("keyid", "0");
		Activity picker = start(SelectTypeActivity.class, it).get();
		pick(picker, "食品");
		assertEquals("92", result(picker).getStringExtra("id"));
		assertEquals("食品", result(picker).getStringExtra("name"));
	}

	/** Waits until the list shows the row with this text, then taps it. */
	static void pick(Activity activity, final String text) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// A one-element array lets the anonymous Callable record the position, and -1 means not
		// found yet.
		final int[] position = new int[] { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (list.getAdapter() == null)
					return false;
				// Every row is checked and the last match wins. District rows are compared by
				// name, and other items by their String.valueOf text.
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					if (item instanceof DistrictInfor)
						item = ((DistrictInfor) item).getName();
					if (text.equals(String.valueOf(item)))
						position[0] = i;
				}
				return position[0] >= 0;
			}
		});
		shadowOf(list).performItemClick(position[0]);
	}

	static Intent result(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		// A picker that has not finished, or that finished without RESULT_OK, fails here on an
		// assertion before any data is read.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent();
	}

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
		// Days count both ends: from the 3rd to the 7th is 7 - 3 + 1 = 5.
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

		// The first entry of page 0 of the refund list is the item just sent, with returntype 1
		// and the typed reason.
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
		// button_0 asks for a code. The test waits until the server has recorded one for the new
		// number, then types it in.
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
		// The change reaches both the app's stored user and the backend login, which now accepts
		// the new number with the old password.
		assertEquals("13900000009", app.getUser_2().getUsername());
		assertEquals("13900000009", login("13900000009", "123456").getUsername());
	}

	@Test
	public void cityPickSavesTheCityAndRemembersTheVisit() throws Exception {
		Activity city = start(CityActivity.class, intent(CityActivity.class)).get();
		pick(city, "济南市");
		result(city);
		// The chosen city is saved where BaseActivity reads it: city id 7, with 济南市 as both the
		// city and the district name.
		BaseActivity base = (BaseActivity) city;
		assertEquals("7", base.getCityId());
		assertEquals("济南市", base.getCityName());
		assertEquals("济南市", base.getDistrictName());

		Activity again = start(CityActivity.class, intent(CityActivity.class)).get();
		LinearLayout visits = (LinearLayout) again.findViewById(R.id.layout_0);
		// Reopening lists one visited city, and tapping it also finishes the picker with
		// RESULT_OK.
		assertEquals(1, visits.getChildCount());
		visits.getChildAt(0).performClick();
		result(again);
	}

	@Test
	public void albumReturnsPickedImagesUpToTheLimit() throws Exception {
		// MediaImages is registered under the media authority and the image permission is granted,
		// so the album reads the three fixed pictures.
		Robolectric.setupContentProvider(MediaImages.class, "media");
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		Intent it = intent(AlbumActivity.class);
		it.putExtra("limitCount", 2);
		Activity album = start(AlbumActivity.class, it).get();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Taps go to c, then a, then b. The limit is 2, so b is not added, and the result keeps
		// tap order with c before a.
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
			// Every query gets the same three rows, whatever its uri or selection. Each row has
			// one value, so the projection must name exactly one column or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String name : new String[] { "a", "b", "c" })
				cursor.addRow(new Object[] { "/sdcard/DCIM/" + name + ".jpg" });
			return cursor;
		}

		/**
		 * The remaining operations return null or 0 and store nothing; the album only queries.
		 */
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
		// Cells whose item is null are skipped. The first cell whose day of month matches is
		// tapped, using the default calendar and time zone.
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
		// A day missing from the shown month fails the test instead of tapping nothing.
		throw new AssertionError("no day " + day);
	}

	/** Orders one in-shop set meal paid on delivery (tradetype 1) and returns its item. */
	private OrderGoodListInfor paidOrderItem(final User user) throws Exception {
		// Two backend calls: place the order, then read it back by its pubid to get the item
		// record with its id.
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
