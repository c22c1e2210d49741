/*
 * Renders ChatMessage items as bubbles, choosing the layout by isMine and the content by packet
 * type: "2" image, "3" voice, "4" video, anything else text. ViewHolders are kept under
 * R.id.TAG_VIEWHOLDER. Every content view is reset before it is filled. Shared click handlers read
 * the message from the view's R.id.TAG and then open a large image, toggle voice playback on one
 * lazily created player, launch a video viewer, or pass the message to sendAgain. Playing state is
 * kept on the messages and redrawn through notifyDataSetChanged.
 */
package com.welvatro.hsz.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * 私聊消息列表：文字、图片、语音、视频气泡。类型0是自己发的，1是对方发的，2是空列表的一行
 */
public class ChatPrivateAdapter extends HemaAdapter {
	private ChatPrivateActivity activity;
	/**
	 * Used as the parent view for ShowLargeImageView, which is created on the first image tap.
	 */
	private View rootView;
	private ArrayList<ChatMessage> messages;
	/**
	 * Image loads are queued on this list view by row position and slot instead of being loaded
	 * directly.
	 */
	private XtomListView listView;
	/**
	 * Created on the first voice tap, so getVoicePlayer returns null before that.
	 */
	private XtomVoicePlayer voicePlayer;
	private ShowLargeImageView largeImageView;

	public ChatPrivateAdapter(ChatPrivateActivity activity, View rootView,
			ArrayList<ChatMessage> messages, XtomListView listView) {
		super(activity);
		this.activity = activity;
		this.rootView = rootView;
		this.messages = messages;
		this.listView = listView;
	}

	public XtomVoicePlayer getVoicePlayer() {
		return voicePlayer;
	}

	@Override
	public int getCount() {
		int size = messages == null ? 0 : messages.size();
		// 没有消息时一行显示空提示
		return size == 0 ? 1 : size;
	}

