// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 一个私聊会话的消息：从本地库分页读出，结果在主线程交给HelperListener
 */
public class ChatMessageHelper {
	private static final int PAGE = 20;
	private final FirPagDBClient db;
	private final String owner, partner;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private HelperListener listener;
	/** 已交出的最旧、最新一条的rowid */
	private long oldest = Long.MAX_VALUE, newest = 0;

	public interface HelperListener {
		/** 更早的一页；null表示没有了 */
		void onNextPage(ArrayList<ChatMessage> chatMessages);

		void onNewMessages(ArrayList<ChatMessage> chatMessages);

		void onUpdate(ChatMessage message);
	}

	private ChatMessageHelper(Context context, String owner, String partner) {
		db = FirPagDBClient.get(context);
		this.owner = owner == null ? "" : owner;
		this.partner = partner == null ? "" : partner;
	}

	/** 与partner的私聊 */
	public static ChatMessageHelper getSINInstance(Context context, String owner, String partner) {
		return new ChatMessageHelper(context, owner, partner);
	}

	public void setHelperListener(HelperListener listener) {
		this.listener = listener;
	}

	/** 比已读出的更早的一页 */
	public void getNextPage() {
		ArrayList<ChatMessage> list = db.messages(owner, partner, 0, oldest, PAGE);
		if (list.isEmpty()) {
			deliver(0, null, null);
			return;
		}
		oldest = list.get(0).rowid;
		deliver(0, list, null);
	}

	/** 比已读出的更新的消息；第一次为最新的一页 */
	public void getNewMessages() {
		ArrayList<ChatMessage> list = db.messages(owner, partner, newest, Long.MAX_VALUE,
				newest == 0 ? PAGE : Integer.MAX_VALUE);
		if (!list.isEmpty()) {
			newest = list.get(list.size() - 1).rowid;
			oldest = Math.min(oldest, list.get(0).rowid);
		}
		deliver(1, list, null);
	}

	/** 消息状态变了（发送成功、失败） */
	public void updateMessage(ChatMessage message) {
		deliver(2, null, message);
	}

	/** 这个会话的未读数清零 */
	public void clearcount() {
		db.clearCount(owner, partner);
		ChatFresh.fresh();
	}

	private void deliver(final int what, final ArrayList<ChatMessage> list, final ChatMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (what == 0)
					listener.onNextPage(list);
				else if (what == 1)
					listener.onNewMessages(list);
				else
					listener.onUpdate(message);
			}
		});
	}
}
