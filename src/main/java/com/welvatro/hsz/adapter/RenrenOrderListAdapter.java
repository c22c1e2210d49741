/*
 * Binds a list of Delivery records to the listitem_renren row layout for display only:
 * holder.qiangdan and text_paytype are hidden on every bind, and tapping a row opens
 * RenrenOrderDetailKuai0Activity with the delivery id under "id". A null or empty list yields a
 * single row built from the base class's empty view. Rows are recycled through a ViewHolder stored
 * under R.id.TAG, and each bind queues the row image on the XtomListView by position. No login
 * check runs, and any Context is accepted.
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
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.RenrenOrderDetailKuai0Activity;
import com.welvatro.hsz.module.Delivery;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class RenrenOrderListAdapter extends HemaAdapter {
    private XtomListView mListView;
    /**
     * Stored as passed in; getCount and getView index straight into it, so any position asked for
     * must stay below its size whenever it is non-empty.
     */
    private ArrayList<Delivery> infors;

    public RenrenOrderListAdapter(Context mContext,
                                  ArrayList<Delivery> infors, XtomListView mListView) {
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
        // A null or empty list still reports one row so the empty view can be drawn; three
        // deliveries report three.
        return (infors == null || infors.size() == 0) ? 1 : infors.size();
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
        // New rows are inflated and their views looked up once; recycled rows take the holder back
        // from the R.id.TAG tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_renren, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        Delivery good = infors.get(position);
        setdata(good, holder, convertView, position);
        return convertView;
    }

    private void setdata(Delivery infor, ViewHolder holder, View view,
                         int position) {
        // A string that fails URL parsing shows the default image; otherwise the load task is
        // queued on the list view for this position.
        try {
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
        // Hiding holder.qiangdan here removes the rush control from every row of this list.
        holder.qiangdan.setVisibility(View.GONE);
        // The delivery is stored on the row so the click handler reads the item bound last, even
        // after the view has been recycled for another position.
        view.setTag(R.id.button, infor);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Delivery infor = (Delivery) v.getTag(R.id.button);
                Intent it = new Intent(mContext,
                        RenrenOrderDetailKuai0Activity.class);
                it.putExtra("id", infor.getId());
                mContext.startActivity(it);
            }
        });
    }

    private static class ViewHolder {
        TextView quhuo, fahuo, money, name, type, price, count, qiangdan,
                text_paytype;
        ImageView imageView;
    }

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
