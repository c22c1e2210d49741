package com.welvatro.hsz.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * Chat session list. Clicking a row opens a private chat, and a long press offers deletion.
 */
public class ChatListAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
    private ArrayList<FirPagCount> counts;
    private XtomListView listView;
    private FirPagCount deleteCount;
    private AlertDialog.Builder builder;
    public ChatListAdapter(Context mContext,
                           ArrayList<FirPagCount> counts, XtomListView listView) {
        super(mContext);
        this.counts = counts;
        this.listView = listView;
    }

    @Override
    public boolean isEmpty() {
        return (counts == null || counts.size() == 0);
    }

    @Override
    public int getCount() {
        int i;
        if (counts == null) {
            i = 0;
        } else {
            i = counts.size();
        }
        // An empty list still reports one row so that getView can show the empty view.
        return i == 0 ? 1 : i;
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
        // This is checked before the holder path because the single row of an empty list has no
        // FirPagCount behind it.
        if (isEmpty()) {
            convertView = getEmptyView(parent);
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_chatlist, null);
                holder = new ViewHolder();
                findView(convertView, holder);
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
            }
            setData(position, holder);
        }
        return convertView;
    }

    private void setData(int position, ViewHolder holder) {
        FirPagCount count = counts.get(position);
        String dxgroupid = count.getdxgroupid();
        String dxpacktype = count.getdxpacktype();
        String content = count.getcontent();
        // Pack types 2, 3 and 4 show a fixed bracketed label in place of the message content.
        if ("4".equals(dxpacktype)) {
            content = "[视频]";
        } else if ("3".equals(dxpacktype)) {
            content = "[语音]";
        } else if ("2".equals(dxpacktype)) {
            content = "[图片]";
        }
        // Avatar, nickname and content are set only for personal chats, where the group id is
        // empty or "0".
        if (isNull(dxgroupid) || "0".equals(dxgroupid)) {//个人信息
            try {
                String path = count.getdxclientavatar();
                holder.avatar.setCornerRadius(90);
                URL url = new URL(path);
                XtomImageTask task = new XtomImageTask(holder.avatar, url, mContext);
                listView.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                holder.avatar.setImageResource(R.drawable.default_avatar);
            }
            String friendnickname = count.getdxextend();
            // The friend nickname in dxextend takes priority over the client name.
            if (isNull(friendnickname)) {
                holder.nickname.setText(count.getdxclientname());
            } else {
                holder.nickname.setText(friendnickname);
            }
            BaseUtil.SetMessageTextView(mContext, holder.content, content);
        }
        String time = count.gettime();
        String regdate = BaseUtil.transTimeChat(time);
        holder.regdate.setText(regdate);
        String c = count.getcount();
        // An unread count of "0" hides the badge; any other value is shown as text.
        if ("0".equals(c)) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(c);
        }
        // The row's FirPagCount rides on the view so that the click and long-click handlers can
        // read it back.
        holder.view.setTag(count);
        holder.view.setOnClickListener(this);
        holder.view.setOnLongClickListener(this);
    }

    private void findView(View view, ViewHolder holder) {
        holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
        holder.nickname = (TextView) view.findViewById(R.id.textview_0);
        holder.count = (TextView) view.findViewById(R.id.textview);
        holder.content = (TextView) view.findViewById(R.id.textview_1);
        holder.regdate = (TextView) view.findViewById(R.id.textview_2);
        holder.view = view.findViewById(R.id.allitem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allitem:
                FirPagCount count = (FirPagCount) v.getTag();
                String dxgroupid = count.getdxgroupid();
                // Only personal chats open ChatPrivateActivity; other rows do nothing on click.
                if (isNull(dxgroupid) || "0".equals(dxgroupid)) {
                    Intent it = new Intent(mContext, ChatPrivateActivity.class);
                    it.putExtra("to_client_id", count.getdxclientid());
                    it.putExtra("to_nickname", count.getdxclientname());
                    it.putExtra("to_avatar", count.getdxclientavatar());
                    mContext.startActivity(it);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        deleteCount = (FirPagCount) v.getTag();
        showLongDialog();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void showLongDialog() {
        String dxgroupid = deleteCount.getdxgroupid();
        String title = null;
        if (isNull(dxgroupid) || "0".equals(dxgroupid)) {
            title = deleteCount.getdxclientname();
        }
        // One builder is kept and reused. Its item listener reads deleteCount when tapped, so it
        // always acts on the latest long-pressed row.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle(title);
            builder.setItems(R.array.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            FirPagDBClient client = FirPagDBClient.get(mContext);
                            // The row is deleted from the database first, then removed from the
                            // list, and then the list is redrawn.
                            client.delete(deleteCount);
                            counts.remove(deleteCount);
                            notifyDataSetChanged();
                            break;
                    }
                }
            });
        }
        // The title is set again on every show because the builder outlives the row it was created
        // for. Group chats get a null title.
        builder.setTitle(title);
        builder.show();
    }

    private static class ViewHolder {
        com.welvatro.hm_FrameWork.view.RoundedImageView avatar;
        TextView nickname;
        TextView content;
        TextView regdate;
        TextView count;
        View view;
    }
}
