/*
 * Order confirmation screen for dishes picked from one shop. It shows the delivery address, the
 * selected goods, coupon, points, payment method and service type, keeps a running total, and
 * submits the order. Loading is a chain of network calls, first the user and then the address
 * list, whose replies land in the callBack methods and end in initdata, which builds the goods
 * rows and the first total. The address, coupon and service-type pickers return through
 * onActivityResult with request codes equal to view ids, and the coupon, service-type and points
 * changes call changeMoneyTotal. toPay packs state shared in fields (goods, coupon_id, type, time,
 * address_id, paytype, beforescore) into a JSON order request, and the ORDER_ADD reply decides
 * whether to open payment or the order details.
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
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.OrderAddInfor;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.UserAddress;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 菜品下单界面
 */
public class FoodOrderActivity extends BaseActivity {
    private ImageButton left;
    private TextView title;
    private Button right;
    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;

    private LinearLayout layout_addresscontent;//地址布局
    private RelativeLayout layout_address;
    private TextView text_receviename;//收件人
    private TextView text_recevietelphone;//联系方式
    private TextView text_recevieaddress;//详细地址
    private LinearLayout layout_good;//商品布局
    private LinearLayout layout_coupon;//优惠卷布局
    private TextView text_coupon;//优惠卷

    private TextView text_score;//积分
    private ToggleButton toggleButton;//积分开关

    private LinearLayout layout_paymethod;//支付方式
    private TextView text_paymethod;//支付方式
    private RelativeLayout layout_service;//服务类型
    private TextView text_servicekind;//到店、外卖
    private TextView text_servicecontent;//服务时间
    private TextView text_totalmoney;//订单总金额
    private EditText editText;//备注
    private LinearLayout layout_bottom;//底部布局
    private TextView text_ok;//提交订单

    private ShopDetailInfor infor;
    private User user;
    private OrderAddInfor orderinfor;

    /**
     * Filled from the ADDRESS_LIST reply; initdata uses only the first entry, as the default
     * address.
     */
    private ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();//地址列表
    /**
     * Taken from the application object in onCreate; its prices and counts drive the totals and
     * toPay's keyids and buycount strings.
     */
    private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();//商品信息
    /**
     * Sent as coupon_id in the order JSON. It changes from "0" only when the coupon picker
     * returns, which also sets couponInfor, and changeMoneyTotal subtracts a discount only once
     * couponInfor is non-null.
     */
    private String coupon_id = "0";//优惠券id
    private CouponInfor couponInfor;//优惠券信息
    /**
     * Set together with address, either from the first listed address or from the address picker;
     * passed to orderAdd separately from the JSON.
     */
    private String address_id;//收货地址id
    /**
     * Position text followed by address text. The submit button refuses to order while this is
     * empty, which is its state until an address is loaded or chosen.
     */
    private String address = "";//收货详细地址,不包括手机号码、收件人
    private String type = "1";// 服务类型
    // 1是上门服务（外卖）
    // 2到店消费
    // 3是人人快递
    private String time;

    /**
     * Written only by initdata, as String.valueOf text such as "30.5"; changeMoneyTotal reads it
     * but never writes it back.
     */
    private String totalmoney;
    /**
     * Built by toPay as a one-element JSON array and passed to orderAdd.
     */
    private String account_json;

