/*
 * Shows a goods list with two products per row, so each list row maps to a pair of entries in the
 * backing list. getCount turns the list size into a row count. getView inflates or reuses a row
 * and hands it to setdata, which picks the items at indexes 2p and 2p+1 and passes them to setData
 * to fill the left and right cells. The screen width is read once in the constructor, and
 * setImageSize uses it to give both images the same size. Image downloads are registered with the
 * supplied XtomListView by row and cell, and tapping a cell opens a detail screen chosen by the
 * item's template type.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodShopDetailInforActivity;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.module.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 每行显示两个商品的列表adapter
 */
public class GoodsVisitAdapter extends HemaAdapter {
    /**
     * Backing list as passed in, not copied; every count and bind reads it again.
     */
    private ArrayList<GoodsInfor> goods;
    /**
     * Screen width in pixels, captured once at construction and never refreshed afterwards.
     */
    private int width;

    /**
     * Receives the image load tasks created in setData, keyed by row and slot.
     */
    private XtomListView mListView;

    public GoodsVisitAdapter(Context mContext, ArrayList<GoodsInfor> infors,
                             XtomListView mListView) {
        super(mContext);
        this.goods = infors;
        this.mListView = mListView;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The full display width is the basis for the per-cell image size computed in
        // setImageSize.
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
    }

    public boolean isEmpty() {
        return goods == null || goods.size() == 0;
    }

