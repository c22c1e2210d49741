/*
 * Collects sender and receiver names and phone numbers, a note, a payment method and agreement
 * consent for a delivery order, then submits them and moves on to payment or order details.
 * onCreate loads the current user and requests a fresh copy, while the base class's findView,
 * getExras and setListener wire the views. paytype is shared between the payment popup, the submit
 * button and the success callback. Network results come back through the callback methods keyed by
 * BaseHttpInformation, and only DELIVERY_INFO drives dialogs and navigation.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.XtomActivityManager;

/**发货界面2
 *
 */
public class Fahuo2Activity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView moneyTextView;
	private EditText name1EditText,name2EditText,tel1EditText,tel2EditText;
	private EditText contentEditText;
	private LinearLayout layout_paymethod;
	private TextView text_paymethod;
	private CheckBox checkBox;
	private TextView agree;
	private Button button;

	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private TextView pay_online,pay_offline,pay_cancel;

	/**
	 * Both come from the launching intent; money is shown as the total and later passed on to the
	 * payment screen.
	 */
	private String delivery_account_id,money;
	private String name1,tel1,name2,tel2,content;

	/**
	 * "0" means online payment (the default) and "4" offline payment; only the popup changes it.
	 */
	private String paytype="0";
	/**
	 * Mirrors the checkbox so the submit handler can require agreement without reading the view.
	 */
	private boolean isChecked=true;
	private User user;
	/**
	 * checkBox.setChecked runs after super.onCreate because checkBox is only assigned in findView;
	 * user starts as the cached copy until the CLIENT_GET reply replaces it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fahuo2);
		super.onCreate(savedInstanceState);
		user=hm_lshApplication.getInstance().getUser_2();
		checkBox.setChecked(true);
		// The reply refreshes user so that getFeeaccount is current when the payment screen is
		// opened.
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	@Override
	protected void findView() {
		left=(ImageButton) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		title=(TextView) findViewById(R.id.title_text);
		moneyTextView=(TextView) findViewById(R.id.total_fee);//实付
		name1EditText=(EditText) findViewById(R.id.name1);
		name2EditText=(EditText) findViewById(R.id.name2);
		tel1EditText=(EditText) findViewById(R.id.tel1);
		tel2EditText=(EditText) findViewById(R.id.tel2);
		contentEditText=(EditText) findViewById(R.id.content);
		layout_paymethod=(LinearLayout) findViewById(R.id.layout);//支付方式
		text_paymethod=(TextView) findViewById(R.id.textview_6);
		checkBox=(CheckBox) findViewById(R.id.checkbox);
		agree=(TextView) findViewById(R.id.areement);
		button=(Button) findViewById(R.id.button);//下一步

	}

	/**
	 * The back key and the left title button both return RESULT_OK with the unchanged launching
	 * intent.
	 */
	@Override
	protected boolean onKeyBack() {
		setResult(RESULT_OK, mIntent);
		finish();
		return true;
	}

	@Override
	protected void getExras() {
		delivery_account_id=mIntent.getStringExtra("delivery_account_id");
		money=mIntent.getStringExtra("money");
	}

	@Override
	protected void setListener() {
		title.setText("确认信息");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		right.setVisibility(View.GONE);

		moneyTextView.setText(money);
		// Caps the note at 120 characters.
		contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Fahuo2Activity.this.isChecked = isChecked;
			}
		});
		layout_paymethod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// money is re-read from the view, which holds the value set from the extras.
				money=moneyTextView.getText().toString();
				name1=name1EditText.getText().toString();
				tel1=tel1EditText.getText().toString();
				name2=name2EditText.getText().toString();
				tel2=tel2EditText.getText().toString();
				content=contentEditText.getText().toString();
				// Checks run in a fixed order and only the first failing one shows a dialog, so an
				// empty sender name hides every later error.
				if (isNull(name1)) {
					showTextDialog("请填写发货人姓名");
				}else if (isNull(tel1)) {
					showTextDialog("请填写发货人手机号码");
				}else if (isNull(name2)) {
					showTextDialog("请填写收货人姓名");
				}else if (isNull(tel2)) {
					showTextDialog("请填写收货人手机号码");
				}else if (isNull(content)) {
					showTextDialog("请填写重要说明");
				}else if(!(tel1.matches("^[1][3-8]\\d{9}$")&&tel2.matches("^[1][3-8]\\d{9}$"))){
					showTextDialog("请填写正确的手机号码");
				}//判断是否勾选快递协议
				else if(!isChecked){
					showTextDialog("请先同意人人快递协议");
				}else {
					// Maps the local code to the server's code: paytype "0" becomes "1", and any
					// other value (offline "4") becomes "2".
					String delivery_paytype="2";
					if ("0".equals(paytype)) {
						delivery_paytype="1";
					}
					getNetWorker().deliveryInfor(user.getToken(), delivery_account_id, name1, tel1, name2, tel2, content, delivery_paytype);
				}
			}
		});

		agree.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement page URL is the configured web service base plus a fixed path.
				String sys_web_service = getApplicationContext().getSysInitInfo().getSys_web_service();
				String pathStr=sys_web_service+"webview/parm/p2p";
				Intent it=new Intent(mContext, ShowInternetPageActivity.class);
				it.putExtra("name", "人人快递协议");
				it.putExtra("path", pathStr);
				startActivity(it);
			}
		});

	}
	/**
	 * Builds a fresh full-screen popup on every tap, closing any previous one first so only one is
	 * shown.
	 */
	private void showPop(){
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background together with setFocusable(true) lets a touch outside the popup or
		// the back key dismiss it.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_paymethod, null);

		pay_online=(TextView) mViewGroup.findViewById(R.id.textview);
		pay_offline=(TextView) mViewGroup.findViewById(R.id.textview_0);
		pay_cancel=(TextView) mViewGroup.findViewById(R.id.textview_1);

		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		//为每个前选项设置点击监听
		setPopListener(pay_online);
		setPopListener(pay_offline);
		setPopListener(pay_cancel);
	}

	/**
	 * Every option closes the popup first; only the online and offline ids change paytype and the
	 * label.
	 */
	private void setPopListener(View view){
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				switch (v.getId()) {
				case R.id.textview:
					paytype="0";
					text_paymethod.setText("在线支付");
					break;
				case R.id.textview_0:
					paytype="4";
					text_paymethod.setText("线下支付");
					break;
				// Cancel only closes the popup and keeps the earlier choice.
				case R.id.textview_1:
					break;
				}
			}
		});
	}
	/**
	 * The progress dialog is shown here and removed in callAfterDataBack, only for the submit
	 * request.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_INFO:
			showProgressDialog("正在确认...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_INFO:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Only the first user in the reply is kept.
		case CLIENT_GET:
			HemaArrayResult<User> uResult=(HemaArrayResult<User>) baseResult;
			user=uResult.getObjects().get(0);
			break;
		case DELIVERY_INFO:
			showTextDialog(baseResult.getMsg());
			// Offline orders show the server message for one second, then open the order details;
			// online orders go straight to the payment screen with keytype "4".
			if ("4".equals(paytype))
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it=new Intent(mContext,RenrenOrderDetailActivity.class);
						it.putExtra("id", delivery_account_id);
						startActivity(it);
						// Also closes the earlier FahuoActivity screen so that back navigation
						// does not return to the order form.
						XtomActivityManager.getActivityByClass(FahuoActivity.class).finish();
						finish();
					}
				}, 1000);
			else {
				Intent it=new Intent(mContext, PayOrderActivity.class);
				it.putExtra("id", delivery_account_id);
				it.putExtra("totalmoney", money);
				it.putExtra("feeaccount", user.getFeeaccount());
				it.putExtra("keytype", "4");
				startActivity(it);
				XtomActivityManager.getActivityByClass(FahuoActivity.class).finish();
				finish();
			}
			break;
		}
	}

	/**
	 * For a rejected submit the server message is shown and the form stays open for another try.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_INFO:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	/**
	 * When no usable reply arrives, a fixed failure message is shown; CLIENT_GET failures are
	 * ignored and the cached user is kept.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_INFO:
			showTextDialog("确认失败");
			break;
		}
	}
}
