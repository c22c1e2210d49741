/*
 * Shows one property fee record, looked up by the type and keyid intent extras, and lets the user
 * pay it with a payment password unless the flag extra is "1". onCreate sets the layout, runs the
 * base setup, then requests the record with PROPERTY_PAY_GET. The four network callbacks switch on
 * the request kind to show or clear progress dialogs and to route results. A successful fetch
 * stores the first item in infor, which init copies into the views and the submit handler later
 * reads; paying sends FEEACCOUNT_REMOVE.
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
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.PropertyPayInfor;
import com.welvatro.hsz.module.User;

public class ChargePropertyMoneyActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private TextView text_money;
	private TextView text_name;
	private TextView text_telphone;
	private TextView text_number;
	private EditText edit_paypwd;
	private Button btn_submit;
	private User user;
	/**
	 * type is passed to the fetch and forwarded as "keytype" whenever the fee list screen is
	 * opened.
	 */
	private String type;
	private String keyid;
	private String flag;

	/**
	 * Stays null until a PROPERTY_PAY_GET succeeds with at least one item, so the submit handler
	 * must check it before paying.
	 */
	private PropertyPayInfor infor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chargepropertymoney);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and reads type and keyid, which only getExras assigns.
		getPropertyPay();
	}

	private void getPropertyPay() {
		// Takes the logged-in user from the application singleton and keeps it, because the
		// payment request later reuses its token.
		user = hm_lshApplication.getInstance().getUser_2();
		getNetWorker()
				.propertyPayGet(user.getToken(), type, keyid);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showProgressDialog("正在支付...");
			break;
		case PROPERTY_PAY_GET:
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			cancelProgressDialog();
			break;
		case PROPERTY_PAY_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showTextDialog(baseResult.getMsg());
			// The 1000 ms delay keeps the server message on screen for about a second before the
			// fee list opens. This activity is not finished here.
			title.postDelayed(new Runnable() {
				public void run() {
					Intent it = new Intent(mContext, PropertyMoneyListActivity.class);
					it.putExtra("keytype", type);
					startActivity(it);
				}
			}, 1000);
			break;
		case PROPERTY_PAY_GET:
			HemaArrayResult<PropertyPayInfor> pResult = (HemaArrayResult<PropertyPayInfor>) baseResult;
			// A null list and an empty list are treated alike: the user sees a message and the
			// screen closes after one second, leaving infor null.
			if (pResult.getObjects()==null||pResult.getObjects().size() == 0) {// 没有获取到信息
				showTextDialog("抱歉，没有获取到数据");
				title.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
				break;
			} // 获取成功。
			// Only the first returned record is used; any further items are ignored.
			infor = pResult.getObjects().get(0);
			init();
			break;
		default:
			break;
		}
	}

	private void init() {
		// If isNull reports the total as missing, "0" is shown instead of an empty field.
		text_money.setText(isNull(infor.getTotalmoney())?"0":infor.getTotalmoney());
		text_name.setText(infor.getClient_name());
		text_telphone.setText(infor.getTelphone());
		text_number.setText(infor.getTrade_no());		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			// Any other FEEACCOUNT_REMOVE failure code falls through to the server's message.
			if(baseResult.getError_code() == 107){//余额不足,弹出充值对话框
				showChargeDialog();
				break;
			}
			showTextDialog(baseResult.getMsg());
			break;
		case PROPERTY_PAY_GET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built on first use and reused, so repeated 107 failures show the same dialog instead of
	 * stacking new ones.
	 */
	private HemaButtonDialog mDialog;
	private void showChargeDialog() {
		if(mDialog == null){
			mDialog = new HemaButtonDialog(mContext);
			mDialog.setText("余额不足,是否去充值？");
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("充值");
			mDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.hong));
			mDialog.setButtonListener(new ButtonListener());
		}
		mDialog.show();
	}

	private class ButtonListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog is cancelled before the recharge screen starts; this activity stays on
			// the back stack.
			dialog.cancel();
			Intent it = new Intent(mContext,ChargeMoneyActivity.class);
			startActivity(it);
		}
		
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showTextDialog("抱歉，支付失败");
			break;
		case PROPERTY_PAY_GET:
			showTextDialog("抱歉，获取失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		text_money = (TextView) findViewById(R.id.textview_0);
		text_name = (TextView) findViewById(R.id.textview_1);
		text_telphone = (TextView) findViewById(R.id.textview_2);
		text_number = (TextView) findViewById(R.id.textview_3);
		edit_paypwd = (EditText) findViewById(R.id.edittext);
		btn_submit = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		type = mIntent.getStringExtra("type");
		keyid = mIntent.getStringExtra("keyid");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("缴费");

		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setText("缴费记录");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When opened from the records screen (flag "1"), finishing returns to that list
				// rather than opening a second copy of it.
				if ("1".equals(flag)){
					finish();
				}else {
					Intent it = new Intent(mContext, PropertyMoneyListActivity.class);
					it.putExtra("keytype", type);
					startActivity(it);
				}
			}
		});

		if ("1".equals(flag)) {// 当标志位为1时，表明从缴费记录过来，没必要输入密码
			edit_paypwd.setVisibility(View.GONE);
			btn_submit.setVisibility(View.GONE);
		} else {
			edit_paypwd.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
		}

		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Catches taps made before the fetch finished or after it returned nothing.
				if (infor == null) {
					showTextDialog("抱歉，暂时没有与您相关的缴费信息");
					return;
				} else if ("1".equals(infor.getTradetype())) {
					showTextDialog("您已经缴过费用了，无需缴费");
					return;
				}
				String paypwd = edit_paypwd.getText().toString();
				// Validation runs in order: record loaded, not yet paid, password filled. Each
				// check stops at the first failure with its own message.
				if (isNull(paypwd)) {
					showTextDialog("抱歉，请填写支付密码");
					return;
				}
				// The record's id and the typed password go with the user's token, and the result
				// comes back through the FEEACCOUNT_REMOVE callbacks above.
				getNetWorker().feeaccountRemove(user.getToken(), "2",
						infor.getId(), paypwd);
			}
		});
	}
}
