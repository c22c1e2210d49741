/*
 * Binds orders into ListView rows, each showing the shop, the total, a status label and two action
 * buttons, plus a block of the order's goods that is rebuilt on every bind. The order's entityflag
 * and tradetype pick the status text and which buttons show with which labels. The click handlers
 * then branch on that same label text, so labels and handlers must stay in step. Cancel, delete
 * and confirm go through one shared confirmation dialog: the tapped order is kept in the order
 * field, and the dialog's right button sends it to the network worker's orderSaveoperate with an
 * operation code. Paying, reviewing, opening the shop and opening the row start activities
 * instead.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodShopDetailInforActivity;
import com.welvatro.hsz.activity.OrderDetailInforActivity;
import com.welvatro.hsz.activity.PayOrderActivity;
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class OrderListAdapter extends HemaAdapter {
    /**
     * Order whose action button was tapped last; the button listeners set it and ButtonListener
     * reads it when the dialog is confirmed.
     */
    public OrderListInfor order;
    /**
     * Only read and written through getFlag and setFlag here; the short constructor sets it to 1.
     */
    private int flag = 0;
    private ArrayList<OrderListInfor> infors;
    private XtomListView mListView;
    private HemaButtonDialog dialog;
    private BaseNetWorker netWorker;
    private User user;

    public OrderListAdapter(Context mContext, ArrayList<OrderListInfor> infors,
                            XtomListView mListView, BaseNetWorker netWorker) {
        super(mContext);
        this.infors = infors;
        this.mListView = mListView;
        this.netWorker = netWorker;
        // The user is read once at construction; its token and feeaccount are used for every later
        // request and payment from this adapter.
        user = hm_lshApplication.getInstance().getUser_2();
    }

    /**
     * Leaves infors, the list view, the worker and the user unset, so the adapter reports itself
     * empty and shows only the empty-state row.
     */
    public OrderListAdapter(Context mContext) {
        super(mContext);
        flag = 1;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isEmpty() {
        return infors == null || infors.size() == 0;
    }

    @Override
    public int getCount() {
        // Null or empty data still yields one row, which getView fills with the empty-state view.
        return infors == null || infors.size() == 0 ? 1 : infors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_orderlist, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            // The holder is keyed by R.id.TAG, separate from the R.id.district tag that
            // setShopData puts on the same row view.
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }

        OrderListInfor infor = infors.get(position);
        setShopData(holder, infor, convertView, position);
        return convertView;
    }

    private void setShopData(ViewHolder holder, final OrderListInfor infor,
                             View view, int position) {

        holder.shop_name.setText(infor.getShop_name());
        holder.shop_name.setTag(R.id.button_0, infor);
        holder.shop_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderListInfor infor = (OrderListInfor) v.getTag(R.id.button_0);
                Intent it;
                // Template type "9" opens the food shop screen and every other type opens the
                // general shop screen; both receive the shop id and flag "2".
                if ("9".equals(infor.getTpltype())) {
                    it = new Intent(mContext, FoodShopDetailInforActivity.class);
                    it.putExtra("id", infor.getShop_id());
                    it.putExtra("flag", "2");
                    mContext.startActivity(it);
                } else {
                    it = new Intent(mContext, ShopDetailInforActivity.class);
                    it.putExtra("id", infor.getShop_id());
                    it.putExtra("flag", "2");
                    mContext.startActivity(it);
                }
            }
        });

        // For example, totalmoney "36.00" shows as "￥36.00".
        holder.totalfee.setText("￥" + infor.getTotalmoney());

        // With entityflag "1", tradetype 0 to 5 runs through awaiting payment, shipment, receipt,
        // review, done and closed. Otherwise tradetype 1 means awaiting consumption and shows
        // neither button.
        if ("1".equals(infor.getEntityflag())) {
            if ("0".equals(infor.getTradetype())) {//待付款
                holder.order_status.setText("待付款");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("取消订单");
                holder.text_ok.setVisibility(View.VISIBLE);
                holder.text_ok.setText("去付款");
            } else if ("1".equals(infor.getTradetype())) {//待发货
                holder.order_status.setText("待发货");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("取消订单");
                holder.text_ok.setVisibility(View.GONE);
            } else if ("2".equals(infor.getTradetype())) {//待收货
                holder.order_status.setText("待收货");
                holder.text_delete.setVisibility(View.GONE);
                holder.text_ok.setVisibility(View.VISIBLE);
                holder.text_ok.setText("确认收货");
            } else if ("3".equals(infor.getTradetype())) {//待评价
                holder.order_status.setText("待评价");
                holder.text_delete.setVisibility(View.GONE);
                holder.text_ok.setVisibility(View.VISIBLE);
                holder.text_ok.setText("去评价");
            } else if ("4".equals(infor.getTradetype())) {//交易完成
                holder.order_status.setText("交易完成");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("删除订单");
                holder.text_ok.setVisibility(View.GONE);
            } else if ("5".equals(infor.getTradetype())) {//交易关闭
                holder.order_status.setText("交易关闭");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("删除订单");
                holder.text_ok.setVisibility(View.GONE);
            }
        } else {
            if ("0".equals(infor.getTradetype())) {//待付款
                holder.order_status.setText("待付款");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("取消订单");
                holder.text_ok.setVisibility(View.VISIBLE);
                holder.text_ok.setText("去付款");
            } else if ("1".equals(infor.getTradetype())) {//待消费
                holder.order_status.setText("待消费");
                holder.text_delete.setVisibility(View.GONE);
                holder.text_ok.setVisibility(View.GONE);
                holder.text_ok.setText("确认消费");
            } else if ("3".equals(infor.getTradetype())) {//待评价
                holder.order_status.setText("待评价");
                holder.text_delete.setVisibility(View.GONE);
                holder.text_ok.setVisibility(View.VISIBLE);
                holder.text_ok.setText("去评价");
            } else if ("4".equals(infor.getTradetype())) {//交易完成
                holder.order_status.setText("交易完成");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("删除订单");
                holder.text_ok.setVisibility(View.GONE);
            } else if ("5".equals(infor.getTradetype())) {//交易关闭
                holder.order_status.setText("交易关闭");
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("删除订单");
                holder.text_ok.setVisibility(View.GONE);
            }
        }

        // Each button carries its order under its own key, so a recycled row always acts on the
        // order it was last bound to.
        holder.text_delete.setTag(R.id.button_1, infor);
        holder.text_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                order = (OrderListInfor) v.getTag(R.id.button_1);
                // The action is chosen by the visible label, so a change to any label text set
                // above must be mirrored in these comparisons.
                String text = ((TextView) v).getText().toString();
                if ("取消订单".equals(text)) {
                    showdialog(0);
                } else if ("删除订单".equals(text)) {
                    showdialog(1);
                }
            }
        });
        holder.text_ok.setTag(R.id.button_2, infor);
        holder.text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                order = (OrderListInfor) v.getTag(R.id.button_2);
                String text = ((TextView) v).getText().toString();
                // Both confirm labels share dialog type 2. Paying opens PayOrderActivity with the
                // order id, the total, the user's feeaccount and keytype "2". Reviewing opens the
                // same order detail screen as a row tap.
                if ("确认收货".equals(text) || "确认消费".equals(text)) {
                    showdialog(2);
                } else if ("去付款".equals(text)) {
                    Intent it = new Intent(mContext, PayOrderActivity.class);
                    it.putExtra("id", order.getId());
                    it.putExtra("totalmoney", order.getTotalmoney());
                    it.putExtra("feeaccount", user.getFeeaccount());
                    it.putExtra("keytype", "2");
                    mContext.startActivity(it);
                } else if ("去评价".equals(text)) {
                    Intent it = new Intent(mContext, OrderDetailInforActivity.class);//评论和查看详情一样
                    it.putExtra("id", order.getId());
                    it.putExtra("tpltype", order.getTpltype());
                    mContext.startActivity(it);
                }
            }
        });
        setGoodData(holder, infor, position);
        // A tap anywhere else on the row opens the detail screen for the order tagged here.
        view.setTag(R.id.district, infor);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderListInfor order = (OrderListInfor) v.getTag(R.id.district);
                Intent it = new Intent(mContext, OrderDetailInforActivity.class);
                it.putExtra("id", order.getId());
                it.putExtra("tpltype", order.getTpltype());
                mContext.startActivity(it);
            }
        });
    }

    /**
     * 弹出对话框
     *
     * @param type 0---取消订单        1---删除订单       2---确认收货
     */
    private void showdialog(int type) {
        // The dialog is built once and reused; only its text and listener change per call. A fresh
        // ButtonListener is set each time so the confirm action matches the latest type.
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
        }
        // Any type other than 0, 1 or 2 keeps the text from the previous call.
        if (type == 0) {
            dialog.setText("确定要取消当前订单？");
        } else if (type == 1) {
            dialog.setText("确定要删除当前订单？");
        } else if (type == 2) {
            dialog.setText("确定要确认当前订单？");
        }
        dialog.setButtonListener(new ButtonListener(type));
        dialog.show();
    }

    private void setGoodData(ViewHolder holder, OrderListInfor infor,
                             int position) {
        ArrayList<OrderGoodListInfor> goods = infor.getMapItems();
        // A null or empty goods list gives size 0, so the block is only cleared.
        int size = goods == null || goods.size() == 0 ? 0 : goods.size();
        // Clearing is needed because rows are recycled; without it, goods from the order last
        // bound to this view would stay and the new ones would be appended after them.
        holder.layout_goods.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_ordergood, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            TextView title = (TextView) view.findViewById(R.id.textview_0);
            TextView desc = (TextView) view.findViewById(R.id.textview);
            TextView price = (TextView) view.findViewById(R.id.textview_1);
            TextView count = (TextView) view.findViewById(R.id.textview_2);
            TextView tuihuo = (TextView) view.findViewById(R.id.textview_3);
            TextView pingjia = (TextView) view.findViewById(R.id.textview_4);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearlayout);
            // The extra layout inside each goods item is always hidden in this list.
            layout.setVisibility(View.GONE);
            // 填充数据************************************************
            try {
                URL url = new URL(goods.get(i).getImgurl());
                XtomImageTask task = new XtomImageTask(imageView, url, mContext);
                // The image task is registered with the list view under the row position and the
                // goods index, which ties each picture to its slot. A malformed URL shows the
                // default image instead.
                mListView.addTask(position, i, task);
            } catch (MalformedURLException e) {
                imageView.setImageResource(R.drawable.default_image);
            }

            title.setText(goods.get(i).getName());
            desc.setText(goods.get(i).getMarque());
            // For example, price "12.5" and buycount "2" show "￥12.5" and "X2"; a price that
            // isNull reports as empty shows "￥0".
            price.setText(isNull(goods.get(i).getPrice()) ? "￥0" : "￥" + goods.get(i).getPrice());
            count.setText("X" + goods.get(i).getBuycount());

            tuihuo.setVisibility(View.GONE);   //已取消这2个按钮
            pingjia.setVisibility(View.GONE);
            // *****************************************************
            holder.layout_goods.addView(view);
        }
    }

    private void findview(ViewHolder holder, View view) {
        // The ids are crossed: text_ok uses textview_4 and text_delete uses textview_5.
        holder.shop_name = (TextView) view.findViewById(R.id.textview_0);
        holder.order_status = (TextView) view.findViewById(R.id.textview_1);
        holder.layout_goods = (LinearLayout) view.findViewById(R.id.linearlayout);
        holder.totalfee = (TextView) view.findViewById(R.id.textview_3);
        holder.text_delete = (TextView) view.findViewById(R.id.textview_5);
        holder.text_ok = (TextView) view.findViewById(R.id.textview_4);
    }

    private static class ViewHolder {
        TextView order_status;
        TextView shop_name;
        TextView totalfee;
        TextView text_delete;
        TextView text_ok;
        LinearLayout layout_goods;
    }

    /**
     * 确定按钮点击监听类
     */
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {

        int type;//0---取消订单         1---删除订单        2---确认收货

        public ButtonListener(int type) {
            this.type = type;
        }

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            // Cancelling only closes the dialog; the order field keeps its value until the next
            // button tap.
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The dialog closes first. The type is then mapped to the operation code sent with the
            // user's token and the id from the order field: type 0 sends "2", type 1 sends "1" and
            // type 2 sends "3".
            dialog.cancel();
            if (type == 0) {
                netWorker.orderSaveoperate(user.getToken(), "2", order.getId());
            } else if (type == 1) {
                netWorker.orderSaveoperate(user.getToken(), "1", order.getId());
            } else if (type == 2) {
                netWorker.orderSaveoperate(user.getToken(), "3", order.getId());
            }
        }

    }

}
