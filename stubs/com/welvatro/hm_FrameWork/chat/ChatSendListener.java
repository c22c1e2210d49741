// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

/**
 * 发送结果（主线程回调）
 */
public interface ChatSendListener {
	/** 聊天服务还没有启动（HemaChat.init未调用） */
	void noStart(ChatMessage cMessage);

	/** 连不上聊天服务器 */
	void noConnect(ChatMessage cMessage);

	void sucess(ChatMessage cMessage);

	void failed(ChatMessage cMessage);
}
