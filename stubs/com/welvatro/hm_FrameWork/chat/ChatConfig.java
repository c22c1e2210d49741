// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

/**
 * 聊天服务器设置：登录时由MainActivity填写
 */
public class ChatConfig {
	public static String SERVER_IP;
	public static int SERVER_PORT = 5222;
	/** XMPP域名（Prosody的VirtualHost） */
	public static String SERVER_NAME = "localhost";
	public static String LOGIN_CID;
	public static String LOGIN_PWD;
	/** 新消息提示音（raw资源id），0为不响 */
	public static int noticeringid;
}