    @Override
    public int getCount() {
        // Empty data still reports one row, so getView can return the empty placeholder instead of
        // leaving the list blank.
        if (goods == null || goods.size() == 0) {
            return 1;
        } else {
            // Otherwise the count is the item count divided by two, rounded up: 5 items give n = 2
            // and m = 1, so 3 rows, and the last row holds one item.
            int n = goods.size() / 2;
            int m = goods.size() % 2;
            if (m == 0) {
                return n;
            } else {
                return n + 1;
            }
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
        // With no data the only row is the base class's empty view, and nothing is inflated or
        // bound.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        // A new row is inflated only when none is recycled; its holder is stored under R.id.TAG so
        // reused rows skip the findViewById lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_first3, null);
            ViewHolder holder = new ViewHolder();
            findview(convertView, holder);
            convertView.setTag(R.id.TAG, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG);
        setdata(holder, position);
        return convertView;
    }

    private void setdata(ViewHolder holder, int position) {
        GoodsInfor infor_0 = null;
        GoodsInfor infor_1 = null;
        log_i("----------- position = " + position);
        // Row p maps to items 2p and 2p+1. With 5 items, row 2 gets index 4, while index 5 fails
        // the bound check, so infor_1 stays null and setData hides the right cell.
        if (position * 2 < goods.size()) {
            infor_0 = goods.get(position * 2);
        }
        if (position * 2 + 1 < goods.size()) {
            infor_1 = goods.get(position * 2 + 1);
        }

        setData(holder, infor_0, infor_1, position);
    }

    private void setData(final ViewHolder holder, GoodsInfor infor_0,
                         GoodsInfor infor_1, int position) {
        if (infor_0 == null) {
            log_i("-----------infor_0 is null----------");
        }
        // An empty image URL, or one that URL cannot parse, falls back to the default drawable;
        // otherwise the load is queued under this row with slot 0 for the left image.
        if (isNull(infor_0.getImgurl())) {
            holder.image_0.setImageResource(R.drawable.default_image);
        } else {
            URL url;
            try {
                url = new URL(infor_0.getImgurl());
                XtomImageTask task = new XtomImageTask(holder.image_0, url,
                        mContext);
                mListView.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                holder.image_0.setImageResource(R.drawable.default_image);
            }
        }

        // A missing price is shown as ￥0.
        holder.name_0.setText(infor_0.getName());
        holder.price_0.setText("￥" + (isNull(infor_0.getPrice()) ? "0"
                : infor_0.getPrice()));
        // When present the old price is struck through; when absent it is cleared, because the row
        // may be a recycled one that showed another item.
        if (isNull(infor_0.getOldprice())) {
            holder.oldprice_0.setText("");
        } else {
            holder.oldprice_0.setText("￥" + infor_0.getOldprice());
            holder.oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.oldprice_0.setVisibility(View.GONE);
        // An odd-length list leaves the last row without a second item, and its right cell is made
        // INVISIBLE, which keeps its space in the layout.
        if (infor_1 == null) {
            holder.view_1.setVisibility(View.INVISIBLE);
        } else {
            // The cell is made visible again explicitly, since a recycled row may have had it
            // hidden.
            holder.view_1.setVisibility(View.VISIBLE);

            if (isNull(infor_1.getImgurl())) {
                holder.image_1.setImageResource(R.drawable.default_image);
            } else {
                URL url;
                try {
                    url = new URL(infor_1.getImgurl());
                    XtomImageTask task = new XtomImageTask(holder.image_1, url,
                            mContext);
                    // Slot 1 marks the right-hand image of the same row.
                    mListView.addTask(position, 1, task);
                } catch (MalformedURLException e) {
                    holder.image_1.setImageResource(R.drawable.default_image);
                }
            }

            holder.name_1.setText(infor_1.getName());
            holder.price_1.setText("￥"
                    + (isNull(infor_1.getPrice()) ? "0" : infor_1.getPrice()));
            if (isNull(infor_1.getOldprice())) {
                holder.oldprice_1.setText("");
            } else {
                holder.oldprice_1.setText("￥" + infor_1.getOldprice());
                holder.oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.oldprice_1.setVisibility(View.GONE);
            // The item is stored on the cell view and read back at click time, so the listener
            // opens the item last bound to this cell.
            holder.view_1.setTag(R.id.kind_11, infor_1);
            holder.view_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoodsInfor infor = (GoodsInfor) v.getTag(R.id.kind_11);
                    // A template type of "9" opens FoodShopDetailInforActivity with the item's
                    // shop id; any other value opens GoodsDetailInforActivity with the goods id.
                    if ("9".equals(infor.getTpltype())) {
                        Intent it = new Intent(mContext,
                                FoodShopDetailInforActivity.class);
                        it.putExtra("id", infor.getShop_id());
                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent(mContext,
                                GoodsDetailInforActivity.class);
                        it.putExtra("id", infor.getId());
                        mContext.startActivity(it);
                    }
                }
            });
            // The right image is sized here, only when the right cell is used; the left image is
            // sized at the end of setData.
            setImageSize(holder.image_1);
        }

        holder.view_0.setTag(R.id.kind_10, infor_0);
        holder.view_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsInfor infor = (GoodsInfor) v.getTag(R.id.kind_10);
                if ("9".equals(infor.getTpltype())) {
                    Intent it = new Intent(mContext,
                            FoodShopDetailInforActivity.class);
                    it.putExtra("id", infor.getShop_id());
                    mContext.startActivity(it);
                } else {
                    Intent it = new Intent(mContext,
                            GoodsDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                }
            }
        });
        setImageSize(holder.image_0);
    }

    /**
     * Each image gets a width of (screen width - 3 margins) / 2 and a height 20 pixels less. With
     * a 1080 px screen and margin_20 at 20 px, that is (1080 - 60) / 2 = 510 wide and 490 high.
     */
    private void setImageSize(View imageView) {
        int d = mContext.getResources().getDimensionPixelOffset(
                R.dimen.margin_20);
        int m = (width - d * 3) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(m,
                m - 20);
        imageView.setLayoutParams(params);
    }

    /**
     * Caches the views of both cells in one row: fields ending in _0 belong to the left item and
     * fields ending in _1 to the right.
     */
    private static class ViewHolder {
        RelativeLayout view_0;
        ImageView image_0;
        TextView name_0;
        TextView price_0;
        TextView oldprice_0;

        RelativeLayout view_1;
        ImageView image_1;
        TextView name_1;
        TextView price_1;
        TextView oldprice_1;
    }

    /**
     * The left cell uses textview_0 to textview_2 and the right cell textview_4 to textview_6, for
     * name, price and old price in that order.
     */
    private void findview(View view, ViewHolder holder) {
        holder.view_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
        holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
        holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
        holder.price_0 = (TextView) view.findViewById(R.id.textview_1);
        holder.oldprice_0 = (TextView) view.findViewById(R.id.textview_2);

        holder.view_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
        holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
        holder.name_1 = (TextView) view.findViewById(R.id.textview_4);
        holder.price_1 = (TextView) view.findViewById(R.id.textview_5);
        holder.oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
    }
}
