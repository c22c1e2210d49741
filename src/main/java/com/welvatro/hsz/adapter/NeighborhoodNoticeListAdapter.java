/*
 * Fills a list view with neighborhood notices. Each row shows a formatted registration time, a
 * title and an optional image. Rows without an image URL hide the image entirely. Tapping the
 * content area opens NeighborhoodNoticeDetailActivity with the notice id. A null or empty list
 * reports one row and returns the base adapter's empty view for it.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.NeighborhoodNoticeDetailActivity;
import com.welvatro.hsz.module.NeighborhoodNoticeInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class NeighborhoodNoticeListAdapter extends HemaAdapter {
    private ArrayList<NeighborhoodNoticeInfor> infors;
    private XtomListView mListView;

    public NeighborhoodNoticeListAdapter(Context context,
                                         ArrayList<NeighborhoodNoticeInfor> infors, XtomListView listview) {
        super(context);
        this.infors = infors;
        this.mListView = listview;
    }

    @Override
    public boolean isEmpty() {
        return infors == null || infors.size() == 0;
    }

    @Override
    public int getCount() {
        // One row is reported when empty so getView can show the empty placeholder. Otherwise
        // there is one row per notice.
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
    public View getView(int position, View contentView, ViewGroup parent) {
        // This check runs before infors.get, since the placeholder position has no notice.
        if (isEmpty())
            return getEmptyView(parent);
        ViewHolder holder;
        // The layout is inflated and its views looked up only for new rows. Reused rows bring
        // their holder tagged under R.id.TAG.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.listitem_neighborhood, null);
            holder = new ViewHolder();
            findview(holder, contentView);
            contentView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.TAG);
        }
        NeighborhoodNoticeInfor infor = infors.get(position);
        setdata(infor, holder, position);
        return contentView;
    }

    private void setdata(NeighborhoodNoticeInfor infor, ViewHolder holder,
                         int position) {
        String regdate = infor.getRegdate();
        // A missing date shows the literal "数据错误" ("data error") instead of calling transTimeChat.
        if (isNull(regdate)) {
            holder.text_regdate.setText("数据错误");
        } else {
            holder.text_regdate.setText(BaseUtil.transTimeChat(regdate));
        }
        String imgurl = infor.getImgurl();
        // The image is hidden when there is no URL, and set VISIBLE again otherwise. Without that,
        // a recycled row that was hidden would stay hidden.
        if(isNull(imgurl)){
            holder.image_content.setVisibility(View.GONE);
        }else{
            holder.image_content.setVisibility(View.VISIBLE);
            XtomImageTask task;
            try {
                URL url = new URL(imgurl);
                task = new XtomImageTask(holder.image_content, url, mContext);
                // The load is queued per row position. A malformed URL falls back to
                // default_image_big instead.
                mListView.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                holder.image_content.setImageResource(R.drawable.default_image_big);
            }
        }
        holder.text_title.setText(infor.getName());
        // The tag and listener sit on layout_content, not the whole row, so only that area
        // responds to taps.
        holder.layout_content.setTag(R.id.button, infor);
        holder.layout_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NeighborhoodNoticeInfor infor = (NeighborhoodNoticeInfor) v
                        .getTag(R.id.button);
                Intent it = new Intent(mContext,
                        NeighborhoodNoticeDetailActivity.class);
                it.putExtra("id", infor.getId());
                mContext.startActivity(it);
            }
        });
    }

    private static class ViewHolder {
        TextView text_regdate, text_title;
        RelativeLayout layout_content;
        ImageView image_content;
    }

    private void findview(ViewHolder holder, View contentView) {
        holder.text_regdate = (TextView) contentView
                .findViewById(R.id.textview);
        // The view with id R.id.layout must be a RelativeLayout for this cast to succeed.
        holder.layout_content = (RelativeLayout) contentView
                .findViewById(R.id.layout);
        holder.image_content = (ImageView) contentView
                .findViewById(R.id.imageview);
        holder.text_title = (TextView) contentView.findViewById(R.id.textview_0);
    }
}
