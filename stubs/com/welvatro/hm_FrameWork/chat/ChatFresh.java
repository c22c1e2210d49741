// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

/**
 * 聊天数据有变化时通知注册的界面（主线程）
 */
public class ChatFresh {
	private static final ArrayList<ChatFreshListener> listeners = new ArrayList<ChatFreshListener>();

	public interface ChatFreshListener {
		void chatFresh();
	}

	public static synchronized void addChatFreshListener(ChatFreshListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static synchronized void removeChatFreshListener(ChatFreshListener listener) {
		listeners.remove(listener);
	}

	/** 通知所有监听者 */
	static void fresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChatFreshListener> all;
				synchronized (ChatFresh.class) {
					all = new ArrayList<ChatFreshListener>(listeners);
				}
				for (ChatFreshListener l : all)
					l.chatFresh();
			}
		});
	}
}
