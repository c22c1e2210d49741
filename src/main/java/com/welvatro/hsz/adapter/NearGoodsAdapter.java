/*
 * Fills a list view with nearby goods. Each row shows an image loaded through the list view's task
 * queue, plus a name, description and price. It also shows a struck-through old price and the
 * distance from the coordinates passed in to the item's own coordinates. With no goods the adapter
 * still reports one row and returns the base adapter's empty view for it. Tapping a row opens a
 * detail screen chosen by the item's template type.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PickUpDetailInforActivity;
import com.welvatro.hsz.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class NearGoodsAdapter extends HemaAdapter {
    /**
     * These hold the reference point for distances. The constructor takes lng before lat.
     */
    private double lng, lat;
    private ArrayList<GoodsListInfor> goods;
    private XtomListView mListView;

    public NearGoodsAdapter(Context context, ArrayList<GoodsListInfor> goods, double lng,
                            double lat, XtomListView listView) {
        super(context);
        this.goods = goods;
        this.lng = lng;
        this.lat = lat;
        this.mListView = listView;
    }

    @Override
    public boolean isEmpty() {
        return goods == null || goods.size() == 0;
    }

    @Override
    public int getCount() {
        // An empty or null list counts as one row, so getView is asked for position 0 and can
        // return the empty placeholder instead of an item.
        return goods == null || goods.size() == 0 ? 1 : goods.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // This check must stay before goods.get, because in the empty case position 0 has no item
        // behind it.
        if (isEmpty())
            return getEmptyView(parent);
        ViewHolder holder;
        // Only a fresh view is inflated and searched. A recycled view already carries its holder
        // under R.id.TAG.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_good, null);
            holder = new ViewHolder();
            findview(contentView, holder);
            contentView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.TAG);
        }
        GoodsListInfor infor = goods.get(position);
        setdata(infor, holder, contentView, position);
        return contentView;
    }

    private void setdata(GoodsListInfor infor, ViewHolder holder,
                         View contentView, final int position) {
        XtomImageTask task;
        try {
            // A null or unparseable image URL throws MalformedURLException, and the row falls back
            // to the default image.
            URL url = new URL(infor.getImgurl());
            task = new XtomImageTask(holder.imageView, url, mContext);
            // The task is queued under this row's position in slot 0 of the list view's loader.
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.name.setText(infor.getName());
        holder.description.setText(infor.getContent());
        holder.price.setText(infor.getPrice());
        holder.oldprice.setText("￥" + infor.getOldprice());// 原价
        // The strike-through flag is set again on every bind, so recycled rows keep it.
        holder.oldprice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);// 加横线
        // Item coordinates arrive as strings. Double.parseDouble throws on null or non-numeric
        // text, so an item without valid coordinates fails here.
        double distance1 = BaseUtil.GetDistance(lat, lng, Double.parseDouble(infor.getLat()), Double.parseDouble(infor.getLng()));
        // The double distance becomes a float by way of its string form before transDistance
        // formats it.
        holder.count.setText(BaseUtil.transDistance(Float.parseFloat(String
                .valueOf(distance1))));// 距离
        // The item itself is stored on the row, so the listener reads whichever item the view was
        // last bound to.
        contentView.setTag(R.id.button, infor);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.button);
                String tpltype = infor.getTpltype();
                // Type "4" goes to GoodsPersonDetailInforActivity and type "6" goes to
                // PickUpDetailInforActivity. Type "9" goes to FoodGoodsDetailInforActivity, and
                // any other value, including null, falls through to GoodsDetailInforActivity.
                if ("4".equals(tpltype)) {
                    Intent it = new Intent(mContext,
                            GoodsPersonDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                } else if ("6".equals(tpltype)) {
                    Intent it = new Intent(mContext,
                            PickUpDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                } else if ("9".equals(tpltype)) {
                    Intent it = new Intent(mContext,
                            FoodGoodsDetailInforActivity.class);
                    // Only this branch sends the shop id instead of the item id, together with
                    // tpltype and tplid.
                    it.putExtra("id", infor.getShop_id());
                    it.putExtra("tpltype", tpltype);
                    it.putExtra("tplid", infor.getTplid());
                    mContext.startActivity(it);
                } else {
                    Intent it = new Intent(mContext,
                            GoodsDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                }
            }
        });
    }

    private void findview(View convertView, ViewHolder holder) {
        holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
        holder.name = (TextView) convertView.findViewById(R.id.textview_0);
        // The view with id R.id.linearlayout is cast to TextView, so in listitem_good it must be a
        // TextView.
        holder.description = (TextView) convertView
                .findViewById(R.id.linearlayout);
        holder.price = (TextView) convertView.findViewById(R.id.textview_1);
        holder.oldprice = (TextView) convertView.findViewById(R.id.textview_3);
        holder.count = (TextView) convertView.findViewById(R.id.textview_4);
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView description;
        TextView price;
        TextView oldprice;
        TextView count;
    }
}
