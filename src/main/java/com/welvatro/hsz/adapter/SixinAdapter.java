/*
 * Shows a chat conversation in which the user's own messages and other people's messages use
 * different layouts. The constructor and every notifyDataSetChanged pass over the list to decide
 * which messages show a timestamp. A new timestamp is shown only when a message is more than five
 * minutes after the last shown one. getItemViewType sorts rows into own, other or empty by
 * comparing the sender id with the logged-in user's id. getView then inflates the matching layout
 * and binds text, time and a rounded avatar. Tapping an avatar opens it in ShowLargePicActivity.
 */
package com.welvatro.hsz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ChatInfor;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class SixinAdapter extends HemaAdapter {
	private ArrayList<ChatInfor> messages;
	/**
	 * Taken once from the application at construction; it decides which rows count as the user's
	 * own and supplies their avatar.
	 */
	private User user;
	private XtomListView mListView;

	public SixinAdapter(Context context, ArrayList<ChatInfor> messages,
			XtomListView mListView) {
		super(context);
		this.messages = messages;
		this.mListView = mListView;
		user = hm_lshApplication.getInstance().getUser_2();
		// Timestamp flags must be set before the list first draws, since setData0 and setData1
		// only read them.
		isTimeVisiable();
	}


	@Override
	public void notifyDataSetChanged() {
		// Flags are recomputed before the redraw so that newly added messages get correct
		// timestamp visibility.
		isTimeVisiable();
		super.notifyDataSetChanged();
	}

	/**
	 * Keeps an anchor time s, which is the last message whose time is shown. For messages at
	 * 10:00:00, 10:03:00 and 10:06:00, the first is shown and becomes the anchor. The second is
	 * 180000 ms later and is hidden. The third is 360000 ms after the anchor, which exceeds 300000
	 * (five minutes), so it is shown and becomes the new anchor.
	 */
	private void isTimeVisiable() {
		if (messages != null) {
			String s = null;
			for (ChatInfor msg : messages) {
				if (s == null) {
					s = msg.getRegdate();
					msg.setTimeVisiable(true);
				} else {
					if (doCha(msg.getRegdate(), s) > 300000) {
						s = msg.getRegdate();
						msg.setTimeVisiable(true);
					} else {
						msg.setTimeVisiable(false);
					}
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private long doCha(String sendtime1, String sendtime2) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(sendtime1);
			d2 = sdf.parse(sendtime2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d1.getTime() - d2.getTime();
	}

	@Override
	public int getCount() {
		int i = getListSize();
		// An empty conversation still reports one row, which getView turns into the placeholder.
		return (i == 0) ? 1 : i;
	}

	private int getListSize() {
		return (messages == null) ? 0 : messages.size();
	}

	@Override
	public boolean isEmpty() {
		return getListSize() == 0;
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
	public int getItemViewType(int position) {
		// Type 2 is the empty placeholder. Otherwise a row is 0 when the message's client id
		// equals the current user's id, and 1 for anyone else.
		if (isEmpty()) {
			return 2;
		} else {
			ChatInfor message = messages.get(position);
			String from = message.getClient_id();
			if (from.equals(user.getId())) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Three types let the list recycle own, other and placeholder rows separately, so a
		// convertView given to getView always has the layout for its type.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 2) {
			return getEmptyView(parent);
		}
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	private void setdata(int type, int position, View view) {
		ViewHolder1 holder1;
		ViewHolder0 holder0;
		// Own rows keep their holder under R.id.button_0 and other rows under R.id.button,
		// matching the tags set in getview.
		switch (type) {
		case 0:
			// 自己
			holder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setData1(position, holder1);
			break;
		case 1:
			// 他人
			holder0 = (ViewHolder0) view.getTag(R.id.button);
			setData0(position, holder0);
			break;
		default:
			break;
		}
	}

	private View getview(int type) {
		View view = null;
		ViewHolder1 holder1;
		ViewHolder0 holder0;
		switch (type) {
		case 0:
			// 自己
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_text1_my, null);
			holder1 = new ViewHolder1();
			findView1(view, holder1);
			view.setTag(R.id.button_0, holder1);
			break;
		case 1:
			// 他人
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_text1, null);
			holder0 = new ViewHolder0();
			findView0(view, holder0);
			view.setTag(R.id.button, holder0);
			break;
		default:
			break;
		}
		return view;
	}

	private void setData1(int position, ViewHolder1 holder) {
		ChatInfor message = messages.get(position);
		if (message.isTimeVisiable()) {
			holder.time.setText(BaseUtil.transTimeChat(message.getRegdate()));
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.content.setTag(message);
		holder.content.setText(message.getContent());
		// 加载头像
		try {
			// Own messages use the logged-in user's avatar rather than one carried on the message.
			String path = user.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext, null);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		holder.avatar.setVisibility(View.VISIBLE);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(0, user.getAvatar());
				it.putExtra("urllist", urlList);
				it.putExtra("position", 0);
				mContext.startActivity(it);
			}
		});

	}

	private void setData0(int position, ViewHolder0 holder) {
		ChatInfor message = messages.get(position);
		if (message.isTimeVisiable()) {
			holder.time.setText(BaseUtil.transTimeChat(message.getRegdate()));
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.content.setTag(message);
		holder.content.setText(message.getContent());
		// 加载头像
		try {
			String path = message.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext, null);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		// The message is stored on the avatar so the click handler opens the avatar of the message
		// currently bound to this recycled row.
		holder.avatar.setTag(R.id.TAG, message);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatInfor message = (ChatInfor) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(0, message.getAvatar());
				it.putExtra("urllist", urlList);
				it.putExtra("position", 0);
				mContext.startActivity(it);
			}
		});
	}

	private void findView1(View view, ViewHolder1 holder) {
		holder.time = (TextView) view.findViewById(R.id.m_textview_time);
		holder.avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.content = (TextView) view.findViewById(R.id.textview);
	}

	private void findView0(View view, ViewHolder0 holder) {
		holder.time = (TextView) view.findViewById(R.id.m_textview_time);
		holder.avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.content = (TextView) view.findViewById(R.id.textview);
	}

	private static class ViewHolder1 {
		public TextView time, content;
		public ImageView avatar;
	}

	private static class ViewHolder0 {
		public TextView time, content;
		public ImageView avatar;
	}

	 /**
	  * Rounds the corners of each loaded bitmap with radius 15 before handing it to the normal
	  * setBitmap, so both row types show rounded avatars.
	  */
	 private class ImageTask extends XtomImageTask
	 {

		public ImageTask(ImageView imageView,
				URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}	 
		
	 }
}
