/*
 * Shows a month grid for choosing a check-in and a check-out date within the current month and the
 * next five. Both dates come back as yyyy-MM-dd strings, plus an inclusive day count. showMonth
 * rebuilds cells for the displayed month offset, and CellAdapter paints each cell from cells,
 * start, end and today. The grid click handler updates start and end, then refreshes the adapter
 * and the summary text. Day counts go through dayNumber so that local clock shifts do not skew
 * them.
 */
package com.welvatro.hsz.activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.view.timesquare.CalendarCellDecorator;
import com.welvatro.hsz.view.timesquare.CalendarCellView;
import com.welvatro.hsz.view.timesquare.SampleDecorator;

/**
 * 选择入住和离开日期：先点入住日，再点其后的离开日（点在入住日当天或之前则重选入住日）。
 * 返回"startdate"、"enddate"（yyyy-MM-dd）和"days"（含首尾的日期数，住的晚数为days-1）
 */
public class SelectTimeActivity extends BaseActivity {
	/** 可选到几个月后 */
	private static final int MONTHS = 6;

	private ImageButton left;
	private Button right;
	private TextView title;
	private Button prev;
	private Button next;
	private TextView text_month;
	private LinearLayout layout_week;
	private GridView gridView;
	private TextView text_select;
	private Button button;

	/**
	 * decorate is called on each dated cell with status "1" for the start, "2" for the end and ""
	 * otherwise. getView then sets the text colour and background after it.
	 */
	private CalendarCellDecorator decorator = new SampleDecorator();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/** 今天零点 */
	private Calendar today;
	/** 显示的月份：相对本月的偏移 */
	private int month;
	/** 当前月格子里的日期，月初前的空格为null */
	private ArrayList<Date> cells = new ArrayList<Date>();
	/**
	 * Both hold midnight Dates taken from cells. end is set only when a later date is tapped after
	 * start, so a non-null end always comes with a non-null, earlier start.
	 */
	private Date start;
	private Date end;
	private CellAdapter adapter = new CellAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selecttime);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		prev = (Button) findViewById(R.id.button_0);
		next = (Button) findViewById(R.id.button_1);
		text_month = (TextView) findViewById(R.id.textview_0);
		layout_week = (LinearLayout) findViewById(R.id.layout_0);
		gridView = (GridView) findViewById(R.id.gridview);
		text_select = (TextView) findViewById(R.id.textview_1);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("选择日期");
		right.setVisibility(View.INVISIBLE);
		// Zeroing the time fields makes today equal to the Date in today's cell. Later before()
		// checks then treat today as selectable and only earlier days as past.
		today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// One equal-weight column per weekday, starting with Sunday, to match the Sunday-first
		// padding in showMonth.
		for (String week : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			TextView text = new TextView(mContext);
			text.setText(week);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.GRAY);
			layout_week.addView(text, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		gridView.setAdapter(adapter);
		showMonth();
		showSelect();

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// month stays within 0..MONTHS-1, the same bounds showMonth uses to enable the two
				// buttons.
				if (month > 0) {
					month--;
					showMonth();
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (month < MONTHS - 1) {
					month++;
					showMonth();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Date date = cells.get(position);
				// Blank padding cells and days before today are ignored and leave the selection
				// unchanged.
				if (date == null || date.before(today.getTime()))
					return;
				// A tap starts a new range when nothing is chosen yet, when a full range already
				// exists, or when it falls on or before start. Otherwise it closes the range.
				// Example: with start on the 5th, tapping the 3rd makes the 3rd the start. Tapping
				// the 8th then sets end to the 8th. Tapping the 10th restarts with start on the
				// 10th and no end.
				if (start == null || end != null || !date.after(start)) {
					start = date;
					end = null;
				} else {
					end = date;
				}
				adapter.notifyDataSetChanged();
				showSelect();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (start == null) {
					showTextDialog("请选择入住日期");
					return;
				}
				if (end == null) {
					showTextDialog("请选择离开日期");
					return;
				}
				Intent it = new Intent();
				it.putExtra("startdate", format.format(start));
				it.putExtra("enddate", format.format(end));
				// The count includes both ends: the 5th to the 8th gives 8 - 5 + 1 = 4, while the
				// summary text shows 3 nights.
				it.putExtra("days", (int) (dayNumber(end) - dayNumber(start) + 1));
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	/** 日期的天序号（与时区、夏令时无关），用于数天数 */
	private static long dayNumber(Date date) {
		// Copies the local year, month and day onto a cleared UTC calendar, so every time field is
		// zero. Every UTC day is exactly 24 hours long, so the division is exact. Local midnights
		// can be 23 or 25 hours apart across a daylight-saving change, which would throw off a
		// plain millisecond difference.
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
				local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}

	private void showMonth() {
		// Day 1 is set before adding the offset so the month step cannot clamp. From 31 January,
		// adding one month to the 31st would give February's last day; from the 1st it gives 1
		// February.
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, month);
		text_month.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1)
				+ "月");
		cells.clear();
		// Adds one null per weekday before the month's first day. DAY_OF_WEEK counts from SUNDAY =
		// 1, so a month starting on Wednesday (4) gets three blanks.
		for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++)
			cells.add(null);
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days; i++) {
			// Each Date is a local midnight because first was cloned from today. As a result,
			// equals() against start and end in the adapter matches by day, even after switching
			// months.
			cells.add(first.getTime());
			first.add(Calendar.DAY_OF_MONTH, 1);
		}
		prev.setEnabled(month > 0);
		next.setEnabled(month < MONTHS - 1);
		adapter.notifyDataSetChanged();
	}

	private void showSelect() {
		String text = "入住：" + (start == null ? "请选择" : format.format(start));
		text += "    离开：" + (end == null ? "请选择" : format.format(end));
		// The nights shown here are the day difference without the +1 used in the returned "days".
		if (start != null && end != null)
			text += "    共" + (dayNumber(end) - dayNumber(start)) + "晚";
		text_select.setText(text);
	}

	/** 日历格子：CalendarCellView，由SampleDecorator写上日子和入住、离开 */
	private class CellAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			return cells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused views already carry the centring and the fixed row height, so these are set
			// only on newly created cells.
			CalendarCellView cell = convertView == null ? new CalendarCellView(mContext)
					: (CalendarCellView) convertView;
			if (convertView == null) {
				cell.setGravity(Gravity.CENTER);
				cell.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, dp(52)));
			}
			Date date = cells.get(position);
			if (date == null) {
				cell.setText("");
				cell.setBackgroundColor(Color.TRANSPARENT);
				return cell;
			}
			String status = "";
			// start is tested first; end cannot equal start because it is always after it.
			if (date.equals(start))
				status = "1";
			else if (date.equals(end))
				status = "2";
			decorator.decorate(cell, date, status);
			boolean past = date.before(today.getTime());
			boolean chosen = status.length() > 0;
			// True only strictly between start and end; the two endpoints are painted as chosen
			// instead.
			boolean inside = start != null && end != null && date.after(start)
					&& date.before(end);
			// The past colour is tested first, so it wins over the chosen colour.
			cell.setTextColor(past ? Color.LTGRAY : chosen ? Color.WHITE : Color.DKGRAY);
			cell.setBackgroundColor(chosen ? getResources().getColor(R.color.main_p1)
					: inside ? 0x33FF6A00 : Color.TRANSPARENT);
			return cell;
		}

		private int dp(int value) {
			// Converts dp to pixels by screen density. For example, 52 dp at density 2.0 is 104
			// px, and the cast drops any fraction.
			return (int) (value * getResources().getDisplayMetrics().density);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
