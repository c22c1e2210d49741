/*
 * Signs the user in with a phone number and password, prefilling the last saved username.
 * Submitting with both fields non-empty sends clientLogin. On success, the first returned User
 * becomes the application's current user, and the credentials and an auto-login flag are written
 * to shared preferences. The main screen is then reopened with CLEAR_TOP and this screen finishes.
 * A progress dialog covers the request, and a network failure is reported by dialog.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button button;

	/**
	 * Kept from the last submit, so the success callback saves exactly the values that were sent.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		// Only the username is restored from preferences; the password field starts empty.
		usernameEditText.setText(XtomSharedPreferencesUtil.get(mContext, "username"));
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("登录");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				username = usernameEditText.getText().toString().trim();
				password = passwordEditText.getText().toString().trim();
				// The phone number is checked before the password, so with both empty only the
				// phone prompt is shown.
				if (isNull(username)) {
					showTextDialog("请输入手机号");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入密码");
					return;
				}
				getNetWorker().clientLogin(username, password);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_LOGIN:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			User user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// Saved as the string "true" next to the credentials.
			XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "true");
			hm_lshApplication.getInstance().setUser(user);
			// 主页在onCreate里登录聊天、按用户显示各页：重新打开主页（在它之上的界面一并关闭）
			Intent it = new Intent(mContext, MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_LOGIN:
			showTextDialog("登录失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
