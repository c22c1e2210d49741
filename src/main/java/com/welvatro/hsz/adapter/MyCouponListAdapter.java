/*
 * Fills a list of the user's coupons, one row per coupon, or a single placeholder row when there
 * are none. getView reuses or inflates a row, then writes the name, amount, minimum-order
 * condition and validity period. It picks the background, label and text color from the coupon's
 * valid and used flags. Tapping the action label opens the issuing shop's detail screen, with the
 * activity chosen by the shop's template type.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodShopDetailInforActivity;
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.module.CouponInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的优惠券列表adapter
 */
public class MyCouponListAdapter extends HemaAdapter {
    private ArrayList<CouponInfor> infors;

    public MyCouponListAdapter(Context mContext, ArrayList<CouponInfor> infors) {
        super(mContext);
        this.infors = infors;
    }

    @Override
    public boolean isEmpty() {
        return infors == null || infors.size() == 0;
    }

    @Override
    public int getCount() {
        // One row is reported for an empty list, so that getView can return the empty placeholder.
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
        // The placeholder return skips binding, so infors.get is only reached when the list has
        // items.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_coupon, null);
            ViewHolder holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG);
        // Every field below is set on each bind, in both branches of the flags, so a recycled row
        // never keeps values from the coupon it showed before.
        final CouponInfor infor = infors.get(position);
        holder.text_name.setText(infor.getName());
        holder.text_money.setText(infor.getMoney());
        // A missing minimum amount is shown as 0, giving for example 订单满0使用.
        holder.text_condition.setText("订单满"
                + (isNull(infor.getMinmoney()) ? "0" : infor.getMinmoney())
                + "使用");
        // If either date is missing, the line shows the same error text as a parse failure below.
        if (isNull(infor.getStartdate()) || isNull(infor.getEnddate())) {
            holder.text_date.setText("数据错误");
        } else {
            // Both dates must match yyyy-MM-dd HH:mm:ss. If parsing fails, the date line shows the
            // same error text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            try {
                // Both dates are parsed before any text is set, so if the end date fails the line
                // shows only the error text, not half a range.
                String s_value = BaseUtil.transString(sdf.parse(infor
                        .getStartdate()));
                String e_value = BaseUtil.transString(sdf.parse(infor
                        .getEnddate()));
                // The two converted dates are joined with a hyphen after the 使用时间 prefix.
                holder.text_date.setText("使用时间" + s_value + "-" + e_value);
            } catch (ParseException e) {
                e.printStackTrace();
                holder.text_date.setText("数据错误");
            }
        }
        // There are three states. A valid, unused coupon gets the highlighted top background,
        // white text and 立即使用. A valid coupon whose used flag is anything but "0" gets the grey
        // styling with 已使用, and any invalid coupon gets the grey styling with 已失效.
        if ("0".equals(infor.getValidflag())) {// 优惠券可用
            if ("0".equals(infor.getUseflag())) {// 未使用
                holder.layout
                        .setBackgroundResource(R.drawable.bg_counpon_top_s);
                holder.text_get.setBackgroundResource(R.drawable.bg_counpon_n);
                holder.text_get.setText("立即使用");
                holder.text_get.setTextColor(mContext.getResources().getColor(
                        R.color.white));
            } else {// 已使用
                holder.layout
                        .setBackgroundResource(R.drawable.bg_counpon_top_n);
                holder.text_get.setBackgroundResource(R.drawable.bg_counpon_s);
                holder.text_get.setText("已使用");
                holder.text_get.setTextColor(mContext.getResources().getColor(
                        R.color.hui));
            }
        } else {// 优惠券失效
            holder.layout.setBackgroundResource(R.drawable.bg_counpon_top_n);
            holder.text_get.setBackgroundResource(R.drawable.bg_counpon_s);
            holder.text_get.setText("已失效");
            holder.text_get.setTextColor(mContext.getResources().getColor(
                    R.color.hui));
        }
        // The coupon is kept on the label view and read back in the click handler, so the handler
        // acts on the coupon last bound to this row.
        holder.text_get.setTag(R.id.button, infor);
        holder.text_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CouponInfor couponInfor = (CouponInfor) v.getTag(R.id.button);
                // The listener is set in every state, so a used or expired coupon still opens its
                // shop. Shop template "9" goes to FoodShopDetailInforActivity and any other value
                // to ShopDetailInforActivity, both with the shop id.
                if ("9".equals(couponInfor.getShop_tpltype())) {
                    Intent it = new Intent(mContext,
                            FoodShopDetailInforActivity.class);
                    it.putExtra("id", couponInfor.getShop_id());
                    mContext.startActivity(it);
                } else {
                    Intent it = new Intent(mContext,
                            ShopDetailInforActivity.class);
                    it.putExtra("id", couponInfor.getShop_id());
                    mContext.startActivity(it);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views of one coupon row; findview fills it once per inflated row, and the row
     * stores it under R.id.TAG.
     */
    private static class ViewHolder {
        RelativeLayout layout;
        TextView text_name;
        TextView text_money;
        TextView text_condition;
        TextView text_date;
        TextView text_get;
    }

    private void findview(ViewHolder holder, View view) {
        holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        holder.text_name = (TextView) view.findViewById(R.id.textview);
        holder.text_money = (TextView) view.findViewById(R.id.textview_2);
        holder.text_condition = (TextView) view.findViewById(R.id.textview_3);
        holder.text_date = (TextView) view.findViewById(R.id.textview_4);
        holder.text_get = (TextView) view.findViewById(R.id.textview_5);
    }
}