	@Override
	public boolean isEmpty() {
		return messages == null || messages.size() == 0;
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
		// Type 2 is the single empty-hint row; reporting three view types keeps separate recycle
		// pools, so a view inflated for one layout is only reused for rows of the same type.
		if (isEmpty())
			return 2;
		return messages.get(position).isMine() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 2)
			return getEmptyView(parent);
		ViewHolder holder;
		// Since reuse stays within one view type, a recycled view already has the right layout and
		// a holder stored under its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					type == 0 ? R.layout.listitem_chatprivate_my : R.layout.listitem_chatprivate, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.m_textview_time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imageview);
			holder.text = (TextView) convertView.findViewById(R.id.textview);
			holder.image = (ImageView) convertView.findViewById(R.id.imageview_0);
			holder.media = (TextView) convertView.findViewById(R.id.textview_0);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.resend = (Button) convertView.findViewById(R.id.button);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(position, holder);
		return convertView;
	}

	private void setData(int position, ViewHolder holder) {
		ChatMessage message = messages.get(position);
		// 与上一条相隔5分钟以上才显示时间
		if (isTimeVisible(position)) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(BaseUtil.transTimeChat(message.gettime()));
		} else {
			holder.time.setVisibility(View.GONE);
		}
		// Slot 0 is the avatar and slot 1 the image content, so both loads of one row can be
		// queued under the same position.
		loadImage(holder.avatar, message.getdxclientavatar(), position, 0, R.drawable.default_avatar);

		// All three content views are hidden first so a recycled row shows only the one that fits
		// this message's type.
		holder.text.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		holder.media.setVisibility(View.GONE);
		String type = message.getdxpacktype();
		if ("2".equals(type)) {
			holder.image.setVisibility(View.VISIBLE);
			loadImage(holder.image, message.getStanza(), position, 1, R.drawable.default_image);
			holder.image.setTag(R.id.TAG, message);
			holder.image.setOnClickListener(imageListener);
		} else if ("3".equals(type)) {
			holder.media.setVisibility(View.VISIBLE);
			// The label follows the message's own playing flag; e.g. a duration of 12 shows 12
			// followed by a double-quote mark, with a different prefix while playing.
			holder.media.setText((message.isVoicePlaying() ? "正在播放 " : "语音 ")
					+ message.getdxduration() + "\"");
			holder.media.setTag(R.id.TAG, message);
			holder.media.setOnClickListener(voiceListener);
		} else if ("4".equals(type)) {
			holder.media.setVisibility(View.VISIBLE);
			holder.media.setText("[视频] " + message.getdxduration() + "\"");
			holder.media.setTag(R.id.TAG, message);
			holder.media.setOnClickListener(videoListener);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			BaseUtil.SetMessageTextView(mContext, holder.text, message.getStanza());
		}

		// 自己发的消息：发送中转圈，失败可重发
		if (holder.progress != null) {
			// Runs only when the inflated layout has a progress bar, and then also uses that
			// layout's resend button.
			int state = message.getState();
			holder.progress.setVisibility(state == ChatMessage.SENDING ? View.VISIBLE : View.GONE);
			holder.resend.setVisibility(state == ChatMessage.FAILED ? View.VISIBLE : View.GONE);
			holder.resend.setTag(R.id.TAG, message);
			holder.resend.setOnClickListener(resendListener);
		}
	}

	/**
	 * Only messages more than 300000 ms (five minutes) after the previous one show a time; e.g.
	 * 10:00:00 then 10:05:00 hides it and 10:05:01 shows it. The first row and any time that does
	 * not parse as yyyy-MM-dd HH:mm:ss always show one.
	 */
	private boolean isTimeVisible(int position) {
		if (position == 0)
			return true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			long now = sdf.parse(messages.get(position).gettime()).getTime();
			long before = sdf.parse(messages.get(position - 1).gettime()).getTime();
			return now - before > 300000;
		} catch (ParseException e) {
			return true;
		}
	}

	private void loadImage(ImageView view, String path, int position, int index, int defaultId) {
		try {
			// A malformed path gets the default drawable, and no load is queued.
			URL url = new URL(path);
			listView.addTask(position, index, new XtomImageTask(view, url, mContext));
		} catch (MalformedURLException e) {
			view.setImageResource(defaultId);
		}
	}

	private View.OnClickListener imageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChatMessage message = (ChatMessage) v.getTag(R.id.TAG);
			// Prefers the large-image URL and falls back to the stanza when isNull reports it
			// missing.
			String url = isNull(message.getdxurlbig()) ? message.getStanza() : message.getdxurlbig();
			if (largeImageView == null)
				largeImageView = new ShowLargeImageView(activity, rootView);
			largeImageView.show();
			largeImageView.setImageURL(url);
		}
	};

	private View.OnClickListener voiceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final ChatMessage message = (ChatMessage) v.getTag(R.id.TAG);
			if (voicePlayer == null)
				voicePlayer = new XtomVoicePlayer();
			// This is read before the loop below clears every flag: tapping the playing clip stops
			// it, and tapping another stops the current one and starts the new one.
			boolean wasPlaying = message.isVoicePlaying();
			// 同一时间只播一段：先停掉正在播的
			voicePlayer.stop();
			for (ChatMessage m : messages)
				m.setVoicePlaying(false);
			if (!wasPlaying) {
				message.setVoicePlaying(true);
				// On completion the flag is cleared and the list redrawn so the label returns to
				// its idle text.
				voicePlayer.play(message.getStanza(), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						message.setVoicePlaying(false);
						notifyDataSetChanged();
					}
				});
			}
			// Redraws now so the labels of both the stopped and the started message update.
			notifyDataSetChanged();
		}
	};

	private View.OnClickListener videoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChatMessage message = (ChatMessage) v.getTag(R.id.TAG);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.parse(message.getStanza()), "video/*");
			try {
				activity.startActivity(it);
			} catch (ActivityNotFoundException e) {
				XtomToastUtil.showShortToast(mContext, "没有可以播放视频的应用");
			}
		}
	};

	private View.OnClickListener resendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChatMessage message = (ChatMessage) v.getTag(R.id.TAG);
			// Only hands the tagged message to the activity, which does the resending.
			activity.sendAgain(message);
		}
	};

	private static class ViewHolder {
		TextView time;
		ImageView avatar;
		TextView text;
		ImageView image;
		TextView media;
		ProgressBar progress;
		Button resend;
	}
}
