/*
 * Password-management menu screen that makes no network requests and only opens other screens. The
 * views bound in findView are used by setListener, so findView must run first. setListener also
 * fills in the shared title bar: it sets the text, hides the right button and makes the left
 * button close the screen. The login and pay rows open ChangePwdActivity with different "keytype"
 * values, and the recovery row opens FindBackPwdActivity.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

/**
 * 密码管理
 *
 */
public class ManagaPwdActivity extends BaseActivity {
	private TextView text_pay;//修改支付密码
	private TextView txt_login;//修改登录密码
	private TextView text_findback;//找回支付
	
	private ImageButton left;
	private TextView title;
	private Button  right;

	/**
	 * The four network callbacks are empty because this screen sends no requests.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
	
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_managepwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		// Login is textview_0 and pay is textview_1, which is the reverse of the field order.
		txt_login = (TextView) findViewById(R.id.textview_0);
		text_pay = (TextView) findViewById(R.id.textview_1);
		text_findback = (TextView) findViewById(R.id.textview_2);
	}

	@Override
	protected void setListener() {
		title.setText("密码管理");
		// INVISIBLE, unlike GONE, keeps the button's space, so the title bar layout does not
		// shift.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagaPwdActivity.this.finish();
			}
		});
		txt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent  it = new Intent(mContext,ChangePwdActivity.class);
				//1修改登录密码， 2 修改支付密码
				it.putExtra("keytype", "1");
				startActivity(it);
			}
		});
		text_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent  it = new Intent(mContext,ChangePwdActivity.class);
				//1修改登录密码， 2 修改支付密码
				it.putExtra("keytype", "2");
				startActivity(it);
			}
		});
		text_findback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,FindBackPwdActivity.class);
				// The key here is "type", not "keytype". The value is again passed as a String.
				it.putExtra("type","2");
				startActivity(it);
			}
		});
	}

}
