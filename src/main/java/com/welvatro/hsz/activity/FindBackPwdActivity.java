/*
 * Resets a forgotten login or payment password through a phone verification code. The code button
 * only sends codeGet. The submit button checks the four fields locally and sends codeVerify, and
 * only a successful verify triggers passwordReset with the username and password captured at
 * submit time. Each request shows a progress dialog that is closed when it returns, and server or
 * network failures are reported by dialog. A successful reset may update the stored auto-login
 * password and then finishes the screen.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 找回密码：type "1"登录密码，"2"支付密码。
 * 手机号取验证码，验证码通过后重设密码
 */
public class FindBackPwdActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText phoneEditText;
	private EditText codeEditText;
	private EditText pwdEditText;
	private EditText againEditText;
	private Button codeButton;
	private Button button;

	/**
	 * "2" means payment password; any other value, including null, is treated as the login
	 * password, both in the title and when deciding whether to update stored credentials. It is
	 * passed unchanged to passwordReset.
	 */
	private String type;
	/**
	 * Username and password are captured on submit rather than read again in the callbacks, so
	 * edits made while codeVerify is pending do not change what passwordReset sends.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findbackpwd);
		super.onCreate(savedInstanceState);
		// 已登录时默认为自己的手机号
		User user = hm_lshApplication.getInstance().getUser_2();
		// The prefill is only a default; the user can edit it, and the field's value is what gets
		// sent.
		if (user != null)
			phoneEditText.setText(user.getUsername());
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		phoneEditText = (EditText) findViewById(R.id.edittext_0);
		codeEditText = (EditText) findViewById(R.id.edittext_1);
		pwdEditText = (EditText) findViewById(R.id.edittext_2);
		againEditText = (EditText) findViewById(R.id.edittext_3);
		codeButton = (Button) findViewById(R.id.button_0);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("2".equals(type) ? "找回支付密码" : "找回登录密码");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		codeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEditText.getText().toString().trim();
				if (isNull(phone)) {
					showTextDialog("请输入手机号");
					return;
				}
				getNetWorker().codeGet(phone);
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				username = phoneEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				password = pwdEditText.getText().toString().trim();
				String again = againEditText.getText().toString().trim();
				if (isNull(username)) {
					showTextDialog("请输入手机号");
					return;
				}
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入新密码");
					return;
				}
				// Both values are trimmed, so surrounding spaces are ignored; an empty
				// confirmation fails here because the new password is already known to be
				// non-empty.
				if (!password.equals(again)) {
					showTextDialog("两次输入的密码不一致");
					return;
				}
				// 先验证验证码，通过后再重设密码
				getNetWorker().codeVerify(username, code);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CODE_GET:
			showProgressDialog("正在发送验证码");
			break;
		// Verify and reset share one message, so the two chained requests look like a single
		// submission.
		case CODE_VERIFY:
		case PASSWORD_RESET:
			showProgressDialog("正在提交");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CODE_GET:
		case CODE_VERIFY:
		case PASSWORD_RESET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		case CODE_VERIFY:
			// Second step of the chain: runs only after the server accepts the code, using the
			// values captured on submit.
			getNetWorker().passwordReset(username, type, password);
			break;
		case PASSWORD_RESET:
			// 找回的是自己的登录密码时，自动登录用的密码也跟着改
			if (!"2".equals(type) && username.equals(XtomSharedPreferencesUtil.get(mContext, "username")))
				XtomSharedPreferencesUtil.save(mContext, "password", password);
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CODE_GET:
		case CODE_VERIFY:
		case PASSWORD_RESET:
			// Each step reports the server message; a rejected verify never reaches passwordReset.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CODE_GET:
			showTextDialog("获取验证码失败，请稍后重试");
			break;
		case CODE_VERIFY:
		case PASSWORD_RESET:
			showTextDialog("重设密码失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
