/*
 * Generic one-field input screen. The caller passes a label, an initial value and its own request
 * code, and gets the trimmed text back as "data". The request code only chooses the keyboard type.
 * The title bar's right button becomes the confirm action.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

/**
 * 输入一项内容：标题为name，预填value，确定后以"data"返回。
 * requestCode（调用者的控件id）决定输入类型：电话、数字或文字
 */
public class SetInputActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;

	private String name;
	private String value;
	/**
	 * Defaults to 0 when the extra is absent, which lands in the plain-text branch below.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setinput);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		value = mIntent.getStringExtra("value");
		requestCode = mIntent.getIntExtra("requestCode", 0);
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
		title.setText(name);
		editText.setHint("请输入" + name);
		// Compares against layout ids from the calling screens. layout_1 gets the phone keyboard,
		// layout3 and layout_2 digits only, and linearlayout digits with a decimal point. Anything
		// else gets plain text.
		switch (requestCode) {
		case R.id.layout_1:// 电话、联系方式
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.layout3:// 银行卡号
		case R.id.layout_2:// 邮编
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.linearlayout:// 申请面积
			editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		default:
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		if (!isNull(value)) {
			editText.setText(value);
			// Puts the cursor after the prefilled text so typing continues from the end.
			editText.setSelection(value.length());
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the empty check, so input of only spaces is refused and
				// surrounding spaces are never returned.
				String data = editText.getText().toString().trim();
				if (isNull(data)) {
					showTextDialog("请输入" + name);
					return;
				}
				// Closes the soft keyboard attached to the input before the screen finishes.
				mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				Intent it = new Intent();
				it.putExtra("data", data);
				setResult(RESULT_OK, it);
				finish();
			}
		});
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
