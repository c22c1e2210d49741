/*
 * Builds and shows a dialog holding a date picker and a 24-hour time picker, both seeded from a
 * parsed time. On confirm it writes the picked minute back to the TextView in the same format it
 * parses. The one Calendar is shared with the click listener, which overwrites its fields before
 * formatting.
 */
package com.welvatro.hsz.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvatro.hsz.R;

/**
 * 日期时间选择对话框：确定后把"yyyy-MM-dd HH:mm"写进给定的TextView。
 * 初始时间依次取构造时给的时间、TextView里已有的时间、当前时间
 */
public class DateTimePickerDialogUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private Activity activity;
	private String initDateTime;

	public DateTimePickerDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * TimePicker's hour and minute setters are deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public AlertDialog dateTimePicKDialog(final TextView inputText) {
		final Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
		String init = initDateTime != null ? initDateTime : inputText.getText().toString();
		try {
			// Any parse failure, such as empty text or text like "14:30" with no date part, leaves
			// the Calendar at the current time.
			calendar.setTime(format.parse(init));
		} catch (Exception e) {
			// 没有可用的初始时间：用当前时间
		}
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		// Calendar months and DatePicker months both count from 0, so the month passes straight
		// through.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(activity).setTitle("选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds and milliseconds keep whatever the Calendar held, but the format
						// drops them, so the written text is unaffected.
						calendar.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						inputText.setText(new SimpleDateFormat(FORMAT, Locale.getDefault())
								.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
