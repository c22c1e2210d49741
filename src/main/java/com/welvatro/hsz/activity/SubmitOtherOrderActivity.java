/*
 * Shows an order form for cart goods grouped by shop, lets the user set the address, coupon,
 * service type and payment method for each shop, and submits the order. Loading is a chain: the
 * user is fetched, then the address list, and only a successful address reply runs initdata, which
 * builds one row per shop from the intent's list. Each row's data lives in parallel lists indexed
 * by row position. position_counpon records which row a started sub-screen belongs to, so that
 * onActivityResult and setTotalMoney update that row. toPay turns the lists into a JSON array and
 * sends it with the points to spend, and the server reply decides whether the payment screen or
 * the order detail opens next.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.OrderAddInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.UserAddress;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import xtom.frame.image.load.XtomImageTask;

/**
 * 提交订单其他样式界面
 */
public class SubmitOtherOrderActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	
	private LinearLayout layout_addresscontent;
	private RelativeLayout layout_address;
	private TextView text_receviename;
	private TextView text_recevietelphone;
	private TextView text_recevieaddress;
	
	private LinearLayout layout_goods;
	private TextView text_feeaccount;//可用积分
	private ToggleButton toggleButton;
	private TextView text_totalmoney;
	private LinearLayout layout_paymethod;
	private TextView text_paymethod;//支付方式
	private LinearLayout layout_bottom;
	private TextView text_pay;//bottom
	
	/**
	 * Shops from the intent, each with its cart items; row i of every per-shop list below belongs
	 * to infors.get(i), and setTotalMoney reads the fee rules from it by the same index.
	 */
	private ArrayList<CartListInfor> infors;
	/**
	 * Starts as the application's user and is replaced by the CLIENT_GET result when that
	 * succeeds; its token goes with every request here and its score feeds the points display and
	 * the points sent.
	 */
	private User user;
	/**
	 * When "1", goods are identified by getId and the order is sent with keytype "2"; otherwise by
	 * getKeyid with keytype "1".
	 */
	private String flag;//标识
	/**
	 * Order returned by ORDER_ADD; it is a field because the delayed Runnable on the offline path
	 * reads it a second after the reply.
	 */
	private OrderAddInfor infor;
	/**
	 * Available points converted to yuan as a two-decimal string; set in initdata and read by
	 * setTotalMoney.
	 */
	private String score;
	/**
	 * Passed on only to the order detail screen on the offline-payment path.
	 */
	private String tpltype;
	private String marque_id;//直接购买所选的型号

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_submitother);
		super.onCreate(arg0);
		user = hm_lshApplication.getInstance().getUser_2();
		// Its success and failure handlers both go on to the address request, and only that
		// request's success builds the page.
		getUserInfor();
	}
	
	private void getUserInfor(){
		getNetWorker().clientGet(user.getToken(), user.getId());
	}
	
	private void getAddress(){
		getNetWorker().addressList(user.getToken());
	}

	/**
	 * The first address becomes the default receiver, filling address, address_id and linkman,
	 * which toPay and the submit check read; with no addresses these stay empty, so submit shows
	 * the address prompt.
	 */
	private void initdata() {
		layout_addresscontent.setVisibility(View.VISIBLE);
		if(addresses == null||addresses.size() == 0){
			text_receviename.setText("还没有选择地址，请先选择地址");
			text_recevietelphone.setVisibility(View.INVISIBLE);
			text_recevieaddress.setVisibility(View.GONE);
		}else{
			text_recevietelphone.setVisibility(View.VISIBLE);
			text_recevieaddress.setVisibility(View.VISIBLE);
			UserAddress address2 = addresses.get(0);
			address = address2.getPosition()+address2.getAddress();
			address_id = address2.getId();
			linkman = address2.getName();
			text_receviename.setText("收件人："+address2.getName());
			text_recevietelphone.setText(address2.getTel());
			text_recevieaddress.setText(address);
		}
		// The address list opens with flag "2" under request code R.id.layout_6; the chosen
		// UserAddress comes back through onActivityResult.
		layout_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AddressListActivity.class);
				it.putExtra("flag", "2");
				startActivityForResult(it, R.id.layout_6);
			}
		});
		// Score is in points, 100 points to one yuan, e.g. 250 gives "2.50". An empty score counts
		// as 0. setTotalMoney parses this string, so it is written with a decimal point whatever the
		// device's locale.
		double d = Double.parseDouble(isNull(user.getScore())?  "0" : user.getScore());
		score = String.format(Locale.US, "%.2f", d/100);
		text_feeaccount.setText("可用积分"+user.getScore()+",可抵现金￥"+score);
		text_paymethod.setText("在线支付");
		// Rows must be built first because initGoodsInfor fills moneys; the total is totalmoney
		// plus each shop's money, e.g. shops at 90 and 45.5 show ￥135.50 with totalmoney at "0".
		initGoodsInfor();
		double f = Double.parseDouble(totalmoney);
		for (int i = 0; i < moneys.size(); i++) {
			double t = Double.parseDouble(isNull(moneys.get(i))? "0" : moneys.get(i));
			f += t;
		}
		text_totalmoney.setText("￥"+String.format("%.2f", f));
	}

	/**
	 * Builds one row per shop in list order, so row position i matches infors index i; each shop
	 * starts with coupon id "0", which setTotalMoney and toPay treat as no coupon, and service
	 * type "1".
	 */
	private void initGoodsInfor(){
		for (int i = 0; i < infors.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_orderother, null);
			findview_shop(view, infors.get(i),i);
			
			layout_goods.addView(view);
			coupons.add(i, "0");
			types.add(i,"1");//默认上门服务
		}		
	}
	
	/**
	 * Per-shop lists, all indexed by row position: ids and counts hold comma-joined goods ids and
	 * buy counts, coupons the chosen coupon id, types and times the service type and time, moneys
	 * the shop total after fee and coupon, goodmoneys the goods subtotal alone. add(position, x)
	 * works only because rows are built in order, so position always equals the current size.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> counts = new ArrayList<String>();
	private ArrayList<TextView> text_coupons = new ArrayList<TextView>();
	private ArrayList<String> coupons = new ArrayList<String>();
	private ArrayList<TextView> text_servicetype = new ArrayList<TextView>();
	private ArrayList<String> types = new ArrayList<String>();
	private ArrayList<TextView> text_servicecontent = new ArrayList<TextView>();
	private ArrayList<String> times = new ArrayList<String>();
	private ArrayList<EditText> editTexts = new ArrayList<EditText>();
	private ArrayList<TextView> text_shopmoney = new ArrayList<TextView>();
	private ArrayList<String> moneys = new ArrayList<String>();
	private ArrayList<Double> goodmoneys = new ArrayList<Double>();
	/**
	 * Fills one shop row and registers its views in the per-shop lists. The shop total is the
	 * goods sum plus the delivery fee when the sum is below the free-delivery threshold, e.g.
	 * goods 80, threshold 100, fee 10 gives 90; at 100 or above no fee is added, and an empty
	 * threshold counts as 0.
	 */
	private void findview_shop(View view,CartListInfor infor,final int position){
		TextView text_shopname = (TextView) view.findViewById(R.id.textview);
		LinearLayout layout_good = (LinearLayout) view.findViewById(R.id.layout);
		
		LinearLayout layout_coupon = (LinearLayout) view.findViewById(R.id.layout_0);
		final TextView text_coupon = (TextView) view.findViewById(R.id.textview_0);
		text_coupons.add(text_coupon);
		
		TextView text_feefree = (TextView) view.findViewById(R.id.textview_2);
		TextView text_fee = (TextView) view.findViewById(R.id.textview_3);
		
		RelativeLayout layout_service = (RelativeLayout) view.findViewById(R.id.layout_1);
		TextView text_service = (TextView) view.findViewById(R.id.textview_6);
		TextView text_servicecon = (TextView) view.findViewById(R.id.textview_5);
		text_servicetype.add(text_service);
		text_servicecontent.add(text_servicecon);
		
		EditText edit = (EditText) view.findViewById(R.id.edittext);
		editTexts.add(edit);
		
		TextView text_goodcount = (TextView) view.findViewById(R.id.textview_9);
		
		TextView text_money = (TextView) view.findViewById(R.id.textview_7);
		text_shopmoney.add(text_money);
		
		text_shopname.setText(infor.getMerchant_name());
		text_shopname.setTag(infor);
		text_shopname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CartListInfor cartListInfor = (CartListInfor) v.getTag();
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", cartListInfor.getMerchant_id());
				startActivity(it);
			}
		});
		
		text_fee.setText(isNull(infor.getSendfee())? "￥0" : "￥"+infor.getSendfee());
		text_feefree.setText("[满"+(isNull(infor.getSendfee_free())? "0":infor.getSendfee_free())+"元免运费]");
		
		text_service.setText("上门服务");
		// The service time starts as the current time in this pattern and is stored in times,
		// which toPay sends as servicecontent.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
		text_servicecon.setText(str);
		times.add(position,str);
		
		// The row position is read back from the tag into position_counpon before the service type
		// screen opens; its result returns under R.id.layout_1.
		layout_service.setTag(R.id.kind_2,position);
		layout_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				position_counpon = (Integer) v.getTag(R.id.kind_2);
				Intent it = new Intent(mContext, SelectServiceTypeActivity.class);
				startActivityForResult(it, R.id.layout_1);
			}
		});
		
		double money = 0;
		int totalcount = 0;
		String id = "";
		String count = "";
		for (int j = 0; j < infor.getCartItems().size(); j++) {
			View view_good = LayoutInflater.from(mContext).inflate(R.layout.listitem_good_0, null);
			CartGoodInfor good = (CartGoodInfor) infor.getCartItems().get(j);
			// Either way the ids are comma-joined in item order, e.g. "12,15", lining up with a
			// counts string such as "2,1".
			if("1".equals(flag)){
				if(j == 0){
					id = good.getId();
				}else{
					id = id +","+good.getId();
				}
			}else{
				if(j == 0){
					id = good.getKeyid();
				}else{
					id = id +","+good.getKeyid();
				}				
			}
			if(j == 0){
				count = String.valueOf(good.getBuycount());
			}else{
				count = count +","+good.getBuycount();
			}
			String price = good.getPrice();
			if(isNull(price))
				price = "0.0";
			int c = good.getBuycount();
			totalcount += c;
			// A missing price counts as zero, e.g. 40.0 x 2 plus an unpriced item x 1 gives money
			// 80.0 and totalcount 3.
			money += Double.parseDouble(price)*c;
			findview_good(view_good,good,position,infor);
			
			layout_good.addView(view_good);
		}
		ids.add(position,id);
		counts.add(position,count);
		
		// The coupon list gets this shop's merchant id and its current entry in moneys, which
		// after an earlier coupon already has that coupon subtracted.
		layout_coupon.setTag(R.id.bus_btn,position);
		layout_coupon.setTag(R.id.kind_0, infor);
		layout_coupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				position_counpon = (Integer) v.getTag(R.id.bus_btn);
				CartListInfor cartListInfor = (CartListInfor) v.getTag(R.id.kind_0);
				Intent it = new Intent(mContext, CouponListByShopActivtiy.class);
				it.putExtra("shop_id", cartListInfor.getMerchant_id());
				it.putExtra("money", moneys.get(position_counpon));
				startActivityForResult(it, R.id.layout_0);
			}
		});
		
		text_goodcount.setText("共"+totalcount+"件");
		
		// The subtotal without fee is kept so setTotalMoney can redo the fee and coupon from
		// scratch each time.
		goodmoneys.add(position, money);//保存商品金额
		String fee = infor.getSendfee_free();
		if(isNull(fee))
			fee = "0.00";
		if(Double.parseDouble(fee) > money){		
			double d = Double.parseDouble(isNull(infor.getSendfee())? "0.00": infor.getSendfee());
			money += d;
		}
		// Plain add, so moneys too must be appended in row order to line up with the other lists.
		moneys.add(String.valueOf(money));
		
		text_money.setText("￥"+String.format("%.2f", money));
	}
	
	/**
	 * Row whose coupon or service screen was opened last, 0 by default. onActivityResult writes
	 * into that row and setTotalMoney recomputes only that row, so the points toggle also
	 * recomputes row 0 until another row is picked.
	 */
	private int position_counpon;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results count only with RESULT_OK; on any other result nothing changes and super is not
		// called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout_0://优惠券
				// The coupon id goes to coupons for toPay, while its amount is kept only in the
				// label text, which setTotalMoney parses back, e.g. "5元优惠券" yields 5.
				CouponInfor couponInfor = (CouponInfor) data.getSerializableExtra("infor");
				coupons.set(position_counpon, couponInfor.getHistory_id());
				text_coupons.get(position_counpon).setText(couponInfor.getMoney()+"元优惠券");
				setTotalMoney();
				break;
			case R.id.layout_1://服务类型
				String type = data.getStringExtra("type");
				types.set(position_counpon, type);
				String time = data.getStringExtra("time");
				times.set(position_counpon, time);
				// Types "1" and "2" have their own labels and any other value gets the third;
				// setTotalMoney adds the fee only for types "1" and "3".
				if("1".equals(type))
					text_servicetype.get(position_counpon).setText("上门服务");
				else if("2".equals(type))
					text_servicetype.get(position_counpon).setText("到店消费");
				else
					text_servicetype.get(position_counpon).setText("人人快递");					
				text_servicecontent.get(position_counpon).setText(time);
				setTotalMoney();
				break;
			case R.id.layout_6://收货地址
				UserAddress address = (UserAddress) data.getSerializableExtra("address");
				// The chosen address replaces the default in the same fields initdata fills; the
				// phone label set here is what toPay sends as telphone.
				SubmitOtherOrderActivity.this.address = address.getPosition()+address.getAddress();
				address_id = address.getId();
				linkman = address.getName();
				text_receviename.setText("收件人："+address.getName());
				text_recevietelphone.setVisibility(View.VISIBLE);
				text_recevieaddress.setVisibility(View.VISIBLE);
				text_recevietelphone.setText(address.getTel());
				text_recevieaddress.setText(SubmitOtherOrderActivity.this.address);	
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Fills one goods line; an image address that URL cannot parse shows the default image instead
	 * of loading.
	 */
	private void findview_good(View view,CartGoodInfor good,int position,CartListInfor infor){
		ImageView image_good = (ImageView) view.findViewById(R.id.imageview);
		try {
			URL url = new URL(good.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_good, url,
					mContext));
		} catch (MalformedURLException e) {
			image_good.setImageResource(R.drawable.default_image);
		}
		TextView text_goodname = (TextView) view.findViewById(R.id.textview_0);
		text_goodname.setText(good.getName());
		
		TextView text_goodcontent = (TextView) view.findViewById(R.id.textview_5);
		text_goodcontent.setText(good.getContent());
		
		TextView text_price = (TextView) view.findViewById(R.id.textview_1);
		text_price.setText(isNull(good.getPrice())? "￥0" : "￥"+good.getPrice());
		
		TextView text_count = (TextView) view.findViewById(R.id.textview_3);
		text_count.setText(String.valueOf(good.getBuycount()));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		Object tag = netTask.getHttpInformation();
		BaseHttpInformation information = (BaseHttpInformation) tag;
		switch (information) {
		case ORDER_ADD:
			showProgressDialog("请稍后...");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		Object tag = netTask.getHttpInformation();
		BaseHttpInformation information = (BaseHttpInformation) tag;
		switch (information) {
		case ADDRESS_LIST://地址
			// The content and bottom bar become visible and the progress bar is hidden here, when
			// the address request returns.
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

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		Object tag = netTask.getHttpInformation();
		BaseHttpInformation information = (BaseHttpInformation) tag;
		switch (information) {
		case CLIENT_GET://获取个人信息
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// The fetched user replaces the application copy before the address request, so
			// initdata shows this user's score.
			user = uResult.getObjects().get(0);
			getAddress();
			break;
		case ADDRESS_LIST://获取地址
			HemaPageArrayResult<UserAddress> iResult = (HemaPageArrayResult<UserAddress>) baseResult;
			addresses = iResult.getObjects();
			layout.refreshSuccess();
			initdata();
			break;
		case ORDER_ADD://提交订单
			HemaArrayResult<OrderAddInfor> oResult = (HemaArrayResult<OrderAddInfor>) baseResult;
			infor = oResult.getObjects().get(0);
			// Offline payment ("4") shows a success message and opens the order detail with
			// tpltype after one second; otherwise a positive server total goes to payment and a
			// zero total straight to the order detail. Each path finishes this screen.
			if ("4".equals(paytype)) {
				showTextDialog("订单生成成功");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it = new Intent(mContext,OrderDetailInforActivity.class);
						it.putExtra("id", infor.getPubid());
						it.putExtra("tpltype", tpltype);
						startActivity(it);
						finish();
					}
				}, 1000);
			} else {
				// This local totalmoney is the total returned by the server, not the field of the
				// same name, e.g. "0.00" skips the payment screen.
				String totalmoney = infor.getTotalmoney();
				if (Double.parseDouble(totalmoney) > 0) {
					Intent it = new Intent(mContext, PayOrderActivity.class);
					it.putExtra("id", infor.getPubid());
					it.putExtra("totalmoney", infor.getTotalmoney());
					it.putExtra("feeaccount", user.getFeeaccount());
					it.putExtra("keytype", "2");
					startActivity(it);
					finish();
				} else {
					Intent it = new Intent(mContext,
							OrderDetailInforActivity.class);
					it.putExtra("id", infor.getPubid());
					startActivity(it);
					finish();
				}
			}
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		Object tag = netTask.getHttpInformation();
		BaseHttpInformation information = (BaseHttpInformation) tag;
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取个人信息失败");
			// Without fresh user data the page is still built once the addresses arrive, using
			// the user from the application.
			getAddress();
			break;
		case ADDRESS_LIST:
			showTextDialog("获取收货地址失败");
			break;
		case ORDER_ADD:
			showTextDialog("提交订单失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		layout_addresscontent = (LinearLayout) findViewById(R.id.layout_5);
		layout_address = (RelativeLayout) findViewById(R.id.layout_6);
		text_receviename = (TextView) findViewById(R.id.textview_15);
		text_recevietelphone = (TextView) findViewById(R.id.textview_16);
		text_recevieaddress = (TextView) findViewById(R.id.textview_17);
		
		layout_goods = (LinearLayout) findViewById(R.id.linearlayout);
		text_feeaccount = (TextView) findViewById(R.id.textview_10);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
		text_totalmoney = (TextView) findViewById(R.id.textview_11);
		layout_paymethod = (LinearLayout) findViewById(R.id.layout_4);
		text_paymethod = (TextView) findViewById(R.id.textview_13);
		layout_bottom = (LinearLayout) findViewById(R.id.linearlayout2);
		text_pay = (TextView) findViewById(R.id.textview_14);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		infors = (ArrayList<CartListInfor>) mIntent.getSerializableExtra("infors");
		flag = mIntent.getStringExtra("flag");
		tpltype = mIntent.getStringExtra("tpltype");
		marque_id = mIntent.getStringExtra("marque_id");
	}

	private ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();
	/**
	 * Mirrors the toggle; setTotalMoney reads it for the displayed total and toPay for the points
	 * sent.
	 */
	private boolean isPay = false;//抵现金
	private String paytype = "0";//支付方式 0在线支付 4线下支付
	/**
	 * Id of the chosen address sent with the order; null until an address is set.
	 */
	private String address_id;
	/**
	 * The total before points, set by setTotalMoney; toPay works out the points to send from it.
	 */
	private String totalmoney = "0";
	/**
	 * Shown address text; the submit check looks only at this field to require an address.
	 */
	private String address = "";
	private String linkman = "";
	@Override
	protected void setListener() {
		title.setText("提交订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each change recomputes the totals so the displayed amount follows the points switch at
		// once.
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					isPay = true;
				else
					isPay = false;
				setTotalMoney();
			}
		});
		layout_paymethod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayMethodPop();
			}
		});
		// Submit is blocked only while no address text is set; nothing else is checked before
		// toPay.
		text_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNull(SubmitOtherOrderActivity.this.address)) {
					showTextDialog("抱歉，请先选择收货地址");
				} else
					toPay();
			}
		});
	}
	
	/**
	 * Recomputes the shop at position_counpon from its goods subtotal, then sums all shops. The
	 * fee is added only when the subtotal is below the threshold and the type is "1" or "3"; the
	 * coupon amount, parsed back from its label by dropping the four-character suffix, is then
	 * subtracted. E.g. goods 80, threshold 100, fee 10, type "1", coupon 5 gives 85; type "2"
	 * gives 75.
	 */
	private void setTotalMoney(){
		String shop_type = types.get(position_counpon);
		double goodm = goodmoneys.get(position_counpon);		
		String mintrans = infors.get(position_counpon).getSendfee_free();
		if(isNull(mintrans))
			mintrans = "0";
		double min = Double.parseDouble(mintrans);//免运费金额
		String trans = infors.get(position_counpon).getSendfee();
		if(isNull(trans))
			trans = "0";
		double t = Double.parseDouble(trans);//运费
		double tt;
		if(goodm < min){
			if("1".equals(shop_type) || "3".equals(shop_type)){
				tt = goodm+t;
			}else{
				tt = goodm;
			}
		}else{
			tt = goodm;
		}
		if(!"0".equals(coupons.get(position_counpon))){
			String coupon = text_coupons.get(position_counpon).getText().toString();
			String couponmoney = coupon.substring(0,coupon.length()-4);
			if(isNull(couponmoney))
				couponmoney = "0";
			double ttt = Double.parseDouble(couponmoney);
			tt -=ttt;		
		}
		text_shopmoney.get(position_counpon).setText("￥"+String.format("%.2f", tt));
		moneys.set(position_counpon, String.valueOf(tt));
		// Every non-empty row is summed into totalmoney, which toPay later turns into points.
		double value = 0;
		for (int i = 0; i < moneys.size(); i++) {
			if(!isNull(moneys.get(i))){
				double m = Double.parseDouble(moneys.get(i));
				value += m;
			}
		}
		totalmoney = String.valueOf(value);
		// score is in yuan (points / 100). The deduction only lowers the displayed total and never
		// goes below zero, e.g. 120.5 - 2.50 shows ￥118.00.
		double s = Double.parseDouble(score);
		if(isPay){
			if(s >= value){
				text_totalmoney.setText("￥0");
			}else{
				text_totalmoney.setText("￥"+String.format("%.2f", value-s));
			}
		}else{
			text_totalmoney.setText("￥"+String.format("%.2f", value));	
		}
	}
	
	// 转义JSON字符串值中的反斜杠和双引号
	private String escapeJson(String s) {
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	private String account_json;
	/**
	 * Builds the order JSON from the per-shop lists, picks keytype from flag and works out the
	 * points to spend, then sends ORDER_ADD. With the switch on, it sends the total in points
	 * (total x 100) when the user has that many, else all the user's points: a total of 120.5
	 * needs 12050, so a user with 250 sends "250" and one with 20000 sends "12050".
	 */
	private void toPay() {
		String value = "";
		for (int i = 0; i < infors.size(); i++) {
			CartListInfor cart = infors.get(i);
			// One JSON object per shop, joined with ", " and wrapped in brackets. The service
			// time, remark, receiver name and phone pass through escapeJson.
			String str = "{\"shop_id\":\"" + cart.getMerchant_id()
					+ "\",\"keyids\":\"" + ids.get(i)
					+ "\",\"marque_id\":\"" + (isNull(marque_id) ? "0" : marque_id)
					+ "\",\"coupon_id\":\"" + coupons.get(i)
					+ "\",\"service_type\":\"" + types.get(i)
					+ "\",\"servicecontent\":\"" + escapeJson(times.get(i))
					+ "\",\"content\":\"" + escapeJson(editTexts.get(i).getText().toString())
					+ "\",\"linkman\":\""
					+ escapeJson(linkman) + "\""
					+ ",\"telphone\":\""
					+ escapeJson(text_recevietelphone.getText().toString())
					+ "\",\"buycount\":\"" + counts.get(i) + "\"}";
			if (i == 0) {
				value = str;
			} else {
				value += ", " + str;
			}
		}
		account_json = "[" + value + "]";
		// keytype "2" for flag "1" pairs with the ids taken from getId in findview_shop.
		String keytype = "1";
		if ("1".equals(flag))
			keytype = "2";
		String s = "0";
		if (isPay) {
			String ss = user.getScore();
			double sremain = Double.parseDouble(isNull(ss) ? "0" : ss);
			double money = Double.parseDouble(isNull(totalmoney) ? "0.0" : totalmoney)*100;// 需要换算成分
			if (sremain >= money)
				s = String.valueOf((int)money);
			else
				s = ss;
		}

		getNetWorker()
				.orderAdd(user.getToken(), keytype, account_json, s, address_id,paytype);
	}
	
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private TextView pay_cancel;
	private TextView pay_offline;
	private TextView pay_online;
	/**
	 * Replaces any open popup with a new full-screen one; each of its three options gets
	 * setPopListener, which dismisses it on any tap.
	 */
	private void showPayMethodPop() {
		if (mWindow != null)
			mWindow.dismiss();
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 设置背景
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
		setPopListener(pay_online);
		setPopListener(pay_offline);
		setPopListener(pay_cancel);
	}

	/**
	 * Online sets paytype "0" and offline "4", which toPay sends and the ORDER_ADD reply checks;
	 * the cancel option only dismisses.
	 */
	private void setPopListener(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				switch (v.getId()) {
				case R.id.textview:
					paytype = "0";
					text_paymethod.setText("在线支付");
					break;
				case R.id.textview_0:
					paytype = "4";
					text_paymethod.setText("线下支付");
					break;
				default:
					break;
				}
			}
		});
	}
}
