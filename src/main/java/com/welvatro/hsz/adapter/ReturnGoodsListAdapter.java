/*
 * Binds a list of OrderGoodListInfor records to listitem_returngood rows, or one empty-state row
 * when the list is null or empty. Each bind sets a status text from returntype, queues the goods
 * image, and fills in the name, marque, price and buy count. It also hides the tuihuo and pingjia
 * views and writes price times buy count into both the total and return amount fields. Tapping a
 * row opens ReturnGoodsDetailActivity with the record's id under "id".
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
import com.welvatro.hsz.activity.ReturnGoodsDetailActivity;
import com.welvatro.hsz.module.OrderGoodListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ReturnGoodsListAdapter extends HemaAdapter {
    private XtomListView mListView;
    private ArrayList<OrderGoodListInfor> infors;

    public ReturnGoodsListAdapter(Context mContext,
                                  ArrayList<OrderGoodListInfor> infors, XtomListView mListView) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_returngood, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        OrderGoodListInfor infor = infors.get(position);
        setData(holder, convertView, infor, position);
        return convertView;
    }

    private void setData(ViewHolder holder, View view,
                         OrderGoodListInfor infor, int position) {
        String returntype = infor.getReturntype();
        // Only returntype values "1", "3" and "2" set the status; any other value leaves whatever
        // text the recycled view already shows.
        if ("1".equals(returntype)) {
            holder.order_status.setText("审核中");
        } else if ("3".equals(returntype)) {
            holder.order_status.setText("退款失败");
        } else if ("2".equals(returntype)) {
            holder.order_status.setText("退款成功");
        }
        try {
            // A URL that cannot be parsed shows the default image; a valid one is queued on the
            // list view under this row's position.
            URL url = new URL(infor.getImgurl());
            XtomImageTask task = new XtomImageTask(holder.goods_image, url,
                    mContext);
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.goods_image.setImageResource(R.drawable.default_image);
        }
        holder.goods_name.setText(infor.getName());
        holder.goods_desc.setText(infor.getMarque());
        // Price and buy count are shown with a prefix, so price "9.9" and count "2" read "￥9.9"
        // and "X2".
        holder.goods_price.setText("￥" + infor.getPrice());
        holder.goods_buycount.setText("X" +infor.getBuycount());
        holder.tuihuo.setVisibility(View.GONE);
        holder.pingjia.setVisibility(View.GONE);
        String m = infor.getPrice();
        // When isNull reports the price missing, "0" is parsed instead, giving a zero total; the
        // buy count is parsed with no such check, so it must be a valid integer string.
        double d = Double.parseDouble(isNull(m) ? "0" : infor.getPrice());
        int c = Integer.parseInt(infor.getBuycount());
        // The product is a double concatenated into the text, so price "12.5" and count "2" give
        // 25.0 and show as "￥25.0"; the same value fills the return amount.
        holder.goods_totalmoney.setText("￥"+c * d);
        holder.goods_returnmoney.setText("￥"+c * d);
        // The record rides on the row view, so the click handler reads the item bound most
        // recently rather than the one from the first bind.
        view.setTag(R.id.button, infor);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderGoodListInfor infor = (OrderGoodListInfor) v
                        .getTag(R.id.button);
                Intent it = new Intent(mContext, ReturnGoodsDetailActivity.class);
                it.putExtra("id", infor.getId());
                mContext.startActivity(it);
            }
        });
    }

    private static class ViewHolder {
        TextView order_status, goods_name, goods_desc, goods_price,
                goods_buycount, tuihuo, pingjia, goods_totalmoney, goods_returnmoney;
        ImageView goods_image;
    }

    /**
     * Each holder view is found once per inflated row; these ids belong to listitem_returngood.
     */
    private void findview(ViewHolder holder, View view) {
        holder.order_status = (TextView) view.findViewById(R.id.textview_5);
        holder.goods_image = (ImageView) view.findViewById(R.id.imageview);
        holder.goods_name = (TextView) view.findViewById(R.id.textview_0);
        holder.goods_desc = (TextView) view.findViewById(R.id.textview);
        holder.goods_price = (TextView) view.findViewById(R.id.textview_1);
        holder.goods_buycount = (TextView) view.findViewById(R.id.textview_2);
        holder.tuihuo = (TextView) view.findViewById(R.id.textview_3);
        holder.pingjia = (TextView) view.findViewById(R.id.textview_4);
        holder.goods_totalmoney = (TextView) view.findViewById(R.id.textview_6);
        holder.goods_returnmoney = (TextView) view.findViewById(R.id.textview_7);
    }
}
