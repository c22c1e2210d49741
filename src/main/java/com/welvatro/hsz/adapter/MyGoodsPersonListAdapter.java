/*
 * Lists the user's services one per row and deletes one after a long press and a confirmation.
 * getView reuses or inflates a row, and setGoodsData fills its image, name and price. setGoodsData
 * also makes a tap open the service detail screen, and makes a long press record the row's item in
 * good before showing a confirm dialog. Confirming passes good's id to the hosting
 * MyServiceActivity's net worker, so this adapter must be created with that activity as its
 * context.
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
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.MyServiceActivity;
import com.welvatro.hsz.module.GoodsPersonListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 我的服务列表，长按可删除
 */
public class MyGoodsPersonListAdapter extends HemaAdapter {
    /**
     * Backing list as passed in; every bind reads it again.
     */
    private ArrayList<GoodsPersonListInfor> infors;
    private XtomListView mListView;
    /**
     * Item chosen by the most recent long press. The dialog's confirm button reads it later, so it
     * is set before showdelete runs.
     */
    public GoodsPersonListInfor good;
    /**
     * Built on first use in showdelete and then reused for every later delete prompt.
     */
    private HemaButtonDialog exitDialog;


    public MyGoodsPersonListAdapter(Context mContext,
                                    ArrayList<GoodsPersonListInfor> infors, XtomListView mListView) {
        super(mContext);
        this.infors = infors;
        this.mListView = mListView;
    }

    @Override
    public boolean isEmpty() {
        return infors == null || infors.size() == 0;
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, which getView fills with the empty placeholder.
        if (infors == null || infors.size() == 0) {
            return 1;
        } else {
            return infors.size();
        }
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
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_typeperson1, null);
            ViewHolder holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG);
        final GoodsPersonListInfor infor = infors.get(position);
        setGoodsData(holder, infor, convertView, position);
        return convertView;
    }

    private void setGoodsData(ViewHolder holder, final GoodsPersonListInfor infor,
                              final View view, int position) {
        // An image URL that URL cannot parse shows the default drawable; a parsed one is queued
        // with the list under this row and slot 0.
        URL url;
        try {
            url = new URL(infor.getImgurl());
            XtomImageTask task = new XtomImageTask(holder.imageView, url,
                    mContext);
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.text_name.setText(infor.getName());
        // A missing price is shown as ￥0.
        holder.text_price.setText(isNull(infor.getPrice()) ? "￥0" : "￥"
                + infor.getPrice());
        holder.text_distance.setVisibility(View.GONE);
        // Two tags hold the same item, one read by the tap handler and one by the long-press
        // handler, so both act on the item last bound to this row.
        view.setTag(R.id.kind_10, infor);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPersonListInfor infor = (GoodsPersonListInfor) v
                        .getTag(R.id.kind_10);
                Intent it = new Intent(mContext,
                        GoodsPersonDetailInforActivity.class);
                it.putExtra("id", infor.getId());
                mContext.startActivity(it);
            }
        });
        view.setTag(R.id.bus_btn,infor);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                good = (GoodsPersonListInfor)v.getTag(R.id.bus_btn);
                showdelete();
                // Returning true consumes the long press, so the plain click handler does not also
                // fire for it.
                return true;
            }
        });
    }

    private void showdelete() {
        // Text, buttons and listener are set once, when the dialog is created; later calls only
        // show the existing dialog.
        if (exitDialog == null) {
            exitDialog = new HemaButtonDialog(mContext);
            exitDialog.setText("确定要删除当前服务？");
            exitDialog.setLeftButtonText("取消");
            exitDialog.setRightButtonText("确定");
            exitDialog.setRightButtonTextColor(mContext.getResources()
                    .getColor(R.color.title));
            exitDialog.setButtonListener(new ButtonListener());
        }
        exitDialog.show();
    }
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {
        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The dialog is closed first, then the removal call is made with the fixed argument
            // "1" and the id of good. The cast throws unless mContext is a MyServiceActivity.
            dialog.cancel();
            ((MyServiceActivity)mContext).getNetWorker().remove("1",good.getId());
        }
    }


    private static class ViewHolder {
        ImageView imageView;
        TextView text_name;
        TextView text_price;
        TextView text_distance;
    }

    /**
     * Maps the four row views; text_distance is looked up here but hidden on every bind.
     */
    private void findview(ViewHolder holder, View view) {

        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        holder.text_name = (TextView) view.findViewById(R.id.textview_0);
        holder.text_price = (TextView) view.findViewById(R.id.textview_1);
        holder.text_distance = (TextView) view.findViewById(R.id.textview_3);
    }
}
