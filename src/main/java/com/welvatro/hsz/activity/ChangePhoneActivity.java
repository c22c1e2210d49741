/*
 * Changes the bound phone number through a chain of requests. The code button runs CLIENT_VERIFY
 * and, on its success, CODE_GET for the same number, then starts a 60 second lockout. The submit
 * button runs CODE_VERIFY, whose success sends MOBILE_CHANGE with the verified number. Each step
 * starts from the previous step's success callback, and the later steps take the number from the
 * finished task's parameters, not from the text field.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 更换绑定手机号：新号码须未注册，短信验证码验证后更换，以"data"返回新号码
 */
public class ChangePhoneActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_phone;
	private EditText edit_code;
	private Button button_code;
	private Button button;

	/** 已验证、正在更换的号码 */
	private String phone;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changephone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch the button after the screen is
		// gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		edit_phone = (EditText) findViewById(R.id.edittext);
		edit_code = (EditText) findViewById(R.id.edittext_0);
		button_code = (Button) findViewById(R.id.button_0);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("更换手机号");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For an invalid number getPhone has already shown a dialog, so null just ends the
				// click.
				String username = getPhone();
				if (username != null)
					getNetWorker().clientVerify(username, "1");
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = getPhone();
				if (username == null)
					return;
				String code = edit_code.getText().toString().trim();
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				getNetWorker().codeVerify(username, code);
			}
		});
	}

	/** 输入的手机号，不是11位时提示并返回null */
	private String getPhone() {
		String username = edit_phone.getText().toString().trim();
		// Only the length is checked: exactly 11 characters after trimming, with no check that
		// they are digits.
		if (username.length() != 11) {
			showTextDialog("请输入正确的手机号");
			return null;
		}
		return username;
	}

	/** 60秒后才能再次获取验证码 */
	private void startCountDown() {
		button_code.setEnabled(false);
		// The timer runs 60000 ms in 1000 ms steps. Integer division shows, for example, 59800 ms
		// left as "59秒后重发". The button stays disabled until onFinish, so a second timer can't
		// start meanwhile.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button_code.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				button_code.setEnabled(true);
				button_code.setText("获取验证码");
			}
		}.start();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_VERIFY:
		case CODE_GET:
			showProgressDialog("正在获取验证码...");
			break;
		case CODE_VERIFY:
		case MOBILE_CHANGE:
			showProgressDialog("正在提交...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_VERIFY:
		case CODE_GET:
		case CODE_VERIFY:
		case MOBILE_CHANGE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		User user = hm_lshApplication.getInstance().getUser_2();
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_VERIFY:
			getNetWorker().codeGet(netTask.getParams().get("username"));
			break;
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			startCountDown();
			break;
		case CODE_VERIFY:
			// MOBILE_CHANGE needs the user's token, so without a logged-in user this step opens
			// the login and sends nothing.
			if (user == null) {
				ToLogin.showLogin(mContext);
				break;
			}
			phone = netTask.getParams().get("username");
			getNetWorker().mobileChange(user.getToken(), phone);
			break;
		case MOBILE_CHANGE:
			// The new number is written into the stored user before the result is returned, so
			// both the app and the caller see it.
			user.setUsername(phone);
			hm_lshApplication.getInstance().setUser(user);
			Intent it = new Intent();
			it.putExtra("data", phone);
			setResult(RESULT_OK, it);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_VERIFY:
		case CODE_GET:
			showTextDialog("获取验证码失败");
			break;
		case CODE_VERIFY:
		case MOBILE_CHANGE:
			showTextDialog("更换失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
