/*
 * Withdraws balance to a bank card or an Alipay account after the payment password is entered. The
 * radio button sets keytype and swaps the bank row for the Alipay field. The submit button
 * validates in order, then either saves a changed Alipay account with ALI_SAVE and chains into
 * CASH_ADD on its success, or calls CASH_ADD directly. applyfee, paypassword and aliuser are
 * fields because the chained request runs after the click handler has returned.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 申请提现：到银行卡（keytype "1"）或支付宝（keytype "2"），要支付密码。
 * 还没有提现银行卡时先去编辑提现账号，保存后再回到这里
 */
public class CashAddActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView balanceTextView;
	private RadioButton bankButton;
	private LinearLayout bankLayout;
	private TextView bankTextView;
	private EditText aliEditText;
	private EditText moneyEditText;
	private EditText pwdEditText;
	private Button button;

	private User user;
	/**
	 * This stays bank withdrawal until the radio button is unchecked.
	 */
	private String keytype = "1";
	private String applyfee;
	private String paypassword;
	private String aliuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cashadd);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// A null or empty balance shows as "可提现余额：￥0".
		balanceTextView.setText("可提现余额：￥" + (isNull(user.getFeeaccount()) ? "0" : user.getFeeaccount()));
		if (!isNull(user.getAliuser()))
			aliEditText.setText(user.getAliuser());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从编辑提现账号回来时银行卡可能变了
		showBank();
	}

	/**
	 * The card is masked to its last four characters; for example, "1234567890123456" shows as the
	 * bank name plus "尾号3456". A card of four or fewer characters is shown whole.
	 */
	private void showBank() {
		String card = user.getBankcard();
		if (isNull(card))
			bankTextView.setText("请设置提现银行卡");
		else
			bankTextView.setText(user.getBankname() + " 尾号"
					+ (card.length() > 4 ? card.substring(card.length() - 4) : card));
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		balanceTextView = (TextView) findViewById(R.id.textview_0);
		bankButton = (RadioButton) findViewById(R.id.radiobutton_0);
		bankLayout = (LinearLayout) findViewById(R.id.layout_0);
		bankTextView = (TextView) findViewById(R.id.textview_1);
		aliEditText = (EditText) findViewById(R.id.edittext_0);
		moneyEditText = (EditText) findViewById(R.id.edittext);
		pwdEditText = (EditText) findViewById(R.id.edittext_1);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("申请提现");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bankButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means bank card ("1") and unchecked means Alipay ("2"). Only the
				// matching input is left visible.
				keytype = isChecked ? "1" : "2";
				bankLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				aliEditText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		bankLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, EditBankCardInforActivity.class));
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyfee = moneyEditText.getText().toString().trim();
				paypassword = pwdEditText.getText().toString().trim();
				// Without a bank card, the bank path skips every other check, opens the card
				// editor with needtoCashAdd and closes this screen. The typed amount and password
				// are not carried over.
				if ("1".equals(keytype) && isNull(user.getBankcard())) {
					// 先设置提现银行卡，保存后编辑界面再打开提现
					Intent it = new Intent(mContext, EditBankCardInforActivity.class);
					it.putExtra("needtoCashAdd", true);
					startActivity(it);
					finish();
					return;
				}
				aliuser = aliEditText.getText().toString().trim();
				if ("2".equals(keytype) && isNull(aliuser)) {
					showTextDialog("请输入支付宝账号");
					return;
				}
				if (isNull(applyfee)) {
					showTextDialog("请输入提现金额");
					return;
				}
				if (isNull(paypassword)) {
					showTextDialog("请输入支付密码");
					return;
				}
				// 支付宝账号是新的时先保存
				if ("2".equals(keytype) && !aliuser.equals(user.getAliuser()))
					getNetWorker().aliSave(user.getToken(), aliuser);
				else
					cashAdd();
			}
		});
	}

	/**
	 * Sends the values saved by the last click, which lets the ALI_SAVE success path call it
	 * without reading the form again.
	 */
	private void cashAdd() {
		getNetWorker().cashAdd(user.getToken(), keytype, applyfee, paypassword);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Both requests share one dialog. In the chained case it is closed after ALI_SAVE and
		// shown again for CASH_ADD.
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALI_SAVE:
		case CASH_ADD:
			showProgressDialog("正在提交");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALI_SAVE:
		case CASH_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALI_SAVE:
			// The saved account is stored on the user, so a later withdrawal to the same account
			// skips ALI_SAVE.
			user.setAliuser(aliuser);
			cashAdd();
			break;
		case CASH_ADD:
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
		case ALI_SAVE:
		case CASH_ADD:
			// A rejection by the server shows the server's own message, while a failed request
			// below gets a fixed text.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case ALI_SAVE:
		case CASH_ADD:
			showTextDialog("提现申请失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
