/*
 * Shows the banks returned by the server so the user can pick one for the calling screen. onCreate
 * starts the BANK_LIST request, and the before and after callbacks toggle the spinner. On success,
 * the returned list is wrapped in a new BankAdapter that is given this activity, and a tap in that
 * adapter ends here in setBank.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.BankAdapter;
import com.welvatro.hsz.module.Bank;

/**
 * 选择银行：点一行由BankAdapter调用setBank，以"bank"返回所选的Bank
 */
public class BankActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private ProgressBar progressBar;

	private BankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectlist);
		super.onCreate(savedInstanceState);
		getNetWorker().bankList();
	}

	/** 返回所选的银行 */
	public void setBank(Bank bank) {
		Intent it = new Intent();
		it.putExtra("bank", bank);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText("选择银行");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case BANK_LIST:
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case BANK_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case BANK_LIST:
			ArrayList<Bank> banks = ((HemaArrayResult<Bank>) baseResult).getObjects();
			// A new adapter is built on every success, so the rows always match the last response.
			// The empty string shows when the list has no banks.
			adapter = new BankAdapter(this, banks);
			adapter.setEmptyString("抱歉，暂时没有银行");
			listView.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case BANK_LIST:
			// On a failed request only a dialog is shown, and the list is left as it was.
			showTextDialog("获取银行列表失败");
			break;
		default:
			break;
		}
	}
}
