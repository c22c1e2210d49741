/*
 * Drives three pop-up widgets under Robolectric and checks the values they hand back. The first is
 * a filter drop-down, through its list rows and item-click listener. The second is a date/time
 * dialog that writes into a TextView. The third is a pair of wheels in ApplyKuaiDiActivity's
 * working-hours pop-up that write a start–end range. Pop-ups are found through latestWindow, which
 * takes the newest root view held by the window manager, so it must be called right after a pop-up
 * is shown and the main looper idled. touch feeds single-pointer motion events so the wheel drags
 * go through the views' own touch handling.
 */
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ApplyKuaiDiActivity;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.util.DateTimePickerDialogUtil;
import com.welvatro.hsz.view.wheelview.WheelView;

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
		// Row 0 is built with true and row 1 with false; the assertions below expect the check
		// image visible on the first and invisible on the second.
		items.add(new PopItem("购买数量", "2", true));
		items.add(new PopItem("浏览最多", "3", false));
		TuiJianPopupMenu menu = new TuiJianPopupMenu(activity);
		menu.setitems(items);
		// A one-element array lets the anonymous listener hand its result back to the test method.
		final Object[] picked = new Object[1];
		menu.setlistviewclick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				picked[0] = parent.getItemAtPosition(position);
			}
		});
		menu.showAsDropDown(anchor);
		// Idling runs posted work so the drop-down's window is attached before latestWindow reads
		// it.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) latestWindow().findViewById(R.id.listview);
		// Rows are built straight from the adapter with no convert view, so they can be checked
		// without laying out the list.
		View checkedRow = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, checkedRow.findViewById(R.id.imageview).getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("浏览最多", ((TextView) row.findViewById(R.id.textview)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageview).getVisibility());
		list.performItemClick(row, 1, 1);
		// assertSame requires the listener to receive the very PopItem that was passed in, not an
		// equal copy.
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
		// DatePicker months count from 0, so May in "2024-05-06" reads back as 4.
		assertEquals(4, date.getMonth());
		assertEquals(7, (int) time.getCurrentHour());
		// Month 11 is December, which is why "2024-12-31" is expected.
		date.updateDate(2024, 11, 31);
		time.setCurrentHour(23);
		time.setCurrentMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled after the click so any write the dialog posts has run before the
		// text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("2024-12-31 23:05", text.getText().toString());
	}

	@Test
	public void workingHoursWheelsWriteBackStartAndEnd() throws Exception {
		Activity activity = start(ApplyKuaiDiActivity.class, intent(ApplyKuaiDiActivity.class)).get();
		activity.findViewById(R.id.laytime).performClick();
		ShadowLooper.idleMainLooper();
		View pop = latestWindow();
		WheelView start = (WheelView) pop.findViewById(R.id.listview1);
		WheelView end = (WheelView) pop.findViewById(R.id.listview);
		// One wheel row is taken as 40dp in pixels; for example, density 1.5 gives h = 60, so 8 *
		// h = 480.
		int h = (int) (40 * activity.getResources().getDisplayMetrics().density);
		// 开始时间从1点往上拖7格到8点；结束时间先点下面一格（2点），再往上拖15格到17点
		touch(start, MotionEvent.ACTION_DOWN, 8 * h);
		touch(start, MotionEvent.ACTION_MOVE, h);
		touch(start, MotionEvent.ACTION_UP, h);
		// A down and up at the same point, halfway through a row (3.5 rows), counts as a tap; the
		// assertion expects it to select item 2.
		touch(end, MotionEvent.ACTION_DOWN, 3 * h + h / 2);
		touch(end, MotionEvent.ACTION_UP, 3 * h + h / 2);
		assertEquals(2, end.getCurrentItem());
		// Dragging from 20h up to 5h moves 15 rows, so item 2 becomes 2 + 15 = 17, matching the
		// "17:00" expected below.
		touch(end, MotionEvent.ACTION_DOWN, 20 * h);
		touch(end, MotionEvent.ACTION_MOVE, 5 * h);
		touch(end, MotionEvent.ACTION_UP, 5 * h);
		pop.findViewById(R.id.ok).performClick();
		assertEquals("08:00--17:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
	}

	/** 最后显示的窗口（弹框）的根视图 */
	private static View latestWindow() throws Exception {
		// WindowManagerGlobal keeps the root view of each added window in mViews in the order they
		// were added, so the last entry is the newest window.
		List<View> roots = ReflectionHelpers.getField(
				ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"),
				"mViews");
		// If no window has been added, the list is empty and this throws.
		return roots.get(roots.size() - 1);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; x is fixed at 10, and only y matters to
		// the wheels.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled after dispatch because it came from MotionEvent's pool.
		event.recycle();
	}
}
