/*
 * Builds an order form for one product passed in the intent. It fetches fresh user data, then the
 * address list, and only then fills the form. It recomputes the payable total as the count, dates,
 * coupon and points toggle change, and submits the order. Network replies arrive through the
 * base-class callbacks, which chain the user fetch into the address fetch and the address reply
 * into initdata. Child screens for address, service type, dates and coupons are started with view
 * ids as request codes, and onActivityResult writes their picks into shared fields that both
 * changeMoneyTotal and toPay read.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.OrderAddInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.UserAddress;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SubmitOrderActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private LinearLayout layout_addresscontent;
	private RelativeLayout layout_address;
	private TextView text_receviename;
	private TextView text_recevietelphone;
	private TextView text_recevieaddress;

	// 商品
	private ImageView image_good;
	private TextView text_goodname;
	private TextView text_price;
	private TextView text_goodcount;
	private ImageView image_minus;
	private ImageView image_plus;

	// 住宿信息
	private LinearLayout layout_hotel;
	private TextView text_name;
	private TextView text_telphone;
	private TextView text_desc;
	private ImageView image_driver;
	private RelativeLayout layout_time;
	private TextView text_starttime;
	private TextView text_endtime;
	private TextView text_total;

	// 服务信息
	private LinearLayout layout_other;
	private RelativeLayout layout_service;
	private TextView service_type;
	private TextView service_time;
	private EditText editText;

	// 优惠
	private LinearLayout layout_youhui;
	private TextView text_youhui;
	private TextView text_feeaccount;
	private ToggleButton toggleButton;

	// 应付款
	private TextView text_totalmoney;
	private LinearLayout layout_paymethod;
	private TextView text_paymethod;
	private LinearLayout layout_bottom;
	private TextView text_pay;

	/**
	 * Its tpltype, price, stock count and shop id drive most of the form, so it must be set before
	 * initdata or any click handler runs.
	 */
	private GoodsInfor infor; // 用于传递过来的商品信息
	/**
	 * Lodging contact details from the intent; toPay sends them as linkname, telphone and content,
	 * and the non-lodging submit path replaces them with empty strings and the typed note.
	 */
	private String name;
	private String telphone;
	private String desc;
	
	
	private User user;
	/**
	 * Set from the ORDER_ADD reply and read later by the delayed Runnable that opens the order
	 * detail.
	 */
	private OrderAddInfor orderinfor;// 已经下过的订单的返回json集合
	private ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();
	
	/**
	 * Stays "0" until a coupon comes back in onActivityResult; it is sent as-is in the order JSON.
	 */
	private String coupon_id = "0";
	/**
	 * Points value in currency units as a two-decimal string, set by initdata and subtracted in
	 * changeMoneyTotal when isPay is on.
	 */
	private String score = "";// 可用积分
	private String address = "";
	/**
	 * Stays "0" unless an address is preselected in initdata or picked in AddressListActivity;
	 * passed to orderAdd.
	 */
	private String address_id = "0";
	/**
	 * The date picker sets it to "start,end" and the service picker to its chosen time, so
	 * whichever returned last is what toPay sends.
	 */
	private String servicecontent = ""; // 服务时间，用于送货上门
	private String servicetype = "2"; // 服务类型 上门服务和到店消费 默认到店消费
	private String account_json; // 上传的json

	/**
	 * Multiplier in changeMoneyTotal: 1 for non-lodging products, 0 for lodging until dates are
	 * picked, then the picker's day count minus one.
	 */
	private int day = 0; // 天数
	private String start; // 酒店的开始时间
	private String end; // 酒店的结束时间
	private boolean isPay = false; // 是否使用积分
	/**
	 * "0" for online and "4" for offline, as set by the payment popup; the ORDER_ADD success
	 * branch chooses its next screen from it.
	 */
	private String paytype = "0";

	private PopupWindow mWindow; // 弹出窗口
	private ViewGroup mViewGroup;
	private TextView pay_online;
	private TextView pay_offline;
	private TextView pay_cancel;
	/**
	 * Written by initdata as price × count and by changeMoneyTotal after any coupon; toPay and the
	 * coupon list read it.
	 */
	private String totalmoney; // 记录总的钱数（积分抵扣前）
	private String goodcount;
	/**
	 * Null until a coupon comes back; once set, changeMoneyTotal applies its discount on every
	 * recomputation.
	 */
	private CouponInfor couponInfor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_submitorder);
		super.onCreate(savedInstanceState);
		// Starts from the user held by the application so the first request has a token and id;
		// the CLIENT_GET reply replaces it.
		user = hm_lshApplication.getInstance().getUser_2();
		// Begins the load chain: user fetch, then address fetch, then initdata.
		getUserInfor();
	}

	private void getUserInfor() {
		getNetWorker().clientGet(user.getToken(), user.getId());

	}

	private void getAddress() {
		getNetWorker().addressList(user.getToken());

	}

	/**
	 * Fills the whole form from infor, addresses and user, resetting the count to 1 and both dates
	 * to today; it runs after every address reply, so a successful pull-to-refresh also resets any
	 * count picked earlier.
	 */
	private void initdata() {
		// 根据tpltype判断是住宿订单还是送货上门订单
		if ("12".equals(infor.getTpltype())) {
			// 住宿订单
			layout_addresscontent.setVisibility(View.GONE);
			layout_hotel.setVisibility(View.VISIBLE);
			layout_other.setVisibility(View.GONE);
			text_name.setText(name);
			text_telphone.setText(telphone);
			text_desc.setText(desc);
		} else {
			// 送货上门和到店消费
			layout_addresscontent.setVisibility(View.VISIBLE);
			layout_hotel.setVisibility(View.GONE);
			layout_other.setVisibility(View.VISIBLE);
			 service_type.setText("到店消费");// 默认为到店消费
			service_time.setText("");// 默认为空
			if (addresses == null || addresses.size() == 0) {
				// 未编辑收货人信息
				text_receviename.setText("尚未编辑收货人信息");
				text_recevietelphone.setVisibility(View.INVISIBLE);
				text_recevieaddress.setVisibility(View.GONE);
			} else {
				// 编辑过收货人信息
				UserAddress userAddress = addresses.get(0);
				address = userAddress.getPosition()+userAddress.getAddress();
				address_id = userAddress.getId();
				text_receviename.setText("收件人："+userAddress.getName());
				text_recevietelphone.setText(userAddress.getTel());
				text_recevieaddress.setText(address);
			}
			layout_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, AddressListActivity.class);
					it.putExtra("flag", "2");
					// The clicked layout's id doubles as the request code matched in
					// onActivityResult.
					startActivityForResult(it, R.id.layout_6);

				}
			});
		}
		// 商品信息
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_good, url, mContext));
		} catch (MalformedURLException e) {
			// A malformed image URL falls back to the default picture instead of stopping the
			// form.
			image_good.setImageResource(R.drawable.default_image);
		}
		text_goodname.setText(infor.getName());
		text_price.setText(isNull(infor.getPrice()) ? "￥0" : "￥"
				+ infor.getPrice());
		text_goodcount.setText("1");

		// Both dates show today and the stay shows zero nights until the date picker returns.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		text_starttime.setText(str);
		text_endtime.setText(str);
		text_total.setText("共0晚");
		if ("12".equals(infor.getTpltype())) {
			image_driver.setVisibility(View.VISIBLE);
			layout_time.setVisibility(View.VISIBLE);
			day = 0;// 如果是酒店，默认为0
		} else {
			image_driver.setVisibility(View.GONE);
			layout_time.setVisibility(View.GONE);
			day = 1;// 不是酒店，默认为一天
		}

		// 可用积分
		double d = Double.parseDouble(isNull(user.getScore()) ? "0" : user
				.getScore());
		// Points convert to cash at 100 per unit. For example, 1234 points display as 12.34, and
		// changeMoneyTotal parses this string when points are used, so it is written with a decimal
		// point whatever the device's locale.
		score = String.format(Locale.US, "%.2f", d / 100);// 设置可用积分
		text_feeaccount.setText("可用积分" + user.getScore() + ",可抵现金 ￥" + score);// 可用积分
		// The first total ignores day, coupon and points: price × count with the count just set to
		// 1, so a price of "25.5" shows ￥25.5.
		double dvalue = Double.parseDouble(isNull(infor.getPrice()) ? "0"
				: infor.getPrice())
				* Integer.parseInt(text_goodcount.getText().toString());
		totalmoney = String.valueOf(dvalue);
		text_totalmoney.setText("￥" + totalmoney);// 应付款

		text_paymethod.setText("在线支付"); // 默认在线支付
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD:
			// Only order submission shows a blocking dialog; the user and address loads rely on
			// the progress bar instead.
			showProgressDialog("请稍后...");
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
		case ADDRESS_LIST:
			// The form stays hidden behind the progress bar until the address request ends,
			// whether it succeeded or failed.
			layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case ORDER_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Replaces the user with the server's copy so the points and account balance used in
			// later steps are current.
			user = uResult.getObjects().get(0);
			getAddress(); // 获取完用户信息后，获取用户收货地址
			break;
		case ADDRESS_LIST:
			HemaPageArrayResult<UserAddress> iResult = (HemaPageArrayResult<UserAddress>) baseResult;
			addresses = iResult.getObjects();

			layout.refreshSuccess();
			initdata();
			break;
		case ORDER_ADD:
			HemaArrayResult<OrderAddInfor> oResult = (HemaArrayResult<OrderAddInfor>) baseResult;
			orderinfor = oResult.getObjects().get(0);
			// 跳到下一步
			if ("4".equals(paytype)) {
				//线下支付
				showTextDialog("订单生成成功");
				// After a one-second pause that leaves the success dialog visible, opens the order
				// detail with the order id and tpltype and closes this screen.
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it = new Intent(mContext,
								OrderDetailInforActivity.class);
						it.putExtra("id", orderinfor.getPubid());// 订单ID
						// 用于判断订单类型--跳到不同界面显示
						it.putExtra("tpltype", infor.getTpltype());
						startActivity(it);
						finish();

					}
				}, 1000);

			} else {
				// 线上支付
				String  s_totalmoney = orderinfor.getTotalmoney();
				// The amount still owed comes from the server reply, not the local total; a value
				// that is not a number makes parseDouble throw here.
				double   iTotalmoney = Double.parseDouble(s_totalmoney);
				// Only a positive amount owed opens the payment screen; zero or less goes straight
				// to the order detail.
				if (iTotalmoney > 0) {
					Intent it = new Intent(mContext, PayOrderActivity.class);
					it.putExtra("id", orderinfor.getPubid());// 订单ID
					it.putExtra("totalmoney", orderinfor.getTotalmoney());// 总的价格
					it.putExtra("feeaccount", user.getFeeaccount()); // 账户金额
					it.putExtra("keytype", "2");
					startActivity(it);
					finish();
				} else {
					Intent it = new Intent(mContext,OrderDetailInforActivity.class);
					it.putExtra("id", orderinfor.getPubid());// 订单ID
					// 用于判断订单类型--跳到不同界面显示
					it.putExtra("tpltype", infor.getTpltype());
					startActivity(it);
					finish();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
		case ADDRESS_LIST:
		case ORDER_ADD:
			// Server-reported failures of all three requests show the server's own message.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取个人信息失败");
			// If the user fetch fails, the form is still built once the addresses arrive, from the
			// user already held by the application.
			getAddress();
			break;
		case ADDRESS_LIST:
			// Without addresses the form is still filled, so its total, points and address
			// picker work.
			initdata();
		// The ADDRESS_LIST case has no break, so it also reaches this line and shows the same
		// failure message after initdata runs.
		case ORDER_ADD:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}

	}

	/**
	 * Binds the widgets of activity_submitorder; these ids decide which click case and which
	 * request code each view uses.
	 */
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_addresscontent = (LinearLayout) findViewById(R.id.layout_5);
		layout_address = (RelativeLayout) findViewById(R.id.layout_6);
		text_receviename = (TextView) findViewById(R.id.textview_15);
		text_recevietelphone = (TextView) findViewById(R.id.textview_16);
		text_recevieaddress = (TextView) findViewById(R.id.textview_17);

		// 商品
		image_good = (ImageView) findViewById(R.id.imageview);
		text_goodname = (TextView) findViewById(R.id.textview);
		text_price = (TextView) findViewById(R.id.textview_0);
		text_goodcount = (TextView) findViewById(R.id.textview_2);
		image_minus = (ImageView) findViewById(R.id.imageview_0);
		image_plus = (ImageView) findViewById(R.id.imageview_1);

		// 酒店
		layout_hotel = (LinearLayout) findViewById(R.id.type_hotel);
		text_name = (TextView) findViewById(R.id.textview_3);
		text_telphone = (TextView) findViewById(R.id.textview_4);
		text_desc = (TextView) findViewById(R.id.textview_5);
		image_driver = (ImageView) findViewById(R.id.imageview_3);
		layout_time = (RelativeLayout) findViewById(R.id.layout_2);
		text_starttime = (TextView) findViewById(R.id.textview_6);
		text_endtime = (TextView) findViewById(R.id.textview_7);
		text_total = (TextView) findViewById(R.id.textview_8);

		// 其他
		layout_other = (LinearLayout) findViewById(R.id.type_other);
		layout_service = (RelativeLayout) findViewById(R.id.layout_1);
		service_type = (TextView) findViewById(R.id.servicetype);
		service_time = (TextView) findViewById(R.id.servicetime);
		editText = (EditText) findViewById(R.id.edittext);

		// 优惠
		layout_youhui = (LinearLayout) findViewById(R.id.layout_3);
		text_youhui = (TextView) findViewById(R.id.textview_9); // 优惠券
		text_feeaccount = (TextView) findViewById(R.id.textview_10); // 积分优惠
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton0); // 积分
		// 应付款
		text_totalmoney = (TextView) findViewById(R.id.textview_11);
		layout_paymethod = (LinearLayout) findViewById(R.id.layout_4);
		text_paymethod = (TextView) findViewById(R.id.textview_13);
		layout_bottom = (LinearLayout) findViewById(R.id.linearlayout);
		text_pay = (TextView) findViewById(R.id.textview_14);

	}

	@Override
	protected void getExras() {

		// Note that the phone number is read from the "telephone" extra into the telphone field.
		infor = (GoodsInfor) mIntent.getSerializableExtra("good");
		name = mIntent.getStringExtra("name");
		telphone = mIntent.getStringExtra("telephone");
		desc = mIntent.getStringExtra("desc");

	}

	@Override
	protected void setListener() {
		title.setText("提交订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pull-to-refresh reruns the whole load chain; load-more is switched off below.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout container) {
				getUserInfor();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout container) {

			}
		});
		layout.setLoadmoreable(false);

		// All these views share one click handler, which dispatches on the clicked view's id.
		setListener(image_minus);
		setListener(image_plus);
		setListener(layout_time);
		setListener(layout_youhui);
		setListener(layout_paymethod);
		setListener(text_pay);
		setListener(layout_service);
		// Toggling points only recomputes the displayed total; toPay reads isPay again at submit
		// time to work out the points to send.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isPay = true;
				} else {
					isPay = false;
				}
				changeMoneyTotal();
			}
		});
	}

	/**
	 * Every click first parses the count text, so it must always hold a whole number; only
	 * initdata and the minus and plus buttons write it.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String count = text_goodcount.getText().toString();
				int c = Integer.parseInt(count);
				switch (v.getId()) {
				case R.id.imageview_0:
					// 数量减一
					if (c <= 1) {
						// The count never drops below 1.
						XtomToastUtil.showShortToast(mContext, "商品数量至少为1");
					} else {
						c--;
						text_goodcount.setText(String.valueOf(c));
						changeMoneyTotal();
					}
					break;
				case R.id.imageview_1:
					// 数量加一
					String value = infor.getRemaincount();
					if (isNull(value)) {
						value = "0";
					}
					// A missing stock value counts as 0, so the plus button then always refuses;
					// with a stock of 3 the count stops at 3.
					if (c >= Integer.parseInt(value)) {
						XtomToastUtil.showShortToast(mContext, "商品数量不能超过库存量");
					} else {
						c++;
						text_goodcount.setText(String.valueOf(c));
						changeMoneyTotal();
					}
					break;
				case R.id.textview_14:
					// 提交订单
					if (!"12".equals(infor.getTpltype())) {
						// 送货上门
						if (isNull(address)) {
							showTextDialog("请填写收货地址");
							break;
						}
						// For non-lodging orders the note box becomes the content and the contact
						// fields are sent empty.
						desc = editText.getText().toString();
						name = "";
						telphone = "";
					} else {
						// 酒店
						if ("12".equals(infor.getTpltype()) && day == 0) {
							// Lodging needs at least one night, which means the date picker must
							// have returned two or more days.
							showTextDialog("抱歉，您至少要选择一天");
							break;
						}
					}
					toPay();
					break;
				case R.id.layout_1:
					// 选择服务类型和服务时间
					Intent it = new Intent(mContext, SelectServiceTypeActivity.class);
						// The service picker's result comes back under the layout_1 request code.
						startActivityForResult(it, R.id.layout_1);
					break;
				case R.id.layout_2:
					// 选择开始时间和结束时间
					Intent it1 = new Intent(mContext, SelectTimeActivity.class);
					it1.putExtra("type", "2");
					// The date picker's result comes back under the linearlayout id rather than
					// layout_2, and onActivityResult matches that id.
					startActivityForResult(it1, R.id.linearlayout);
					break;
				case R.id.layout_4:
					showPayMethodPop();
					break;
				case R.id.layout_3:
					// 选择优惠券
					Intent it2 = new Intent(mContext,CouponListByShopActivtiy.class);
					it2.putExtra("shop_id", infor.getShop_id());// 店铺ID
					// The coupon list gets the current pre-points total, including any coupon
					// discount already applied.
					it2.putExtra("money", totalmoney);// 总的金额
					startActivityForResult(it2, R.id.layout_3);
					break;

				}
			}
		});
	}

	/**
	 * 生成订单
	 */
	private void toPay() {

		// 获得购买数量
		goodcount = text_goodcount.getText().toString();
		// The order body is one object with every value quoted as a JSON string (JSONObject.quote
		// escapes quotes, backslashes and control characters the user typed, and writes null as
		// ""). It is wrapped below into a one-element array.
		String d = "{"
				+ "\"shop_id\":"
				+ JSONObject.quote(infor.getShop_id())
				+ ","
				+ "\"keyids\":"
				+ JSONObject.quote(infor.getId())
				+ ","
				+ "\"coupon_id\":"
				+ JSONObject.quote(coupon_id)
				+ ","// 优惠卷ID
				+ "\"servicetype\":"
				+ JSONObject.quote(servicetype)
				+ ","
				+ "\"servicecontent\":"
				+ JSONObject.quote(servicecontent)
				+ ","// 服务时间或送货时间
				+ "\"content\":"
				+ JSONObject.quote(desc)
				+ ","
				+ "\"linkname\":"
				+ JSONObject.quote(name)
				+ ","
				+ "\"telphone\":"
				+ JSONObject.quote(telphone)
				+ ","
				+ "\"buycount\":" + JSONObject.quote(goodcount) + "}";
		// Sent as a one-element array holding this single order object.
		account_json = "[" + d + "]";

		// 获取积分 抵扣的金额
		String s = "0";
		if (isPay) {
			String ss = user.getScore();
			double sremain = Double.parseDouble(isNull(ss) ? "0" : ss); // 账户积分
			// totalmoney is the total before points. Totals are in currency units and points are
			// worth 1/100 of a unit, so the total is scaled by 100 to compare with points. For
			// example, 25.5 becomes 2550. If the balance covers it, that many points are sent
			// (rounded to a whole point); otherwise the whole balance string is sent.
			double money = Double.parseDouble(isNull(totalmoney) ? "0.0": totalmoney) * 100;// 积分抵扣前的待付款
			// With money at 2550, a balance of 3000 sends "2550" and a balance of 1000 sends
			// "1000"; when points are off, s stays "0".
			if (sremain >= money) {
				s = String.valueOf(Math.round(money));
			} else { // 如果总的金额大于了账户积分
				s = ss;
			}
		}
		// The order is sent with the fixed "1" argument, the JSON array, the points, the address
		// id and paytype; the reply is handled in the ORDER_ADD cases above.
		getNetWorker().orderAdd(user.getToken(), "1", account_json, s,
				address_id, paytype);
	}
	/*
	 * 显示支付方式
	 */
	private void showPayMethodPop() {
		// Any earlier popup is dismissed so only one shows at a time; a new window and content
		// view are built on every call.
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
				R.layout.pop_paymethod, null);
		pay_online = (TextView) mViewGroup.findViewById(R.id.textview);
		pay_offline = (TextView) mViewGroup.findViewById(R.id.textview_0);
		pay_cancel = (TextView) mViewGroup.findViewById(R.id.textview_1);
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);

		// 各种点击事件
		setPopListener(pay_online);
		setPopListener(pay_offline);
		setPopListener(pay_cancel);
	}

	/**
	 * Every option dismisses the popup; only the online and offline options change paytype and the
	 * label, so the cancel option just closes it.
	 */
	private void setPopListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				switch (v.getId()) {
				case R.id.textview:
					//在线支付
					paytype = "0";
					text_paymethod.setText("在线支付");
					break;
				case R.id.textview_0:
					//线下支付
					paytype = "4";
					text_paymethod.setText("线下支付");
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.linearlayout:// 点击了选择日期部分的按钮
				start = data.getStringExtra("startdate");
				end = data.getStringExtra("enddate");
				servicecontent = start + "," + end;
				text_starttime.setText(start);
				text_endtime.setText(end);
				// The picker's day count is taken minus one, so 3 days becomes 2, and a missing
				// extra gives 0, which blocks a lodging submit.
				day = data.getIntExtra("days", 1) - 1;
				text_total.setText("共" + day + "天");
				changeMoneyTotal(); //总的价钱发生了变化
				break;
			case R.id.layout_6: // 点击了编辑收货地址
				UserAddress userAddress = (UserAddress) data.getSerializableExtra("address");
				// The picked address replaces the one preselected by initdata, in both the
				// submitted id and the shown text.
				address = userAddress.getPosition()+userAddress.getAddress();
				address_id = userAddress.getId();
				text_receviename.setText("收件人："+userAddress.getName());
				text_recevietelphone.setText(userAddress.getTel());
				text_recevieaddress.setText(address);
				break;
			case R.id.layout_1: // 选择了服务类型和服务时间
				servicetype = data.getStringExtra("type");
				servicecontent = data.getStringExtra("time");
				// The type label changes only for "1" or "2", but the time is shown either way.
				if ("1".equals(servicetype)) {
					//上门服务
					service_type.setText("上门服务");
				} else if ("2".equals(servicetype)) {
					//到店消费
					service_type.setText("到店消费");
				}
				service_time.setText(servicecontent);
				break;
			case R.id.layout_3: 
				// 点击了使用优惠券
				couponInfor = (CouponInfor) data.getSerializableExtra("infor");
				// The coupon's history id is what toPay sends as coupon_id.
				coupon_id = couponInfor.getHistory_id();
				text_youhui.setText("使用" + couponInfor.getMoney() + "元优惠券");
				// The total is rebuilt from the price, so the coupon now chosen replaces any
				// earlier one instead of being taken off an already discounted total.
				changeMoneyTotal();
				break;

			}
		}
	}

	/**
	 * 改变总金额
	 */
	private void changeMoneyTotal() {
		// Rebuilds the total from scratch each time. For example, count 2 × price 25.5 × day 1
		// gives 51.0. A coupon with a minimum of 50 and a value of 5 lowers that to 46.0, which is
		// stored in totalmoney. With points on and score "12.00", the label shows ￥34.0.
		goodcount = text_goodcount.getText().toString();
		int count = Integer.parseInt(goodcount);
		String s_buycount = infor.getPrice();
		if (isNull(s_buycount)) {
			s_buycount = "0.0";
		}
		double price = Double.parseDouble(s_buycount);

		double money = count * price * day;
		// 如果使用了优惠劵
		if (couponInfor != null) {
			String minmoney = couponInfor.getMinmoney();
			if (isNull(minmoney)) {
				minmoney = "0.0";
			}
			double m = Double.parseDouble(minmoney);
			// The minimum is checked against the pre-coupon amount; when it is not met a toast is
			// shown and no discount is taken off.
			if (m > money) { // 未达到使用条件
				XtomToastUtil.showShortToast(mContext, "抱歉，订单金额不满足优惠券使用条件");
			} else {
				String couponmoney = couponInfor.getMoney();
				money = money - Double.parseDouble(isNull(couponmoney) ? "0.0" : couponmoney);
			}
		}
		// totalmoney keeps the total before points: toPay works out the points to send from it,
		// and the coupon list is given it.
		totalmoney = String.valueOf(money);
		if (isPay) { // 使用积分
			double s = Double.parseDouble(score);
			// Points never push the total below 0: a total of 10.0 with a score of 12.00 shows
			// ￥0.0.
			if (money >= s) {
				money = money - s;// 总的金额 = 总的金额-可用积分
			} else {
				money = 0;
			}
		}
		text_totalmoney.setText("￥" + money);
	}

}
