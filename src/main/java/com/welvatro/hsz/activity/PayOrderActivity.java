/*
 * Lets the user pay one order, given by the id extra, through exactly one of four channels:
 * account balance, Alipay, UnionPay or WeChat. The check boxes behave as a single-choice group,
 * and the pay button acts on whichever one is checked. Each channel first sends a server request
 * through getNetWorker. The callBack methods then either show a message or pass a server-issued
 * value to the matching SDK. Balance payments finish in the server callback, Alipay reports
 * through AlipayHandler, UnionPay through onActivityResult, and WeChat is sent out with the order
 * saved to shared preferences. On success, every path opens a detail screen chosen by whether
 * keytype is "4" and finishes this activity.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.alipay.Result;
import com.welvatro.hsz.module.AlipayTrade;
import com.welvatro.hsz.module.UnionTrade;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.WeiXinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 订单支付
 */
public class PayOrderActivity extends BaseActivity {
	// 微信支付接口
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	// button
	private ImageButton left;// 左侧按钮
	private Button right;// 右侧按钮
	private TextView title;// 标题

	/**
	 * Root of the password popup layout, inflated again each time toInputPaypwd runs.
	 */
	private ViewGroup mViewGroup;
	/**
	 * Only one password popup is kept; toInputPaypwd dismisses the old one before replacing it.
	 */
	private PopupWindow mWindow;
	private TextView btn_cancel;
	private TextView btn_ok;
	private EditText editText_pwd;
	private TextView edit_score;
	private RelativeLayout layout_pay_2;
	private CheckBox checkBox_pay_2;// 余额
	private TextView text_yue;
	private RelativeLayout layout_pay_0;
	private CheckBox checkBox_pay_0;// 支付宝
	private RelativeLayout layout_pay_1;
	private CheckBox checkBox_pay_1;// 银联
	private RelativeLayout layout_pay_3;
	private CheckBox checkBox_pay_3;// 微信
	private TextView button;

	/**
	 * Built on first use by showButton and then reused, so its texts and listener are set only
	 * once.
	 */
	private HemaButtonDialog dialog;

	/**
	 * Session token of the logged-in user, read in onCreate and sent with every payment request.
	 */
	private String token;
	private String order_id;
	/**
	 * The value "4" chooses the other detail screen, closes the two shipping screens and sends "3"
	 * instead of "1" for balance payments; it is also passed unchanged to the Alipay, UnionPay and
	 * WeChat requests.
	 */
	private String keytype;
	/**
	 * Order total as text; the balance branch parses it with Double.parseDouble, so it must hold a
	 * number there.
	 */
	private String totalmoney;
	private String feeaccount;

