package com.welvatro.hsz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.util.DateTimePickerDialogUtil;
import com.welvatro.hsz.view.wheelview.WheelView;
import com.welvatro.hsz.view.wheelview.adapter.WheelViewAdapter;

/**
 * 筛选下拉框把点中的那一项交给调用者；时间选择框、滚轮把选中的值交回
 */
public class WidgetsTest extends BackendTestCase {

	@Test
	public void filterPickReachesListenerWithItsItem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		ArrayList<PopItem> items = new ArrayList<PopItem>();
		items.add(new PopItem("购买数量", "2", true));
		items.add(new PopItem("浏览最多", "3", false));
		TuiJianPopupMenu menu = new TuiJianPopupMenu(activity);
		menu.setitems(items);
		final Object[] picked = new Object[1];
		menu.setlistviewclick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				picked[0] = parent.getItemAtPosition(position);
			}
		});
		menu.showAsDropDown(anchor);
		ShadowLooper.idleMainLooper();
		List<View> roots = ReflectionHelpers.getField(
				ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"),
				"mViews");
		ListView list = (ListView) roots.get(roots.size() - 1).findViewById(R.id.listview);
		View checkedRow = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, checkedRow.findViewById(R.id.imageview).getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("浏览最多", ((TextView) row.findViewById(R.id.textview)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageview).getVisibility());
		list.performItemClick(row, 1, 1);
		assertSame(items.get(1), picked[0]);
	}

	@Test
	public void dateTimePickerWritesChosenValue() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(activity);
		text.setText("2024-05-06 07:08");
		AlertDialog dialog = new DateTimePickerDialogUtil(activity, null).dateTimePicKDialog(text);
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datepicker);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
		assertEquals(4, date.getMonth());
		assertEquals(7, (int) time.getCurrentHour());
		date.updateDate(2024, 11, 31);
		time.setCurrentHour(23);
		time.setCurrentMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2024-12-31 23:05", text.getText().toString());
	}

	@Test
	public void wheelDragAndTapChangeCurrentItem() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		activity.setContentView(wheel);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new Hours(activity));
		wheel.setCurrentItem(30);
		assertEquals(23, wheel.getCurrentItem());
		wheel.setCurrentItem(1);
		int h = (int) (40 * activity.getResources().getDisplayMetrics().density);
		touch(wheel, MotionEvent.ACTION_DOWN, 3 * h);
		touch(wheel, MotionEvent.ACTION_MOVE, h);
		touch(wheel, MotionEvent.ACTION_UP, h);
		assertEquals(3, wheel.getCurrentItem());
		touch(wheel, MotionEvent.ACTION_DOWN, h / 2);
		touch(wheel, MotionEvent.ACTION_UP, h / 2);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("1点", ((TextView) wheel.getChildAt(2)).getText().toString());
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** 0点到23点 */
	private static class Hours implements WheelViewAdapter {
		private Activity activity;

		Hours(Activity activity) {
			this.activity = activity;
		}

		public int getItemsCount() {
			return 24;
		}

		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView text = new TextView(activity);
			text.setText(index + "点");
			return text;
		}

		public View getEmptyItem(View convertView, ViewGroup parent) {
			return new TextView(activity);
		}

		public void registerDataSetObserver(android.database.DataSetObserver observer) {
		}

		public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
		}
	}
}
