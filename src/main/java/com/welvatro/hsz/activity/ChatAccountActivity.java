/*
 * Transfers money from the user's balance to another client, whose id arrives as the
 * "to_client_id" extra. The button checks the amount and the payment password locally, then sends
 * one accountTransfer request. A progress dialog covers the request, success shows a toast and
 * closes, and a failed fetch shows a fixed message.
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

import xtom.frame.util.XtomToastUtil;

/**
 * 转账：从账户余额转给聊天对方（to_client_id），需支付密码
 */
public class ChatAccountActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText moneyEditText;
	private EditText pwdEditText;
	private Button button;

	/**
	 * Read once in getExras and sent as is; getStringExtra gives null if the caller did not supply
	 * it.
	 */
	private String to_client_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chataccount);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		to_client_id = mIntent.getStringExtra("to_client_id");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		moneyEditText = (EditText) findViewById(R.id.edittext);
		pwdEditText = (EditText) findViewById(R.id.edittext_0);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("转账");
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
				String money = moneyEditText.getText().toString().trim();
				// The password is trimmed like the amount, so leading or trailing spaces are not
				// sent.
				String pwd = pwdEditText.getText().toString().trim();
				if (isNull(money)) {
					showTextDialog("请输入转账金额");
					return;
				}
				// Same parse rule as the amount: "abc", "0" and "-1" all end here, and this check
				// comes before the password check, so a bad amount is reported first.
				double m;
				try {
					m = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					m = 0;
				}
				if (m <= 0) {
					showTextDialog("请输入正确的转账金额");
					return;
				}
				if (isNull(pwd)) {
					showTextDialog("请输入支付密码");
					return;
				}
				String token = hm_lshApplication.getInstance().getUser_2().getToken();
				// The amount is sent as the trimmed text, not the parsed number.
				getNetWorker().accountTransfer(token, to_client_id, money, pwd);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ACCOUNT_TRANSFER:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ACCOUNT_TRANSFER:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ACCOUNT_TRANSFER:
			XtomToastUtil.showShortToast(mContext, "转账成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ACCOUNT_TRANSFER:
			// The message is fixed and does not include the reason for the failure.
			showTextDialog("转账失败");
			break;
		default:
			break;
		}
	}
}
