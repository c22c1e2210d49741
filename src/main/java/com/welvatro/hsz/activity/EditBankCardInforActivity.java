/*
 * Edits the four withdrawal bank-account fields of the signed-in user and sends them to the
 * server. The text views start from the user held by the application; each row opens a picker or
 * input screen whose result replaces that row's text. Save checks the rows, copies them into
 * fields and calls bankSave. On server success those fields are written back into the
 * application's user, and the screen closes, optionally opening the cash-add screen next.
 */
package com.welvatro.hsz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Bank;
import com.welvatro.hsz.module.User;

public class EditBankCardInforActivity extends BaseActivity implements OnClickListener {
	private User infor;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private String name, user, card, address;
	private LinearLayout layout_0, layout_1, layout_2, layout_3;
	private TextView bankname, bankuser, bankcard, bankaddress;
	/**
	 * Read from the launching intent; when true, a successful save also starts CashAddActivity.
	 */
	private boolean needtoCashAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editcard);
		super.onCreate(savedInstanceState);
		// Snapshot used only to prefill the input screens in onClick, so those screens show the
		// saved values rather than unsaved edits.
		infor = hm_lshApplication.getInstance().getUser_2();
		initBank();
	}

	/**
	 * Reads the text views, so it must run after findView has assigned them; with no user the rows
	 * stay empty.
	 */
	private void initBank() {
		User user = getApplicationContext().getUser_2();
		if (user != null) {
			bankname.setText(user.getBankname());
			bankuser.setText(user.getBankuser());
			bankcard.setText(user.getBankcard());
			bankaddress.setText(user.getBankaddress());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Each callback switches on the request type so only the BANK_SAVE request drives this
		// screen's dialogs.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// The progress dialog opened here is closed in callAfterDataBack for the same request.
			showProgressDialog("正在保存银行卡信息");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// Writes the values captured by SaveListener into the in-memory user; this.user is
			// needed because the local user hides the field.
			User user = getApplicationContext().getUser_2();
			user.setBankname(name);
			user.setBankuser(this.user);
			user.setBankcard(card);
			user.setBankaddress(address);
			// finish comes before startActivity, so closing this screen does not affect starting
			// the cash-add screen.
			finish();
			if (needtoCashAdd) {
				Intent it = new Intent(mContext, CashAddActivity.class);
				startActivity(it);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// Server-reported failure and failure to get data both show the same message and leave
			// the edits in place.
			showTextDialog("保存失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			showTextDialog("保存失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) this.findViewById(R.id.title_text);
		titleLeft = (ImageButton) this.findViewById(R.id.title_btn_left);
		titleRight = (Button) this.findViewById(R.id.title_btn_right);
		layout_0 = (LinearLayout) this.findViewById(R.id.layout_0);
		bankname = (TextView) this.findViewById(R.id.bankname);
		layout_1 = (LinearLayout) this.findViewById(R.id.layout_1);
		bankuser = (TextView) this.findViewById(R.id.bankuser);
		layout_2 = (LinearLayout) this.findViewById(R.id.layout_2);
		bankcard = (TextView) this.findViewById(R.id.bankcard);
		layout_3 = (LinearLayout) this.findViewById(R.id.layout_3);
		bankaddress = (TextView) this.findViewById(R.id.bankaddress);
	}

	@Override
	protected void getExras() {
		// Defaults to false when the launching intent has no such extra.
		needtoCashAdd = mIntent.getBooleanExtra("needtoCashAdd", false);
	}

	@Override
	protected void setListener() {
		titleText.setText("编辑提现账号");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new SaveListener());
		layout_0.setOnClickListener(this);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		// The request codes 0 to 3 chosen here are the cases onActivityResult matches to update
		// the matching row.
		switch (v.getId()) {
		case R.id.layout_0:
			it = new Intent(mContext, BankActivity.class);
			startActivityForResult(it, 0);
			break;
		case R.id.layout_1:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.textview);
			it.putExtra("name", "户主姓名");
			// The value extra is added only when the saved field is non-empty, so the input screen
			// opens blank otherwise.
			if (!isNull(infor.getBankuser())) {
				it.putExtra("value", infor.getBankuser());
			}
			startActivityForResult(it, 1);
			break;
		case R.id.layout_2:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.layout3);
			if (!isNull(infor.getBankcard())) {
				it.putExtra("value", infor.getBankcard());
			}
			it.putExtra("name", "银行卡号");
			startActivityForResult(it, 2);
			break;
		case R.id.layout_3:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.textview_4);
			it.putExtra("name", "开户行名称");
			if (!isNull(infor.getBankaddress())) {
				it.putExtra("value", infor.getBankaddress());
			}
			startActivityForResult(it, 3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, keeping the row's current text.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Only the bank's name is shown; for the other rows the input screen returns plain
				// text under data.
				Bank bank = (Bank) data.getSerializableExtra("bank");
				bankname.setText(bank.getName());
				break;
			case 1:
				// These locals hide the fields of the same name, so a result only changes the
				// view; the fields are set at save time.
				String user = data.getStringExtra("data");
				bankuser.setText(user);
				break;
			case 2:
				String card = data.getStringExtra("data");
				bankcard.setText(card);
				break;
			case 3:
				String address = data.getStringExtra("data");
				bankaddress.setText(address);
				break;
			}
		}
	}

	/**
	 * Checks rows in order bank, holder, card, address; the first empty one shows its prompt and
	 * stops, so no request is sent. For example, with a bank chosen but no holder, the holder
	 * prompt appears and card and address are not read.
	 */
	private class SaveListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			name = bankname.getText().toString();
			if (isNull(name)) {
				showTextDialog("请选择一个银行");
				return;
			}
			user = bankuser.getText().toString();
			if (isNull(user)) {
				showTextDialog("请输入户主姓名");
				return;
			}
			card = bankcard.getText().toString();
			if (isNull(card)) {
				showTextDialog("请输入银行卡号");
				return;
			}
			address = bankaddress.getText().toString();
			if (isNull(address)) {
				showTextDialog("请输入开户行名称");
				return;
			}
			// The token comes from the application's current user, not the snapshot kept in infor.
			String token = getApplicationContext().getUser_2().getToken();
			getNetWorker().bankSave(token, user, name, card, address);
		}
	}
}
