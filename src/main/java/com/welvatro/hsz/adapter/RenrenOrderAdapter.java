/*
 * Binds a list of Delivery records to listitem_renren rows inside a TypeRenRenActivity, and shows
 * one empty-state row when the list is null or empty. Each bind fills a ViewHolder cached on the
 * row view, queues the row image on the XtomListView, and stores the Delivery as a view tag, so
 * click handlers read the item bound most recently. Tapping a row opens RenrenOrderDetailActivity
 * for a logged-in user. Tapping holder.qiangdan checks the login and the user's p2p check flag,
 * then sends a rush request, shows a message, or opens a dialog leading to ApplyKuaiDiActivity.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.activity.ApplyKuaiDiActivity;
import com.welvatro.hsz.activity.RenrenOrderDetailActivity;
import com.welvatro.hsz.activity.TypeRenRenActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class RenrenOrderAdapter extends HemaAdapter {
    private XtomListView mListView;
    private ArrayList<Delivery> goods;
    private TypeRenRenActivity activity;

    public RenrenOrderAdapter(Context mContext, ArrayList<Delivery> goods,
                              XtomListView mListView) {
        super(mContext);
        // The context is cast to TypeRenRenActivity, so any other Context throws
        // ClassCastException here; the activity is later used for the login prompt, showTextDialog
        // and getNetWorker.
        this.activity = (TypeRenRenActivity) mContext;
        this.goods = goods;
        this.mListView = mListView;
    }

    @Override
    public boolean isEmpty() {
        return goods == null || goods.size() == 0;
    }

    @Override
    public int getCount() {
        // Reports one row when there is no data so the list can draw the empty view: a null or
        // size-0 list gives 1, while a list of 4 gives 4.
        return (goods == null || goods.size() == 0) ? 1 : goods.size();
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
        // For the placeholder row the base class's empty view is returned, and no holder or
        // listeners are touched.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored under R.id.TAG, so every convertView passed in must have come from this
        // adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_renren, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        Delivery good = goods.get(position);
        setdata(good, holder, convertView, position);
        return convertView;
    }

    private void setdata(Delivery infor, ViewHolder holder, View view,
                         int position) {
        try {
            // The image URL is parsed first: a malformed string falls back to the bundled default
            // image with no load task, while a valid one is registered with the list view under
            // this row's position.
            URL url = new URL(infor.getImgurl());
            XtomImageTask task = new XtomImageTask(holder.imageView, url,
                    mContext);
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.text_paytype.setVisibility(View.GONE);
        holder.quhuo.setText(infor.getStart_address());
        holder.fahuo.setText(infor.getEnd_address());
        holder.money.setText(infor.getPay());
        holder.name.setText(infor.getName());
        holder.type.setText(infor.getTypename());
        holder.price.setText(infor.getPrice());
        holder.count.setText("+" + infor.getNum());
        holder.qiangdan.setTag(R.id.button, infor);
        // The row view carries the Delivery under R.id.button, and the click handler reads it back
        // from the clicked view rather than from the variable captured at bind time.
        view.setTag(R.id.button, infor);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = hm_lshApplication.getInstance().getUser_2();
                // With no user logged in, only the login prompt is shown; the return keeps the
                // detail screen from opening.
                if (user == null) {
                    ToLogin.showLogin(activity);
                    return;
                }
                Delivery infor = (Delivery) v.getTag(R.id.button);
                Intent it = new Intent(mContext, RenrenOrderDetailActivity.class);
                it.putExtra("id", infor.getId());
                mContext.startActivity(it);
            }
        });
        holder.qiangdan.setTag(R.id.button_0, infor);
        holder.qiangdan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Delivery infor = (Delivery) v.getTag(R.id.button_0);
                User user = hm_lshApplication.getInstance().getUser_2();
                if (user == null) {
                    ToLogin.showLogin(activity);
                } else if (user.getP2p_checkflag().equals("2")) {
                    // Under flag "2" a rush request is sent through the activity's net worker with
                    // the user's token and the delivery id, unless the delivery's client_id equals
                    // the user's own id, in which case a dialog is shown and no request is sent.
                    if (user.getId().equals(infor.getClient_id())) {
                        ((TypeRenRenActivity) activity).showTextDialog("抱歉，您不能抢自己的订单");
                    } else {
                        ((TypeRenRenActivity) activity).getNetWorker().rush(user.getToken(), infor.getId());
                    }
                } else if ("0".equals(user.getP2p_checkflag())) { // 未申请
                    // Flag "0" opens the apply dialog; a flag other than "0", "1" or "2" makes the
                    // tap do nothing.
                    showVerify();
                } else if ("1".equals(user.getP2p_checkflag())) { // 审核中
                    XtomToastUtil.showShortToast(mContext, "您的快递员身份正在审核中...");
                }
            }
        });
    }

    /**
     * Created on first use by showVerify and kept, so repeated taps reuse one dialog instance and
     * its listener.
     */
    private HemaButtonDialog dialog;

    private void showVerify() {
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            dialog.setText("您还不是快递员，\n想要成为快递员需要去申请");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("去申请");
            dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
            dialog.setButtonListener(new ButtonListener());
        }
        dialog.show();
    }

    private class ButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            Intent it = new Intent(mContext, ApplyKuaiDiActivity.class);
            mContext.startActivity(it);
        }
    }

    private static class ViewHolder {
        TextView quhuo, fahuo, money, name, type, price, count, qiangdan,
                text_paytype;
        ImageView imageView;
    }

    /**
     * Looks up each holder view by id once per inflated row; holder.fahuo maps to R.id.fawang,
     * holder.money to R.id.yunfei, and holder.qiangdan, a TextView, to R.id.imageview_0.
     */
    private void findview(ViewHolder holder, View view) {
        holder.quhuo = (TextView) view.findViewById(R.id.quhuo);
        holder.fahuo = (TextView) view.findViewById(R.id.fawang);
        holder.money = (TextView) view.findViewById(R.id.yunfei);
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        holder.text_paytype = (TextView) view.findViewById(R.id.textview);
        holder.name = (TextView) view.findViewById(R.id.textview_0);
        holder.type = (TextView) view.findViewById(R.id.type);
        holder.price = (TextView) view.findViewById(R.id.textview_1);
        holder.count = (TextView) view.findViewById(R.id.count);
        holder.qiangdan = (TextView) view.findViewById(R.id.imageview_0);
    }

}
