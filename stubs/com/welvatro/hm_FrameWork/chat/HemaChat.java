// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 聊天服务：init登录聊天服务器（帐号不存在时先在连接中注册），release退出
 */
public class HemaChat {
	/** 网络操作都在这一个线程里依次进行（登录在前，发送在后） */
	static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static HemaChat instance;
	/** 调用者给的Context（异地登录提示框用） */
	Context context;
	volatile XMPPTCPConnection connection;
	volatile boolean started;

	private HemaChat() {
	}

	public static synchronized HemaChat getInstance(Context context) {
		if (instance == null)
			instance = new HemaChat();
		instance.context = context;
		return instance;
	}

	static HemaChat get() {
		return instance;
	}

	static void onMain(Runnable r) {
		main.post(r);
	}

	/** 用ChatConfig的设置登录 */
	public void init() {
		started = true;
		final String host = ChatConfig.SERVER_IP, domain = ChatConfig.SERVER_NAME, cid = ChatConfig.LOGIN_CID,
				pwd = ChatConfig.LOGIN_PWD;
		final int port = ChatConfig.SERVER_PORT;
		final Context app = context.getApplicationContext();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				disconnect();
				try {
					XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
							.setHost(host).setPort(port).setXmppDomain(domain)
							.setSecurityMode(SecurityMode.disabled).setUsernameAndPassword(cid, pwd)
							.setResource("hm").build());
					c.addConnectionListener(new ChatConnectionListener());
					c.addAsyncStanzaListener(new ChatReceiver(app, cid), MessageTypeFilter.NORMAL_OR_CHAT);
					c.connect();
					try {
						c.login();
					} catch (SASLErrorException e) {
						// 帐号还没有：注册后重新登录
						AccountManager am = AccountManager.getInstance(c);
						am.sensitiveOperationOverInsecureConnection(true);
						am.createAccount(Localpart.from(cid), pwd);
						c.disconnect();
						c.connect().login();
					}
					connection = c;
				} catch (Exception e) {
					Log.w("HemaChat", "聊天服务器登录失败", e);
				}
			}
		});
	}

	/** 退出聊天服务器 */
	public void release() {
		started = false;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		});
	}

	private void disconnect() {
		XMPPTCPConnection c = connection;
		connection = null;
		if (c != null)
			c.disconnect();
	}
}
