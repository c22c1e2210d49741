// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;

/**
 * 收到的消息：存入本地库，再在主线程交给OnNewMessageListener并通知ChatFresh
 */
public class ChatReceiver implements StanzaListener {
	private static OnNewMessageListener newMessageListener;
	private final Context context;
	private final String owner;

	public interface OnNewMessageListener {
		void notice(Message message);
	}

	public static void setOnNewMessageListener(OnNewMessageListener listener) {
		newMessageListener = listener;
	}

	ChatReceiver(Context context, String owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public void processStanza(Stanza packet) {
		final Message message = (Message) packet;
		if (message.getBody() == null)
			return;
		ContentValues v = new ContentValues();
		for (String f : ChatMessage.FIELDS) {
			Object o = JivePropertiesManager.getProperty(message, f);
			v.put(f, o == null ? "" : o.toString());
		}
		if (v.getAsString("dxpackid").length() == 0)
			v.put("dxpackid", message.getStanzaId());
		if (v.getAsString("dxclientid").length() == 0 && message.getFrom() != null)
			v.put("dxclientid", message.getFrom().getLocalpartOrNull().toString());
		if (v.getAsString("time").length() == 0)
			v.put("time", now());
		v.put("owner", owner);
		v.put("partner", v.getAsString("dxclientid"));
		v.put("stanza", message.getBody());
		v.put("state", ChatMessage.SENT);
		ChatMessage m = new ChatMessage(v);
		FirPagDBClient.get(context).save(m, m.get("dxclientname"), m.getdxclientavatar(), true);
		HemaChat.onMain(new Runnable() {
			@Override
			public void run() {
				ring();
				if (newMessageListener != null)
					newMessageListener.notice(message);
			}
		});
		ChatFresh.fresh();
	}

	private void ring() {
		if (ChatConfig.noticeringid == 0)
			return;
		try {
			MediaPlayer p = MediaPlayer.create(context, ChatConfig.noticeringid);
			p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			p.start();
		} catch (Exception e) {
			// 响不了就不响
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
