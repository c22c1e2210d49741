/*
 * Binds a list of system notices into ListView rows owned by a notice fragment, and shows a single
 * empty-state row when there is no data. Each row shows a fixed title, the notice content, a
 * formatted time and a marker whose visibility follows the notice's looktype. A tap on a looktype
 * "1" notice calls the fragment's saveRead, and a long press passes 3 to the fragment's
 * showDialog. Before either call, the notice involved is stored in the public notice field.
 */
package com.welvatro.hsz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hsz.BaseFragment;
import com.welvatro.hsz.R;
import com.welvatro.hsz.fragment.NoticeFragment;
import com.welvatro.hsz.module.Notice;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class NoticeSysAdapter extends HemaAdapter implements View.OnLongClickListener {

    private ArrayList<Notice> replys;
    private NoticeFragment mFragment;
    public Notice notice;

    public NoticeSysAdapter(BaseFragment context,
                            ArrayList<Notice> replys, XtomListView mListView) {
        super(context);
        // The cast requires the passed fragment to be a NoticeFragment; any other BaseFragment
        // throws ClassCastException here.
        mFragment = (NoticeFragment) context;
        this.replys = replys;
    }

    public boolean isEmpty() {
        return replys == null || replys.size() == 0;
    }

    /**
     * Only swaps the list reference; nothing is refreshed from this method.
     */
    public void setReplys(ArrayList<Notice> replys) {
        this.replys = replys;
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row so getView can return the empty-state view;
        // three notices report 3.
        return replys == null || replys.size() == 0 ? 1 : replys.size();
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
                    R.layout.listitem_noticelist, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // The holder is kept under the TAG_VIEWHOLDER key so it does not clash with the plain
            // tag and the R.id.button tag set on the inner item view.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }

        Notice infor = replys.get(position);
        setData(infor, holder);
        return convertView;
    }

    private void setData(Notice infor, ViewHolder holder) {
        if ("1".equals(infor.getLooktype())) {
            holder.image_count.setVisibility(View.VISIBLE);
        } else {
            holder.image_count.setVisibility(View.INVISIBLE);
        }
        holder.nickname.setText("系统通知");
        holder.content.setText(infor.getContent());
        holder.regdate.setText(HemaUtil.transTime(infor.getRegdate()));
        // The same notice is tagged twice: onLongClick reads the plain tag and the click listener
        // reads the R.id.button slot, so both are rewritten on every bind of a recycled row.
        holder.view.setTag(infor);
        holder.view.setOnLongClickListener(this);
        holder.view.setTag(R.id.button, infor);
        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                notice = (Notice) v.getTag(R.id.button);

                if ("1".equals(notice.getLooktype())) {
                    mFragment.saveRead();
                }
            }
        });
    }

    private void findView(View convertView, ViewHolder holder) {
        holder.image_count = (ImageView) convertView.findViewById(R.id.imageview_0);
        holder.nickname = (TextView) convertView.findViewById(R.id.textview_0);
        holder.content = (TextView) convertView.findViewById(R.id.textview_1);
        holder.regdate = (TextView) convertView.findViewById(R.id.textview_2);
        holder.view = convertView.findViewById(R.id.allitem);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click is delivered after it.
        notice = (Notice) v.getTag();
        mFragment.showDialog(3);
        return true;
    }

    private static class ViewHolder {
        View view;
        ImageView image_count;
        TextView nickname;
        TextView content;
        TextView regdate;
    }

}
