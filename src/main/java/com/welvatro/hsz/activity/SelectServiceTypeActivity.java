/*
 * Lets the user pick one of three service kinds from a radio group and a service date and time.
 * The chosen kind goes back to the calling screen as the "type" result extra and the date and time
 * as "time". setListener first moves the shared time Calendar to the next whole hour and shows it.
 * Tapping the time text runs a date dialog and then a time dialog, both writing into that
 * Calendar. The confirm button maps the checked radio id to a code and returns the displayed time
 * text as it stands.
 */
package com.welvatro.hsz.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

/**
 * 选择服务方式和服务时间：返回"type"（1上门服务、2到店消费、3人人快递）和"time"
 */
public class SelectServiceTypeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RadioGroup radioGroup;
	private TextView text_time;
	private Button button;

	/** 服务时间，默认一小时后 */
	private Calendar time = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectservicetype);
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
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		text_time = (TextView) findViewById(R.id.textview);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("服务类型");
		right.setVisibility(View.INVISIBLE);
		// kind_0 is checked up front and maps through the default branch below to "1".
		radioGroup.check(R.id.kind_0);
		// Rounds to the next whole hour. At 14:37, adding an hour gives 15:37 and setting the
		// minutes gives 15:00. Seconds are left as they are, but the shown format has none.
		time.add(Calendar.HOUR_OF_DAY, 1);
		time.set(Calendar.MINUTE, 0);
		showTime();
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type;
				// Only kind_1 and kind_2 are matched by id. kind_0, or no checked button, falls to
				// "1".
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.kind_1:
					type = "2";
					break;
				case R.id.kind_2:
					type = "3";
					break;
				default:
					type = "1";
					break;
				}
				Intent it = new Intent();
				it.putExtra("type", type);
				it.putExtra("time", text_time.getText().toString());
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	/** 先选日期，再选时间 */
	private void pickDate() {
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker and Calendar both count months from zero, so the value passes
				// straight through. The hour and minute keep their old values until the time
				// dialog sets them.
				time.set(year, month, day);
				new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						time.set(Calendar.HOUR_OF_DAY, hour);
						time.set(Calendar.MINUTE, minute);
						showTime();
					}
				}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
			}
		}, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH))
				.show();
	}

	private void showTime() {
		text_time.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
				.format(time.getTime()));
	}

	/**
	 * This screen starts no network tasks, so the four framework callbacks have nothing to handle.
	 */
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
