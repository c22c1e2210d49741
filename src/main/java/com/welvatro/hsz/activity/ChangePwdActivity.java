/*
 * Changes the login or the payment password, chosen by the keytype extra. The button checks the
 * old, new and repeated passwords in order, then sends PASSWORD_SAVE with the current user's
 * token. The new password is kept in a field because the success callback needs it after the click
 * has returned. Server rejections and failed requests each end in a dialog, while success shows
 * the server's message and closes.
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

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 修改密码：keytype "1"登录密码，"2"支付密码
 */
public class ChangePwdActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText oldEditText;
	private EditText newEditText;
	private EditText againEditText;
	private Button button;

	private String keytype;
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changepwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		// Only "2" selects the payment password title; any other value, null included, shows the
		// login password title. keytype is sent to the server unchanged.
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		oldEditText = (EditText) findViewById(R.id.edittext_0);
		newEditText = (EditText) findViewById(R.id.edittext_1);
		againEditText = (EditText) findViewById(R.id.edittext_2);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("2".equals(keytype) ? "修改支付密码" : "修改登录密码");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldEditText.getText().toString().trim();
				// All three inputs are trimmed, so surrounding spaces are neither checked nor
				// sent.
				newPassword = newEditText.getText().toString().trim();
				String again = againEditText.getText().toString().trim();
				if (isNull(oldPassword)) {
					showTextDialog("请输入原密码");
					return;
				}
				if (isNull(newPassword)) {
					showTextDialog("请输入新密码");
					return;
				}
				if (isNull(again)) {
					showTextDialog("请再次输入新密码");
					return;
				}
				// The new password must match its repeat exactly after trimming. The old password
				// is checked only on the server.
				if (!newPassword.equals(again)) {
					showTextDialog("两次输入的密码不一致");
					return;
				}
				String token = hm_lshApplication.getInstance().getUser_2().getToken();
				getNetWorker().passwordSave(token, keytype, oldPassword, newPassword);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case PASSWORD_SAVE:
			showProgressDialog("正在提交");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case PASSWORD_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case PASSWORD_SAVE:
			// 登录密码改了，自动登录用的密码也跟着改
			if ("1".equals(keytype))
				XtomSharedPreferencesUtil.save(mContext, "password", newPassword);
			// The toast text comes from the server response.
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
		case PASSWORD_SAVE:
			// A rejection by the server shows its own message, unlike the fixed text used for a
			// failed request below.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case PASSWORD_SAVE:
			showTextDialog("修改密码失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
