/*
 * Tops up the user's account balance by Alipay or UnionPay. A tap on the button checks the amount,
 * then asks the server for a trade of keytype "1" on the chosen channel; the success callback
 * hands the returned trade to the matching payment SDK. Alipay runs on a worker thread and reports
 * back through a main-looper handler, while UnionPay reports through onActivityResult; a success
 * on either shows a toast and closes the screen. Every network callback here reacts only to ALIPAY
 * and UNIONPAY tasks, with a progress dialog shown before the reply and dismissed after it.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.alipay.Result;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.AlipayTrade;
import com.welvatro.hsz.module.UnionTrade;

import xtom.frame.util.XtomToastUtil;

/**
 * 账户充值：支付宝或银联
 */
public class ChargeMoneyActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText moneyEditText;
	/**
	 * Checked means Alipay; anything else, including neither option being checked, falls through
	 * to UnionPay.
	 */
	private RadioButton alipayButton;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chargemoney);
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
		moneyEditText = (EditText) findViewById(R.id.edittext);
		alipayButton = (RadioButton) findViewById(R.id.radiobutton_0);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("充值");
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
				// The text is trimmed first, so input made only of spaces counts as empty and
				// stops with a prompt before any parsing.
				String money = moneyEditText.getText().toString().trim();
				if (isNull(money)) {
					showTextDialog("请输入充值金额");
					return;
				}
				// A non-numeric entry such as "abc" makes parseDouble throw, and m becomes 0, so
				// it gets the same rejection as "0" or "-5".
				double m;
				try {
					m = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					m = 0;
				}
				if (m <= 0) {
					showTextDialog("请输入正确的充值金额");
					return;
				}
				// The server receives the trimmed text rather than the parsed double, so "10.50"
				// is sent exactly as typed.
				String token = hm_lshApplication.getInstance().getUser_2().getToken();
				// 充值的keytype为"1"，没有订单号
				if (alipayButton.isChecked())
					getNetWorker().alipay(token, "1", "", money);
				else
					getNetWorker().unionpay(token, "1", "", money);
			}
		});
	}

	/** 支付宝在子线程付款，结果回到主线程 */
	private void alipay(final String orderInfo) {
		// The handler is bound to the main looper, so the result posted from the worker thread can
		// touch views and call finish.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// pay blocks until the Alipay flow returns, which is why it runs off the main
				// thread.
				final String raw = new AliPay(ChargeMoneyActivity.this, handler).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The raw string is parsed into a status; 9000 is treated as success, and
						// any other status shows the result text in a dialog.
						Result result = new Result(raw);
						if (result.getResultStatus() == 9000) {
							XtomToastUtil.showShortToast(mContext, "充值成功");
							finish();
						} else
							showTextDialog(result.getResult());
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 银联支付控件的结果：success、fail、cancel
		if (data == null || data.getExtras() == null)
			return;
		String str = data.getExtras().getString("pay_result");
		if ("success".equalsIgnoreCase(str)) {
			XtomToastUtil.showShortToast(mContext, "充值成功");
			finish();
		} else if ("fail".equalsIgnoreCase(str)) {
			showTextDialog("支付失败！");
		} else if ("cancel".equalsIgnoreCase(str)) {
			showTextDialog("您取消了支付");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALIPAY:
		case UNIONPAY:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALIPAY:
		case UNIONPAY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALIPAY:
			// Only the first trade in the array is used, and its signed string is what the Alipay
			// SDK pays.
			AlipayTrade trade = ((HemaArrayResult<AlipayTrade>) baseResult).getObjects().get(0);
			alipay(trade.getAlipaysign());
			break;
		case UNIONPAY:
			UnionTrade uTrade = ((HemaArrayResult<UnionTrade>) baseResult).getObjects().get(0);
			// The transaction number tn from the server starts the UnionPay payment activity,
			// whose outcome comes back through onActivityResult.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null, null, uTrade.getTn(), "00");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALIPAY:
		case UNIONPAY:
			// Here the server answered but rejected the request, so its own message is shown; a
			// transport failure gets the fixed text below instead.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALIPAY:
		case UNIONPAY:
			showTextDialog("获取交易信息失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