	/**
	 * setContentView comes before super.onCreate so the layout exists when the views are looked
	 * up. The lines after super.onCreate read views and extras that only findView and getExras
	 * assign, so those must have run by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payorder);
		super.onCreate(savedInstanceState);
		User user = getApplicationContext().getUser_2();
		token = user.getToken();
		edit_score.setText(totalmoney);
		text_yue.setText(feeaccount);
		// 注册此应用程序,因为微信需要注册应用程序才能工作
		msgApi.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
	}

	@Override
	protected void findView() {
		// 按钮
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		// 在线支付
		edit_score = (TextView) findViewById(R.id.total_fee);
		layout_pay_2 = (RelativeLayout) findViewById(R.id.layout_0);
		checkBox_pay_2 = (CheckBox) findViewById(R.id.checkbox_0);
		text_yue = (TextView) findViewById(R.id.textview_1);
		layout_pay_0 = (RelativeLayout) findViewById(R.id.layout_1);
		checkBox_pay_0 = (CheckBox) findViewById(R.id.checkbox_1);
		layout_pay_1 = (RelativeLayout) findViewById(R.id.layout_2);
		checkBox_pay_1 = (CheckBox) findViewById(R.id.checkbox_2);
		layout_pay_3 = (RelativeLayout) findViewById(R.id.layout_3);
		checkBox_pay_3 = (CheckBox) findViewById(R.id.checkbox_3);
		button = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// All four extras are kept as strings; order_id and keytype are sent with every payment
		// request.
		order_id = mIntent.getStringExtra("id");
		totalmoney = mIntent.getStringExtra("totalmoney");
		feeaccount = mIntent.getStringExtra("feeaccount");
		keytype = mIntent.getStringExtra("keytype");// 4代表人人买卖单
	}

	@Override
	protected void setListener() {
		// ********title
		title.setText("在线支付");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping a row toggles its own box and clears the other three, so at most one channel is
		// ever checked; tapping a checked row leaves none checked.
		layout_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox_pay_0.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(true);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(false);
				}
			}
		});

		// A tap on the box itself has already toggled it, so this listener only clears the other
		// three boxes to keep the single choice.
		checkBox_pay_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
				checkBox_pay_3.setChecked(false);
			}
		});

		layout_pay_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox_pay_1.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(true);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(false);
				}
			}
		});

		checkBox_pay_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
				checkBox_pay_2.setChecked(false);
				checkBox_pay_3.setChecked(false);
			}
		});

		layout_pay_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox_pay_2.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(true);
					checkBox_pay_3.setChecked(false);
				}
			}
		});

		checkBox_pay_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_3.setChecked(false);
			}
		});

		layout_pay_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox_pay_3.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
					checkBox_pay_3.setChecked(true);

				}
			}
		});

		checkBox_pay_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in the order Alipay, UnionPay, balance, WeChat; because the
				// listeners allow at most one checked box, only one branch can match.
				if (!checkBox_pay_0.isChecked() && !checkBox_pay_1.isChecked()
						&& !checkBox_pay_2.isChecked()
						&& !checkBox_pay_3.isChecked()) {
					XtomToastUtil.showShortToast(mContext, "请选择支付方式");
					return;
				} else if (checkBox_pay_0.isChecked()) { // 支付宝支付
					alipayTrade();
				} else if (checkBox_pay_1.isChecked()) { // 银联
					uppayTrade();
				} else if (checkBox_pay_2.isChecked()) { // 余额
					// An empty or null balance counts as "0.00". For example, a total of "120.50"
					// with a balance of "100" gives 120.5 > 100, so the recharge dialog opens
					// instead of the password popup. If the two are equal, payment goes ahead.
					double Kmoney = Double.parseDouble(totalmoney);
					double ye = Double.parseDouble(isNull(feeaccount) ? "0.00"
							: feeaccount);
					if (Kmoney > ye) {
						showButton();
					} else {
						toInputPaypwd(); // 输入密码
					}
				} else if (checkBox_pay_3.isChecked()) { // 微信
					weichatPay();
				}
			}
		});
	}

	// 充值框
    private void showButton() {
		// Asks whether to recharge when the balance is below the total; ButtonListener handles the
		// two buttons.
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("您的账户余额不足，是否去充值?");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("去充值");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	// 输入密码
	private void toInputPaypwd() {
		// Shows a full-screen, focusable popup for the payment password. Setting a background
		// drawable lets a touch outside the content or the back key close it.
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(mContext);

		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_inputpwd, null);
		editText_pwd = (EditText) mViewGroup.findViewById(R.id.textview);
		btn_cancel = (TextView) mViewGroup.findViewById(R.id.textview_0);
		btn_ok = (TextView) mViewGroup.findViewById(R.id.textview_1);

		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = editText_pwd.getText().toString();

				// An empty password only shows a toast and keeps the popup open. Otherwise the
				// request is sent and the popup closes at once, and the outcome arrives in the
				// callBack methods under FEEACCOUNT_REMOVE.
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else {
					if ("4".equals(keytype)) {
						getNetWorker()
						.feeaccountRemove(token, "3", order_id, pwd);
					} else {
						getNetWorker()
								.feeaccountRemove(token, "1", order_id, pwd);
					}
					mWindow.dismiss();
				}
			}
		});

	}

	// 银联支付
	private void uppayTrade() {
		/*** 此处发起一个银联的订单，获取订单的流水号 ***/
		getNetWorker().unionpay(token, keytype, order_id);
	}

	// 支付宝
	private void alipayTrade() {
		/*** 此处发起一个支付宝的订单，获取订单的流水号 ***/
		getNetWorker().alipay(token, keytype, order_id);
	}

	// 微信支付
	private void weichatPay() {
		// Asks the server for WeChat payment parameters; callBackForServerSuccess passes them to
		// goWeixin.
		getNetWorker().winxinpayGet(token, keytype, order_id);
	}

	/**
	 * Receives the result of the UnionPay payment control that callBackForServerSuccess starts. A
	 * null intent returns early with no dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			return;
		}

		// A result other than success, fail or cancel leaves msg empty, and an empty dialog is
		// still shown.
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// On success the detail screen is started and this activity finishes. The message dialog
		// below is still shown after that.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";

			// 银行卡支付成功之后跳到详情页
			if ("4".equals(keytype)) {
				Intent it = new Intent(mContext, RenrenOrderDetailActivity.class);
				it.putExtra("id", order_id);
				startActivity(it);
				if (XtomActivityManager
						.getActivityByClass(Fahuo2Activity.class) != null) {
					XtomActivityManager.getActivityByClass(Fahuo2Activity.class)
							.finish();
				}
				if (XtomActivityManager
						.getActivityByClass(FahuoActivity.class) != null) {
					XtomActivityManager.getActivityByClass(FahuoActivity.class)
							.finish();
				}
				finish();
			} else {
				Intent it = new Intent(mContext, OrderDetailInforActivity.class);
				it.putExtra("id", order_id);// 本界面intent参数
				startActivity(it);
				finish();
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "您取消了支付";
		}

		showTextDialog(msg);
	}

	/**
	 * Static, so it holds no hidden outer reference. It copies keytype and order_id when it is
	 * built, which is when AlipayThread is constructed. Its no-argument Handler constructor binds
	 * it to the looper of the thread that creates AlipayThread.
	 */
	private static class AlipayHandler extends Handler {
		PayOrderActivity activity;
		String keytype;
		String order_id;

		public AlipayHandler(PayOrderActivity activity, String keytype,
				String order_id) {
			this.activity = activity;
			this.keytype = keytype;
			this.order_id = order_id;
		}

		public void handleMessage(Message msg) {
			// msg.obj is the raw result string from AliPay.pay; Result parses it. Its text is
			// always shown, whatever the status.
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());

			// 支付宝支付成功跳到详情
			if (result.getResultStatus() == 9000) {
				if ("4".equals(keytype)) {
					Intent it = new Intent(activity,
							RenrenOrderDetailActivity.class);
					it.putExtra("id", order_id);
					activity.startActivity(it);
					if (XtomActivityManager
							.getActivityByClass(Fahuo2Activity.class) != null) {
						XtomActivityManager.getActivityByClass(Fahuo2Activity.class)
								.finish();
					}
					if (XtomActivityManager
							.getActivityByClass(FahuoActivity.class) != null) {
						XtomActivityManager.getActivityByClass(FahuoActivity.class)
								.finish();
					}
					activity.finish();
				} else {
					Intent it = new Intent(activity,
							OrderDetailInforActivity.class);
					it.putExtra("id", order_id);// 本界面intent参数
					it.putExtra("keytype", keytype);
					activity.startActivity(it);
					activity.finish();
				}

			}
		}
	}

	/**
	 * AliPay.pay blocks until the payment ends, so it runs on this worker thread. The result is
	 * then posted to AlipayHandler, which runs on the thread that created it.
	 */
	private class AlipayThread extends Thread {

		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			this.alipayHandler = new AlipayHandler(PayOrderActivity.this,
					keytype, order_id);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(PayOrderActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);

			log_i("result = " + result);

			// The raw result string goes in msg.obj, which is where AlipayHandler reads it.
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	/**
	 * A progress dialog is shown for balance, Alipay and UnionPay requests but not for
	 * WEIXINPAY_GET. callAfterDataBack closes it for the same three cases.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showProgressDialog("正在支付....");
			break;
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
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
		case ALIPAY:
			cancelProgressDialog();
			break;
		case UNIONPAY:
			cancelProgressDialog();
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
			// Posting to the title view runs the navigation on the UI thread one second later, so
			// the server message stays visible before this activity finishes.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					if ("4".equals(keytype)) {
						Intent it = new Intent(mContext,
								RenrenOrderDetailActivity.class);
						it.putExtra("id", order_id);
						startActivity(it);
						if (XtomActivityManager
								.getActivityByClass(Fahuo2Activity.class) != null) {
							XtomActivityManager.getActivityByClass(
									Fahuo2Activity.class).finish();
						}
						if (XtomActivityManager
								.getActivityByClass(FahuoActivity.class) != null) {
							XtomActivityManager.getActivityByClass(
									FahuoActivity.class).finish();
						}
						finish();
					} else {
						Intent it = new Intent(mContext,
								OrderDetailInforActivity.class);
						it.putExtra("id", order_id);
						it.putExtra("keytype", keytype);
						startActivity(it);
						finish();
					}
				}
			}, 1000);
			break;
		case ALIPAY:
			// Only the first returned trade is used. Its signed order string is passed to a new
			// AlipayThread.
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			final String orderInfo = trade.getAlipaysign();
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			// The trade number from the server starts the UnionPay control. Its result comes back
			// through onActivityResult, not through this method.
			final String tn = uTrade.getTn();
			// 调用银联支付控件
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
					null, tn, "00");
			break;
		case WEIXINPAY_GET:
			HemaArrayResult<WeiXinTrade> wResult = (HemaArrayResult<WeiXinTrade>) baseResult;
			WeiXinTrade wTrade = wResult.getObjects().get(0);
			goWeixin(wTrade);
			break;
		default:
			break;
		}
	}

	/**
	 * order_id and keytype are saved to shared preferences before sendReq. Nothing in this
	 * activity receives the WeChat outcome, so any code acting on it has to read them from there.
	 * The PayReq fields are copied one-to-one from the server's trade.
	 */
	private void goWeixin(WeiXinTrade trade) {
		// 微信支付
		XtomSharedPreferencesUtil.save(mContext, "order_id", order_id);// 购货单
		XtomSharedPreferencesUtil.save(mContext, "keytype", keytype);// 购货单
		msgApi.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
		PayReq request = new PayReq();
		request.appId = trade.getAppid();
		request.partnerId = trade.getPartnerid();
		request.prepayId = trade.getPrepayid();
		request.packageValue = trade.getPackage1();
		request.nonceStr = trade.getNoncestr();
		request.timeStamp = trade.getTimestamp();
		request.sign = trade.getSign();
		msgApi.sendReq(request);
	}

	/**
	 * Shows the server's own message for each of the four requests.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case ALIPAY:
			showTextDialog(baseResult.getMsg());
			break;
		case UNIONPAY:
			showTextDialog(baseResult.getMsg());
			break;
		case WEIXINPAY_GET:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	/**
	 * failedType is not used; each request gets one fixed text.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showTextDialog("余额支付失败");
			break;
		case ALIPAY:
			showTextDialog("操作失败");
			break;
		case UNIONPAY:
			showTextDialog("操作失败");
			break;
		case WEIXINPAY_GET:
			showTextDialog("充值失败");
			break;
		}
	}

	/**
	 * Left button only closes the dialog. Right button opens the recharge screen on top of this
	 * one, without finishing it.
	 */
	private class ButtonListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			Intent it = new Intent(mContext, ChargeMoneyActivity.class);// 充值
			startActivity(it);
		}
	}

}
