/*
 * Shows a dialog asking the user to log in; "取消" just closes it, and "登录" starts the login screen
 * from the given activity without finishing that activity.
 */
package com.welvatro.hsz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvatro.hsz.activity.LoginActivity;

/**
 * 未登录时提示登录
 */
public class ToLogin {

	public static void showLogin(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("您还没有登录，请先登录")
				.setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					}
				}).show();
	}
}
