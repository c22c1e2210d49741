// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jxmpp.jid.impl.JidCreate;

import android.content.ContentValues;
import android.content.Context;

/**
 * 发私聊消息：先存入本地库，再经聊天服务器发出；结果在主线程交给ChatSendListener
 */
public class ChatClient {
	private final String grouptype, nickname, avatar;
	private final ChatSendListener listener;
	private final FirPagDBClient db;

	/**
	 * @param toClientId 对方id
	 * @param grouptype 会话类型（"1"私聊）
	 * @param nickname 自己的昵称、avatar 自己的头像：随消息发给对方
	 */
	public ChatClient(String toClientId, String grouptype, String nickname, String avatar,
			ChatSendListener listener, Context context) {
		this.grouptype = grouptype;
		this.nickname = nickname;
		this.avatar = avatar;
		this.listener = listener;
		db = FirPagDBClient.get(context);
	}

	public void sendText_siliao(String content, String toid, String toavatar, String tonickname, String extend) {
		send("1", content, "", "", toid, toavatar, tonickname, extend);
	}

	/** url：图片网址，urlbig：大图网址 */
	public void sendImage_siliao(String url, String urlbig, String duration, String toid, String toavatar,
			String tonickname, String extend) {
		send("2", url, urlbig, duration, toid, toavatar, tonickname, extend);
	}

	public void sendVoice_siliao(String url, String urlbig, String duration, String toid, String toavatar,
			String tonickname, String extend) {
		send("3", url, urlbig, duration, toid, toavatar, tonickname, extend);
	}

	public void sendVedio_siliao(String url, String urlbig, String duration, String toid, String toavatar,
			String tonickname, String extend) {
		send("4", url, urlbig, duration, toid, toavatar, tonickname, extend);
	}

	/** 重发 */
	public void sendMsg(ChatMessage message) {
		db.setState(message, ChatMessage.SENDING);
		post(message);
	}

	private void send(String type, String stanza, String urlbig, String duration, String toid, String toavatar,
			String tonickname, String extend) {
		ContentValues v = new ContentValues();
		v.put("owner", ChatConfig.LOGIN_CID);
		v.put("partner", toid);
		v.put("stanza", stanza);
		v.put("state", ChatMessage.SENDING);
		v.put("dxpackid", UUID.randomUUID().toString());
		v.put("dxpacktype", type);
		v.put("dxurlbig", urlbig);
		v.put("dxduration", duration);
		v.put("dxclientid", ChatConfig.LOGIN_CID);
		v.put("dxclientname", nickname);
		v.put("dxclientavatar", avatar);
		v.put("tojid", toid);
		v.put("dxgrouptype", grouptype);
		v.put("dxgroupid", "0");
		v.put("dxgroupname", "");
		v.put("dxextend", extend);
		v.put("time", ChatReceiver.now());
		ChatMessage m = new ChatMessage(v);
		db.save(m, tonickname, toavatar, false);
		ChatFresh.fresh();
		post(m);
	}

	private void post(final ChatMessage m) {
		final HemaChat chat = HemaChat.get();
		if (chat == null || !chat.started) {
			done(m, 0);
			return;
		}
		HemaChat.worker.execute(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection c = chat.connection;
				if (c == null || !c.isAuthenticated()) {
					done(m, 1);
					return;
				}
				try {
					MessageBuilder b = StanzaBuilder.buildMessage(m.getdxpackid())
							.to(JidCreate.entityBareFrom(m.getTojid() + "@" + c.getXMPPServiceDomain()))
							.ofType(Message.Type.chat).setBody(m.getStanza());
					for (String f : ChatMessage.FIELDS)
						JivePropertiesManager.addProperty(b, f, m.get(f));
					c.sendStanza(b.build());
					done(m, 2);
				} catch (Exception e) {
					done(m, 3);
				}
			}
		});
	}

	/** 0未启动 1连不上 2成功 3失败 */
	private void done(final ChatMessage m, final int result) {
		db.setState(m, result == 2 ? ChatMessage.SENT : ChatMessage.FAILED);
		HemaChat.onMain(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (result == 0)
					listener.noStart(m);
				else if (result == 1)
					listener.noConnect(m);
				else if (result == 2)
					listener.sucess(m);
				else
					listener.failed(m);
			}
		});
	}
}
