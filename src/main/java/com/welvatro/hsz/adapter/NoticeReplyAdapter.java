/*
 * Lists reply messages for a notice screen. Each row shows an avatar, a nickname, content, a time
 * and an unread marker. The adapter itself is the click and long-click listener for every row and
 * finds the pressed item through the row's tag. A tap marks items with looktype "1" as read over
 * the network and then opens ChatJiaActivity. A long press records the item in deleteNotice and
 * asks the NoticeFragment to show dialog 2.
 */
package com.welvatro.hsz.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseFragment;
import com.welvatro.hsz.BaseFragmentActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ChatJiaActivity;
import com.welvatro.hsz.fragment.NoticeFragment;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.MsgListInfor;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class NoticeReplyAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
    private ArrayList<MsgListInfor> replys;
    private NoticeFragment mFragment;
    private XtomListView mListView;

    public NoticeReplyAdapter(BaseFragment fragment, ArrayList<MsgListInfor> replys, XtomListView listview) {
        super(fragment);
        // The fragment is cast to NoticeFragment, so passing any other BaseFragment throws
        // ClassCastException here.
        mFragment = (NoticeFragment) fragment;
        this.replys = replys;
        this.mListView = listview;
    }

    @Override
    public boolean isEmpty() {
        return replys == null || replys.size() == 0;
    }

    @Override
    public int getCount() {
        // An empty list counts as one row so that getView returns the empty view.
        return replys == null || replys.size() == 0 ? 1 : replys.size();
    }

    /**
     * Only the list reference is replaced here. No refresh of the list view is triggered in this
     * method.
     */
    public void setReplys(ArrayList<MsgListInfor> replys) {
        this.replys = replys;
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
        if (isEmpty()) return getEmptyView(parent);
        ViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.listitem_replylist, null);
            holder = new ViewHolder();
            findView(contentView, holder);
            // The holder is stored under TAG_VIEWHOLDER, separate from the item tag that setData
            // puts on the allitem view.
            contentView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.TAG_VIEWHOLDER);
        }
        MsgListInfor infor = replys.get(position);
        setData(infor, holder, position);
        return contentView;
    }

    private static class ViewHolder {
        RoundedImageView avatar;// 头像
        TextView nickname, count, content, regdate;// 昵称，数量，内容，时间
        View view;
    }

    private void findView(View contentView, ViewHolder holder) {
        holder.avatar = (RoundedImageView) contentView.findViewById(R.id.imageview);
        holder.nickname = (TextView) contentView.findViewById(R.id.textview_0);
        holder.count = (TextView) contentView.findViewById(R.id.textview);
        holder.content = (TextView) contentView.findViewById(R.id.textview_1);
        holder.regdate = (TextView) contentView.findViewById(R.id.textview_2);
        holder.view = contentView.findViewById(R.id.allitem);
    }

    private void setData(MsgListInfor infor, ViewHolder viewHolder, final int position) {
        String path = infor.getImage_url();
        try {
            URL url = new URL(path);
            // The corner radius is applied before loading. A null or malformed image URL shows
            // default_avatar instead.
            viewHolder.avatar.setCornerRadius(90);
            XtomImageTask task = new XtomImageTask(viewHolder.avatar, url, mContext);
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            viewHolder.avatar.setImageResource(R.drawable.default_avatar);
        }
        String looktype = infor.getLooktype();
        // The count view serves as the unread marker. INVISIBLE, rather than GONE, keeps its
        // space, so row layout does not shift between read and unread rows.
        if ("1".equals(looktype)) {
            viewHolder.count.setVisibility(View.VISIBLE);
        } else {
            viewHolder.count.setVisibility(View.INVISIBLE);
        }
        viewHolder.nickname.setText(infor.getNickname());
        viewHolder.content.setText(infor.getContent());
        viewHolder.regdate.setText(HemaUtil.transTime(infor.getRegdate()));
        // The item is tagged on the allitem view, and this same adapter handles both its clicks
        // and its long clicks.
        viewHolder.view.setTag(infor);
        viewHolder.view.setOnClickListener(this);
        viewHolder.view.setOnLongClickListener(this);
    }

    /**
     * This field is overwritten with the pressed item on each long press and keeps it until the
     * next long press.
     */
    public MsgListInfor deleteNotice;

    @Override
    public boolean onLongClick(View view) {
        deleteNotice = (MsgListInfor) view.getTag();
        mFragment.showDialog(2);
        // Returning true consumes the long press, so releasing the touch does not fire onClick.
        return true;
    }

    /**
     * This field holds the most recently tapped item and is overwritten on every click.
     */
    public MsgListInfor count;// 接口数据传递工具

    @Override
    public void onClick(View arg0) {
        count = (MsgListInfor) arg0.getTag();
        String looktype = count.getLooktype();
        // Looktype may be null here. Only items marked "1" report a read before the chat
        // opens.
        if ("1".equals(looktype)) saveRead(count);

        Intent it = new Intent(mContext, ChatJiaActivity.class);
        it.putExtra("to_id", count.getTo_id());//聊天回复的回复id
        it.putExtra("to_nickname", count.getNickname());
        it.putExtra("keytype", count.getKeytype());
        mContext.startActivity(it);
    }

    private void saveRead(MsgListInfor count) {
        User user = hm_lshApplication.getInstance().getUser_2();
        // mContext is cast to BaseFragmentActivity, so the hosting activity must be one for the
        // read request to be sent.
        BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) mContext;
        // The request carries the current user's token, the fixed type "1" and the message id. It
        // is sent before the chat screen starts.
        fragmentActivity.getNetWorker().msgRead(user.getToken(), "1", count.getId());
    }
}
