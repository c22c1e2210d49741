/*
 * Fills a list view with nearby users. Each row shows a rounded avatar, a nickname, a sex icon and
 * the distance from the given coordinates. An empty or null list yields one placeholder row from
 * the base adapter's empty view. Tapping a row opens PersonHomeActivity with that user's id, read
 * from the row's tag.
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
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.PersonHomeActivity;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class NearUserAdapter extends HemaAdapter {
    /**
     * These are the reference coordinates for distances. The constructor receives lng before lat.
     */
    private double lat, lng;
    private ArrayList<User> users;
    private XtomListView mListView;

    public NearUserAdapter(Context context, ArrayList<User> users, double lng,
                           double lat, XtomListView listView) {
        super(context);
        this.users = users;
        this.lat = lat;
        this.lng = lng;
        this.mListView = listView;
    }

    @Override
    public boolean isEmpty() {
        return users == null || users.size() == 0;
    }

    @Override
    public int getCount() {
        // An empty list reports one row so that getView can return the empty view at position 0.
        return users == null || users.size() == 0 ? 1 : users.size();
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
        if (isEmpty())
            return getEmptyView(parent);
        ViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_user, null);
            holder = new ViewHolder();
            // View lookups happen only when a row is first inflated. The holder is then kept under
            // R.id.TAG for reuse.
            holder.imageView = (RoundedImageView) contentView
                    .findViewById(R.id.imageview);
            holder.text_name = (TextView) contentView
                    .findViewById(R.id.textview);
            holder.image_sex = (ImageView) contentView
                    .findViewById(R.id.imageview_0);
            holder.text_distance = (TextView) contentView
                    .findViewById(R.id.textview_0);
            contentView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.TAG);
        }
        User user = users.get(position);

        XtomImageTask task;
        try {
            URL url = new URL(user.getAvatar());
            // The corner radius is applied before the image task is queued. A malformed or null
            // avatar URL shows default_avatar instead.
            holder.imageView.setCornerRadius(90);
            task = new XtomImageTask(holder.imageView, url, mContext);
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_avatar);
        }
        holder.text_name.setText(user.getNickname());
        // Only the exact string "男" (male) selects the boy icon. Any other value, including null,
        // shows the girl icon.
        if ("男".equals(user.getSex())) {
            holder.image_sex.setImageResource(R.drawable.img_boy);
        } else {
            holder.image_sex.setImageResource(R.drawable.img_girl);
        }
        // When isNull reports a coordinate as missing, "0.0" is parsed instead, so the distance is
        // then measured to 0,0 rather than failing. Present but non-numeric text still throws.
        double destLat = Double.parseDouble(isNull(user.getLat()) ? "0.0"
                : user.getLat());
        double destLng = Double.parseDouble(isNull(user.getLng()) ? "0.0"
                : user.getLng());

        Double distance = BaseUtil.GetDistance(lat, lng, destLat, destLng);
        // The distance is converted to float through its string form before transDistance formats
        // it.
        float dis = Float.parseFloat(String.valueOf(distance));
        holder.text_distance.setText(BaseUtil.transDistance(dis));
        // The user goes in the view's default tag, separate from the holder stored under R.id.TAG.
        contentView.setTag(user);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = (User) v.getTag();
                Intent it = new Intent(mContext, PersonHomeActivity.class);
                it.putExtra("id", user.getId());
                mContext.startActivity(it);
            }
        });
        return contentView;
    }

    private static class ViewHolder {
        RoundedImageView imageView;
        TextView text_name;
        ImageView image_sex;
        TextView text_distance;
    }
}
