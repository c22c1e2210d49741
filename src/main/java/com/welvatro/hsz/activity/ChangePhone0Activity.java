/*
 * Shows the linked phone number read-only and lets the user change it. The number arrives in the
 * "username" extra of the starting intent. Pressing "修改" opens ChangePhoneActivity with flag "2"
 * and waits for its result. On success, the new number is saved to shared preferences, put into
 * the "data" extra, returned to this screen's caller, and the screen closes.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 功能:显示已关联的手机号,并可跳转修改
 */
public class ChangePhone0Activity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;

	private EditText editText;

	/**
	 * Holds the displayed number: first from the incoming extra, then from the number
	 * ChangePhoneActivity returns.
	 */
	private String username;

	@Override
	protected void getExras() {
		username = mIntent.getStringExtra("username");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// editText and username are assigned only in findView and getExras, so the two lines after
		// super.onCreate rely on that call having run both.
		setContentView(R.layout.activity_changephone0);
		super.onCreate(savedInstanceState);
		editText.setText(username);
		editText.setEnabled(false);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void setListener() {
		title.setText("关联手机号");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setText("修改");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, ChangePhoneActivity.class);
				it.putExtra("flag", "2");
				// R.id.layout 用作请求码
				startActivityForResult(it, R.id.layout);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout:
				// Only a RESULT_OK reply with this request code gets here. The new number is read
				// from the "data" extra and stored under the "username" key. The incoming intent
				// is reused to carry the number back before finishing.
				username = data.getStringExtra("data");
				XtomSharedPreferencesUtil.save(mContext, "username", username);
				editText.setText(username);
				mIntent.putExtra("data", username);
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * These network callbacks are left empty because this screen starts no network task of its
	 * own.
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedCode) {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}
}
