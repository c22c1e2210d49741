// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException.StreamErrorException;
import org.jivesoftware.smack.packet.StreamError;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 连接监听：同一帐号在别处登录（服务器以conflict断开）时通知OnOtherLoginListener
 */
public class ChatConnectionListener implements ConnectionListener {
	private static OnOtherLoginListener otherLoginListener;

	public interface OnOtherLoginListener {
		/** 选了重新登录 */
		void onRelogin();

		/** 选了退出 */
		void onCancel();
	}

	public static void setOnOtherLoginListener(OnOtherLoginListener listener) {
		otherLoginListener = listener;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		if (!(e instanceof StreamErrorException)
				|| ((StreamErrorException) e).getStreamError().getCondition() != StreamError.Condition.conflict)
			return;
		HemaChat.onMain(new Runnable() {
			@Override
			public void run() {
				final OnOtherLoginListener l = otherLoginListener;
				if (l == null)
					return;
				HemaChat chat = HemaChat.get();
				Context context = chat == null ? null : chat.context;
				if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
					l.onCancel();
					return;
				}
				new AlertDialog.Builder(context).setMessage("您的帐号已在别处登录").setCancelable(false)
						.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								l.onRelogin();
							}
						}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								l.onCancel();
							}
						}).show();
			}
		});
	}
}