    /**
     * Cash value of the user's points, set by initdata and subtracted when isPay is true.
     */
    private String score;
    /**
     * Mirrors the points toggle; read by initdata, changeMoneyTotal and toPay.
     */
    private boolean isPay = false;
    /**
     * Set from the payment popup; "4" also switches the ORDER_ADD reply to the offline path.
     */
    private String paytype = "0";//0在线支付，4线下支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_foodorder);
        super.onCreate(savedInstanceState);
        // user and goods are read before the first request because getUserInfor needs the stored
        // token and id.
        user = hm_lshApplication.getInstance().getUser_2();
        goods = hm_lshApplication.getInstance().getSelected_goods();
        // Loading is chained: the user request, on success, asks for the address list, and that
        // success calls initdata. If the user request fails, initdata still runs with the stored
        // user, and the address list is still requested.
        getUserInfor();

    }

    /**
     * 获取用户信息
     */
    private void getUserInfor() {
        // Handled under CLIENT_GET in the callbacks below.
        getNetWorker().clientGet(user.getToken(), user.getId());

    }

    /**
     * 获取地址列表
     */
    private void getAddress() {
        // Handled under ADDRESS_LIST: success stores the list and calls initdata, and
        // callAfterDataBack reveals the content and hides the progress bar.
        getNetWorker().addressList(user.getToken());

    }

    /**
     * Runs after every successful address load. The goods rows are cleared with removeAllViews
     * before being rebuilt, so a refresh redraws them instead of appending.
     */
    private void initdata() {//数据初始化
        layout_addresscontent.setVisibility(View.VISIBLE);
        // With no address, the name field holds a prompt and address keeps its earlier value, so
        // on first load the submit check still blocks ordering.
        if (addresses == null || addresses.size() == 0) {
            text_receviename.setText("还没有选择地址，请先选择地址");
            text_recevietelphone.setVisibility(View.INVISIBLE);
            text_recevieaddress.setVisibility(View.GONE);
        } else {
            UserAddress userAddress = addresses.get(0);
            address = userAddress.getPosition() + userAddress.getAddress();
            address_id = userAddress.getId();
            text_receviename.setText("收件人：" + userAddress.getName());
            text_recevietelphone.setText(userAddress.getTel());
            text_recevieaddress.setText(address);
        }

        // The picker's result comes back with request code R.id.layout_6 and is handled in
        // onActivityResult.
        layout_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AddressListActivity.class);
                it.putExtra("flag", "2");
                startActivityForResult(it, R.id.layout_6);
            }
        });

        // The label always shows the current time, but time is filled only while still null, so a
        // time chosen in the service-type picker is kept across a refresh.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        text_servicecontent.setText(str);
        if (time == null) {
            time = str;
        }
        text_servicekind.setText("上门服务");//默认是上门服务

        double d1 = Double.parseDouble(isNull(user.getScore()) ? "0" : user.getScore());
        // The cash value of the points is the score divided by 100, to two places. For example,
        // 250 points give "2.50". An empty score counts as 0. changeMoneyTotal parses this string,
        // so it is written with a decimal point whatever the device's locale.
        score = String.format(Locale.US, "%.2f", d1 / 100);
        text_score.setText("可用积分" + user.getScore() + ",可抵现金￥" + score);

        text_paymethod.setText("在线支付");

        // With no goods the method returns before computing a total, so totalmoney keeps its
        // previous value, which is null on first load.
        if (goods == null || goods.size() == 0) {
            layout_good.setVisibility(View.GONE);
            return;
        } else {
            layout_good.setVisibility(View.VISIBLE);
            layout_good.removeAllViews();
            View view;
            double d = 0;//商品总价
            double dd = 0;
            // Each row is inflated and filled by findview. An empty price counts as 0, and the
            // line amount is price times count.
            for (int i = 0; i < goods.size(); i++) {
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_good_1, null);
                findview(view, i);
                String money = goods.get(i).getPrice();
                int count = goods.get(i).getCount();
                if (isNull(money)) {
                    money = "0";
                }
                dd = Double.parseDouble(money) * count;
                d += dd;
                layout_good.addView(view);
            }

            // goodmoney keeps the goods-only sum so that changeMoneyTotal can rebuild the total
            // without reading the rows again.
            goodmoney = d;//商品总金额
            String mintransmoney = infor.getMintransmoney();
            String value = infor.getTransmoney();
            if (isNull(mintransmoney)) {
                mintransmoney = "0";
            }
            double min = Double.parseDouble(mintransmoney);
            // Here transmoney is added when the goods sum is at or below mintransmoney, whatever
            // the service type. Example: goods 12.5×2 plus 3×1 give 28; with mintransmoney 30 and
            // transmoney 5, the total is 33.
            if (min >= d) {
                if (isNull(value)) {
                    value = "0";
                }
                d += Double.parseDouble(value);
            }

            // When points are on, their cash value is subtracted: with score "2.50" the example
            // drops from 33 to 30.5.
            if (isPay) {//积分抵扣
                double s = Double.parseDouble(score);
                d = d - s;
            }
            // totalmoney keeps the unrounded value, e.g. "30.5", while the label shows two places,
            // "￥30.50".
            totalmoney = String.valueOf(d);
            text_totalmoney.setText("￥" + String.format("%.2f", d));
        }
    }

    private double goodmoney;//商品的总金额
    /**
     * Written only by changeMoneyTotal, before points are taken off, and toPay turns it into the
     * points to spend. isPay becomes true only through the toggle, which calls changeMoneyTotal,
     * so it holds a value whenever isPay is true.
     */
    private double beforescore;//积分抵扣前的合计

    /**
     * Fills one inflated goods row from goods at position; the views are looked up by id inside
     * that row, not in the activity.
     */
    private void findview(View view, int position) {
        GoodsListInfor good = goods.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        try {
            // An image URL that cannot be parsed gets the default picture instead of a load.
            URL url = new URL(good.getImgurl());
            imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
        } catch (MalformedURLException e) {
            imageView.setImageResource(R.drawable.default_image);
        }

        TextView text_name = (TextView) view.findViewById(R.id.textview_0);
        text_name.setText(good.getName());//名称

        TextView text_remain = (TextView) view.findViewById(R.id.textview);
        text_remain.setText(good.getRemaincount() + "份");

        TextView text_price = (TextView) view.findViewById(R.id.textview_1);
        text_price.setText(isNull(good.getPrice()) ? "￥0" : "￥" + good.getPrice());//价格

        TextView text_count = (TextView) view.findViewById(R.id.textview_3);
        text_count.setText(good.getCount() + "");//数量
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only order submission shows a blocking progress dialog; the loading requests use the
        // layout's progress bar.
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
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_LIST:
                // The content and the bottom bar stay hidden until the address request reaches
                // this point.
                layout.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case ORDER_ADD:
                // Closes the dialog opened in callBeforeDataBack for the same request.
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
        Intent it = null;
        switch (information) {
            case CLIENT_GET://获取用户
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                // The server's user replaces the stored one, so the score and token used later are
                // fresh; the address request starts only after this.
                user = uResult.getObjects().get(0);
                getAddress();
                break;
            case ADDRESS_LIST://获取地址列表
                HemaPageArrayResult<UserAddress> iResult = (HemaPageArrayResult<UserAddress>) baseResult;
                // refreshSuccess ends a pull-to-refresh started in onStartRefresh, before initdata
                // redraws the screen.
                addresses = iResult.getObjects();
                layout.refreshSuccess();
                initdata();
                break;
            case ORDER_ADD://下单
                HemaArrayResult<OrderAddInfor> oResult = (HemaArrayResult<OrderAddInfor>) baseResult;
                orderinfor = oResult.getObjects().get(0);
                // Offline payment opens no payment screen: a message shows, the order details open
                // one second later with the shop's tpltype, and this screen closes.
                if ("4".equals(paytype)) {
                    showTextDialog("订单生成成功");
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent it = new Intent(mContext, OrderDetailInforActivity.class);
                            it.putExtra("id", orderinfor.getPubid());
                            it.putExtra("tpltype", infor.getTpltype());
                            startActivity(it);
                            finish();
                        }
                    }, 1000);
                } else {
                    // The online path uses the total the server returned, not the local figure;
                    // this local hides the field of the same name. Above zero it opens the payment
                    // screen, otherwise the order details.
                    String totalmoney = orderinfor.getTotalmoney();
                    if (Double.parseDouble(totalmoney) > 0) {//在线支付
                        it = new Intent(mContext, PayOrderActivity.class);
                        it.putExtra("id", orderinfor.getPubid());
                        it.putExtra("totalmoney", orderinfor.getTotalmoney());
                        it.putExtra("feeaccount", user.getFeeaccount());
                        it.putExtra("keytype", "2");
                        startActivity(it);
                        finish();
                    } else {//全积分抵扣
                        it = new Intent(mContext, OrderDetailInforActivity.class);
                        it.putExtra("id", orderinfor.getPubid());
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
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // Only the user request has failure handling here. The address request must still run,
            // because only its callAfterDataBack case reveals the content.
            case CLIENT_GET:
                showTextDialog("获取个人信息失败");
                initdata();
                getAddress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        // The ids layout_0, layout_2 and layout_6 bound here also serve as request codes in
        // onActivityResult.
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
        layout_good = (LinearLayout) findViewById(R.id.linearlayout);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_0);
        text_coupon = (TextView) findViewById(R.id.textview_0);

        text_score = (TextView) findViewById(R.id.textview_1);
        toggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
        layout_paymethod = (LinearLayout) findViewById(R.id.layout_1);
        text_paymethod = (TextView) findViewById(R.id.textview_2);
        layout_service = (RelativeLayout) findViewById(R.id.layout_2);
        text_servicekind = (TextView) findViewById(R.id.textview_5);
        text_servicecontent = (TextView) findViewById(R.id.textview_4);
        text_totalmoney = (TextView) findViewById(R.id.textview_6);
        editText = (EditText) findViewById(R.id.edittext);
        layout_bottom = (LinearLayout) findViewById(R.id.button);
        text_ok = (TextView) findViewById(R.id.textview_8);
    }

    @Override
    protected void getExras() {
        // The shop supplies the id, transmoney, mintransmoney and tpltype read later, and those
        // reads are not null-checked, so this extra must be present.
        infor = (ShopDetailInfor) mIntent
                .getSerializableExtra("shop_infor");
    }

    @Override
    protected void setListener() {
        title.setText("确认订单");
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-to-refresh restarts the whole load chain; load-more is turned off just below.
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
                getUserInfor();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
            }
        });
        layout.setLoadmoreable(false);

        // The toggle only updates isPay and the displayed total; the points to send are worked out
        // at submit time.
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
        // One shared listener dispatches on the clicked view's id.
        setListener(layout_coupon);
        setListener(layout_paymethod);
        setListener(layout_service);
        text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The note text is passed raw, and toPay escapes it.
                String content = editText.getText().toString();
                if (isNull(address)) {
                    showTextDialog("请填写收货地址");
                } else
                    toPay(content);
            }
        });

    }

    /**
     * 去支付
     */
    private void toPay(String content) {
        // Builds parallel comma lists in goods order, e.g. ids "7,9" and buycount "2,1", so the
        // n-th count belongs to the n-th id.
        String ids = "";
        String buycount = "";
        for (int i = 0; i < goods.size(); i++) {
            if (i == 0) {
                ids += goods.get(i).getId();
                buycount += goods.get(i).getCount();
            } else {
                ids += "," + goods.get(i).getId();
                buycount += "," + goods.get(i).getCount();
            }
        }
        // 备注为用户输入，转义后再拼入JSON
        content = content.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        // linkman is recovered from the displayed name by stripping the "收件人：" prefix that
        // initdata and onActivityResult add.
        String str = "{\"shop_id\":\"" + infor.getId() + "\",\"keyids\":\""
                + ids + "\",\"coupon_id\":" + "\"" + coupon_id + "\",\"service_type\":"
                + "\"" + type + "\",\"servicecontent\":\"" + time + "\""
                + ",\"content\":\"" + content + "\",\"linkman\":\""
                + text_receviename.getText().toString().replaceFirst("^收件人：", "") + "\",\"telphone\":\""
                + text_recevietelphone.getText().toString()
                + "\",\"buycount\":\"" + buycount + "\"}";
        account_json = "[" + str + "]";
        String keytype = "1";
        String s = "0";
        if (isPay) {
            // The points sent are based on the total shown on screen before points, with the
            // coupon and service type applied.
            String ss = user.getScore();
            double sremain = Double.parseDouble(isNull(ss) ? "0" : ss);
            double money = beforescore;
            // Points are worth 100 per yuan, so the amount is scaled by 100 and rounded: a
            // beforescore of 23 gives 2300. A user with 2500 points sends "2300", while one with
            // 1800 sends all "1800".
            money = Math.round(money * 100);
            if (sremain >= money) {//积分可以全部抵扣
                s = (int) (money) + "";
            } else {
                s = ss;
            }
        }
        // s stays "0" when points are off; keytype is fixed at "1" for this request.
        getNetWorker().orderAdd(user.getToken(), keytype, account_json, s, address_id, paytype);
    }

    /**
     * 切换比口时更改合计
     */
    private void changeMoneyTotal() {
        // The total is rebuilt from goodmoney, so repeated toggles or picks never stack discounts;
        // every branch below replaces the value parsed from totalmoney.
        double t = Double.parseDouble(totalmoney);
        double trans = Double.parseDouble(isNull(infor.getTransmoney()) ? "0"
                : infor.getTransmoney());
        double min = Double.parseDouble(isNull(infor.getMintransmoney()) ? "0"
                : infor.getMintransmoney());
        // Here the fee is added only when the goods sum is strictly below mintransmoney and the
        // type is "1" or "3". Example: goods 28, mintransmoney 30, transmoney 5: type "1" gives
        // 33, type "2" gives 28.
        if (goodmoney < min) {
            if ("1".equals(type) || "3".equals(type)) {
                t = goodmoney + trans;
            } else {
                t = goodmoney;
            }
        } else {
            t = goodmoney;
        }
        // The coupon money comes off next: with a 5 coupon, 33 becomes 28, and that becomes
        // beforescore.
        if (!isNull(coupon_id) && couponInfor != null) {
            double fee = Double.parseDouble(couponInfor.getMoney());
            t = t - fee;
        }
        beforescore = t;
        //积分抵扣
        double s = Double.parseDouble(score);
        if (isPay) {
            // Points cannot push the total below zero: 28 with 2.50 shows 25.50, while 2.00 with
            // 2.50 shows 0.00.
            if (t < s) {
                t = 0;
            } else
                t = t - s;
        }
        // Only the label changes; totalmoney keeps the value from initdata.
        text_totalmoney.setText("￥" + String.format("%.2f", t));
    }

    /**
     * Overload taking a view. It opens the pickers, whose results return to onActivityResult with
     * the layout id as request code.
     */
    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = null;
                switch (v.getId()) {
                    case R.id.layout_0:// 优惠券
                        it = new Intent(mContext,
                                CouponListByShopActivtiy.class);
                        it.putExtra("shop_id", infor.getId());
                        // The coupon list receives totalmoney as written by initdata, before any
                        // coupon or points.
                        it.putExtra("money", totalmoney);
                        startActivityForResult(it, R.id.layout_0);
                        break;
                    case R.id.layout_1://支付方式
                        showPayMethodPop();
                        break;
                    case R.id.layout_2:
                        it = new Intent(mContext, SelectServiceTypeActivity.class);
                        startActivityForResult(it, R.id.layout_2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing, and super.onActivityResult is reached only on
        // RESULT_OK as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case R.id.layout_0://优惠券
                    couponInfor = (CouponInfor) data
                            .getSerializableExtra("infor");
                    // The coupon's history id is what the order sends as coupon_id.
                    coupon_id = couponInfor.getHistory_id();
                    text_coupon.setText("使用"
                            + couponInfor.getMoney() + "元优惠券");
                    changeMoneyTotal();
                    break;
                case R.id.layout_2://服务类型
                    type = data.getStringExtra("type");
                    time = data.getStringExtra("time");
                    // Any type other than "1" or "2" gets the third label.
                    if ("1".equals(type)) {
                        text_servicekind.setText("上门服务");
                    } else if ("2".equals(type)) {
                        text_servicekind.setText("到店消费");
                    } else {
                        text_servicekind.setText("人人快递");
                    }
                    text_servicecontent.setText(time);
                    changeMoneyTotal();
                    break;
                case R.id.layout_6://地址
                    // The address result leaves the total alone, since no price rule reads the
                    // address.
                    UserAddress userAddress = (UserAddress) data.getSerializableExtra("address");
                    address = userAddress.getPosition() + userAddress.getAddress();
                    address_id = userAddress.getId();
                    text_receviename.setText("收件人：" + userAddress.getName());
                    text_recevietelphone.setText(userAddress.getTel());
                    text_recevieaddress.setText(address);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示支付方式的pop
     */
    private TextView pay_online, pay_offline, pay_cancel;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;

    /**
     * Any earlier popup is dismissed and a new one is built on every open, so the listeners always
     * point at the current window's views.
     */
    private void showPayMethodPop() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
        mWindow = new PopupWindow(mContext);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup = (ViewGroup) (LayoutInflater.from(mContext).inflate(
                R.layout.pop_paymethod, null));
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
     * Every choice dismisses the popup. textview sets online payment ("0"), textview_0 sets
     * offline ("4"), and the cancel item leaves paytype as it was.
     */
    private void setPopListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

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
