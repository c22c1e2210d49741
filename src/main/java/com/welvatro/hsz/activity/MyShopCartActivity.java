/*
 * Shows the shopping cart as an expandable list of shops, each holding its cart items, with a
 * select-all toggle, a running total and a submit button. Loading starts in init, which asks the
 * network worker for the cart list; the callback methods then fill cms and the parallel goods
 * lists, build a new ShopCartAdapter and recompute the total. Clear-cart and other cart operations
 * go through cartSaveOperate, and the success callback branches on the request's keytype
 * parameter. The checked state lives on the model objects, which the adapter, the select-all
 * button, cal and getCmsChecked all read or write.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.ShopCartAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.view.ButtonDialog;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/*
购物车

 */

public class MyShopCartActivity extends BaseActivity {
    /**返回*/
    private ImageButton backBtn;
    /**清空*/
    private Button clear;
    /**
     * Title bar text, set to the cart caption in setListener.
     */
    private TextView title;
    /**加载刷新*/
    private RefreshLoadmoreLayout layout;
    /**
     * Each group is one shop from cms, and its children are that shop's entry in goods.
     */
    private ExpandableListView listView;
    /**适配器*/
    private ShopCartAdapter adapter;

    /**
     * Spinner shown until the first cart list response arrives, then hidden in callAfterDataBack.
     */
    private ProgressBar bar;
    /**全选*/
    public ImageView allchoose;
    /**合计*/
    public TextView total;
    /**确认下单*/
    private Button addBtn;
    /**
     * Shops from the latest cart list response, in server order; goods is built from it so index i
     * refers to the same shop in both.
     */
    private List<CartListInfor> cms = new ArrayList<CartListInfor>();
    /**
     * One item list per shop, kept parallel to cms by dealData; getCmsChecked relies on that
     * pairing.
     */
    private List<List<CartGoodInfor>> goods = new ArrayList<List<CartGoodInfor>>();
    /**
     * Flat copy of every item from the previous load, used by dealData to carry checked flags over
     * a refresh.
     */
    private List<CartGoodInfor> cs = new ArrayList<CartGoodInfor>();
    /**选择*/
    public boolean isChecked;
    /**token*/
    private String token;
    /**
     * Shops that have at least one checked item, rebuilt by getCmsChecked just before it is sent
     * to the order screen.
     */
    private ArrayList<CartListInfor> cmsChecked = new ArrayList<CartListInfor>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content layout is set before super.onCreate runs.
        setContentView(R.layout.activity_shopcart);
        super.onCreate(savedInstanceState);
        // The token is read once here and reused by every cart request from this screen.
        token = hm_lshApplication.getInstance().getUser_2().getToken();
        init();
    }

    /**请求信息*/
    public void init(){
        // Resetting the select-all flag on each load or pull-to-refresh means the icon starts
        // unselected whatever the previous state was.
        isChecked = false;
        getList();
    }

    /**请求购物车信息*/
    public void getList() {
        getNetWorker().cartList(token);
    }

    /** 购物车操作*/
    public void cartSaveOperate(String id,String type,String num) {
        getNetWorker().cartSaveoperate(token,id, type,num);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
        switch(information){
            // keytype "1" shows the deleting message, "2" the clearing message and "3" the
            // quantity message; any other value shows no dialog.
            case CART_SAVEOPERATE:
                String keytype = (String)netTask.getParams().get("keytype");
                if ("1".equals(keytype)){
                    showProgressDialog("正在删除");
                }else if ("2".equals(keytype)){
                    showProgressDialog("正在清空");
                }else if ("3".equals(keytype)){
                    showProgressDialog("正在修改数量");
                }
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
        switch(information){
            // The progress dialog is only opened for the three known keytypes, so this closes
            // whatever callBeforeDataBack showed.
            case CART_SAVEOPERATE:
                cancelProgressDialog();
                break;
            case CART_LIST:
                layout.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
        switch(information){
            case CART_SAVEOPERATE:
                String keytype = (String)netTask.getParams().get("keytype");
                if ("1".equals(keytype)){
                    // keytype "1" runs the adapter's per-group check and then checkAll over every
                    // shop; this branch and "3" call the adapter directly, so a cart list must
                    // already have loaded.
                    for (int i=0;i<cms.size();i++){
                        adapter.check(i);
                    }
                    adapter.checkAll();
                    adapter.notifyDataSetChanged();
                }else if ("2".equals(keytype)){
                    // Clearing empties all three lists and resets the select-all icon, so cal
                    // below yields ￥0.00.
                    cms.clear();
                    goods.clear();
                    cs.clear();
                    isChecked = false;
                    setBac();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }else if ("3".equals(keytype)){
                    adapter.notifyDataSetChanged();
                }
                // Runs for every keytype, so the total follows the new checked items or
                // quantities.
                cal();
                break;
            case CART_LIST:
                HemaPageArrayResult<CartListInfor> smResult = (HemaPageArrayResult<CartListInfor>) baseResult;
                layout.refreshSuccess();
                // This local list shadows the field, which is why the field is written through
                // this.cms.
                ArrayList<CartListInfor> cms = smResult.getObjects();
                this.cms.clear();
                this.cms.addAll(cms);
                // dealData runs before dealD, so cs still holds the previous load's items and
                // their checked flags are copied onto the fresh objects.
                dealData();
                layout.setLoadmoreable(false);//禁用上拉加载
                // A new adapter is created on every load rather than refreshing the old one.
                adapter =  new ShopCartAdapter(this,this.cms,goods);
                listView.setAdapter(adapter);
                dealD();
                for (int i=0;i<cms.size();i++){
                    adapter.check(i);
                }
                adapter.checkAll();
                // Every shop group is expanded so all items show without tapping.
                for (int i = 0;i<cms.size();i++){
                    listView.expandGroup(i);
                }
                setBac();
                // With an empty cart the select-all icon is forced to the unselected image.
                if(this.cms.size() == 0){
                    isChecked = false;
                    setBac();
                }
                cal();
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
        switch(information){
            case CART_SAVEOPERATE:
                showTextDialog(baseResult.getMsg());
                break;
            case CART_LIST:
                showTextDialog(baseResult.getMsg());
                // A missing or "0" page means this was a refresh, so the refresh state is failed;
                // any other page fails load-more.
                String page = (String) netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                }
                break;
        }
    }

    private double totalFee = 0;

    /**计算总钱数*/
    private void cal() {
        totalFee = 0;
        for (List<CartGoodInfor> bs : goods) {
            for (CartGoodInfor b : bs) {
                if (b.isChecked()) {
                    Log.i("ss", b.getPrice());
                    totalFee += Double.valueOf(b.getPrice()) * Integer.valueOf(b.getBuycount());
                }
            }
        }
        total.setText("￥" + format(totalFee));
    }

    /**钱数格式化*/
    private String format(double d) {
        // Rounds to two decimals, for example 25.005 becomes "25.01" or "25.00" depending on its
        // binary value.
        return String.format("%.2f", d);
    }

    /**
     * Flattens the adapter's item lists into cs so the next dealData can match items by id.
     */
    public void dealD(){
        cs.clear();
        for (List<CartGoodInfor> cgs : adapter.getGoods()) {
            for (CartGoodInfor cg : cgs) {
                cs.add(cg);
            }
        }
    }

    /**处理数据*/
    private void dealData() {
        // goods is rebuilt from cms in order, keeping the index pairing that getCmsChecked needs.
        goods.clear();
        for (CartListInfor cm : cms) {
            List<CartGoodInfor> cgs = cm.getCartItems();
            goods.add(cgs);
        }
        // For each new item whose id equals an old item's id, the old checked flag is copied; on
        // the first load cs is empty and nothing changes.
        for (List<CartGoodInfor> cgs : goods) {
            for (CartGoodInfor cg : cs) {
                log_d(cg.toString());
                for (CartGoodInfor c : cgs) {
                    if (c.getId().equals(cg.getId())) {
                        c.setChecked(cg.isChecked());
                    }
                }

            }
        }
    }

    /**设置全选图片*/
    private void setBac(){
        // bt_select_n is the unselected image and bt_select_s the selected one.
        if (!isChecked){
            allchoose.setBackgroundResource(R.drawable.bt_select_n);
        }else{
            allchoose.setBackgroundResource(R.drawable.bt_select_s);
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.title_btn_left);
        clear = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listView = (ExpandableListView) findViewById(R.id.f_cart_list);
        bar = (ProgressBar) findViewById(R.id.progressbar);
        allchoose = (ImageView) findViewById(R.id.f_cart_allchoose);
        total = (TextView) findViewById(R.id.f_cart_total);
        addBtn = (Button) findViewById(R.id.f_cart_add);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText("购物车");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clear.setText("清空");
        clear.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and reused afterwards, with only the message text updated.
            private ButtonDialog buttonDialog;

            @Override
            public void onClick(View v) {
                showDialog("确定清空购物车?");
            }

            private void showDialog(String msg) {
                if (buttonDialog == null) {
                    buttonDialog = new ButtonDialog(mContext);
                    buttonDialog.setText(msg);
                    buttonDialog.setLeftButtonText("取消");
                    buttonDialog.setRightButtonText("确定");
                    buttonDialog.setRightButtonTextColor(mContext
                            .getResources().getColor(R.color.title));
                    buttonDialog.setButtonListener(new ButtonListener());
                } else {
                    buttonDialog.setText(msg);
                }
                buttonDialog.show();
            }
        });

        total.setText("￥" + format(totalFee));
        allchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every shop and item is set to the opposite of the current flag, then the flag
                // flips; for example, from false all items become checked and the icon turns to
                // bt_select_s.
                for (CartListInfor cm : cms) {
                    cm.setChecked(!isChecked);
                }
                for (List<CartGoodInfor> cgs : goods) {
                    for (CartGoodInfor cg : cgs) {
                        cg.setChecked(!isChecked);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Equivalent to negating isChecked.
                isChecked = !isChecked ? true : false;
                setBac();
                cal();
            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                init();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            }
        });
        // Load-more is disabled, since the cart is fetched as a single list and onStartLoadmore
        // does nothing.
        layout.setLoadmoreable(false);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is gathered at tap time, so only items checked at that moment go
                // to the order.
                getCmsChecked();
                if (cmsChecked.size()==0){
                    showTextDialog("您还没有选择商品");
                }else{
                    Intent i =new Intent(mContext,SubmitOtherOrderActivity.class);
                    i.putExtra("infors",cmsChecked);
                    i.putExtra("flag","1");
                    startActivity(i);
                    // The cart screen closes after handing the selection to
                    // SubmitOtherOrderActivity with flag "1".
                    finish();
                }
            }
        });

    }

    /**
     * Walks goods by index and reads the shop at the same index in cms.
     */
    private void getCmsChecked() {
        cmsChecked.clear();
        for (int i=0;i<goods.size();i++){
            CartListInfor cm = cms.get(i);
            ArrayList<CartGoodInfor> cgs = new ArrayList<CartGoodInfor>();
            // A fresh empty list is set on the shop before its checked items are appended through
            // getCartItems.
            cm.setBlog_array(cgs);
            boolean bb = false;
            for (int j=0;j<goods.get(i).size();j++){
                if (goods.get(i).get(j).isChecked()){
                    cm.getCartItems().add(goods.get(i).get(j));
                    bb = true;
                }
            }
            // Shops with no checked items are left out, so an empty result means nothing was
            // selected.
            if (bb){
                cmsChecked.add(cm);
            }
        }
        for(CartListInfor cm:cmsChecked){
            log_i(cm.toString());
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
        switch(information){
            // Network-level failures get a generic message instead of the server's text.
            case CART_SAVEOPERATE:showTextDialog("操作失败");
                break;
            case CART_LIST:
                showTextDialog("获取数据失败");
                String page = (String) netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                }
                break;
        }
    }

    /**
     * Handles the clear-cart confirmation: the left button only closes the dialog.
     */
    private class ButtonListener implements ButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(ButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(ButtonDialog dialog) {
            dialog.cancel();
            // Confirming sends a cart operation with type "2" and id and num "0", which matches
            // the clearing branch in the callbacks.
            cartSaveOperate("0","2", "0");
        }
    }
}
