/*
 * Compares the server's latest Android version from the application's init info with the installed
 * versionName and, if the server's is newer, shows an update dialog at most once per instance. The
 * update button opens the download URL with a view intent. When the update is mandatory the dialog
 * cannot be dismissed and both buttons finish the hosting activity, so the context must then be an
 * Activity.
 */
package com.welvatro.hsz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hsz.module.SysInitInfo;

/**
 * 版本检查：有新版本时提示下载，android_must_update为yes时必须更新
 */
public class UpGrade {
	private Context mContext;
	/**
	 * Set before the dialog is built so later check calls on this instance return at once.
	 */
	private boolean shown;

	public UpGrade(Context mContext) {
		this.mContext = mContext;
	}

	public void check() {
		SysInitInfo info = hm_lshApplication.getInstance().getSysInitInfo();
		// Returns quietly when init info has not arrived yet.
		if (shown || info == null || !isNewer(info.getAndroid_last_version(), currentVersion()))
			return;
		shown = true;
		final String url = info.getAndroid_update_url();
		final boolean must = "yes".equals(info.getAndroid_must_update());
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("发现新版本" + info.getAndroid_last_version())
				.setMessage(must ? "当前版本已停止使用，请更新后再使用" : "是否现在更新？")
				.setCancelable(!must)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						if (must)
							((Activity) mContext).finish();
					}
				});
		builder.setNegativeButton(must ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (must)
					((Activity) mContext).finish();
			}
		});
		builder.show();
	}

	/**
	 * Falls back to "0" if the package lookup fails, so any server version with a non-zero segment
	 * then counts as newer.
	 */
	private String currentVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "0";
		}
	}

	/** 按点分的数字逐段比较 */
	public static boolean isNewer(String last, String current) {
		if (BaseUtil.isNull(last) || BaseUtil.isNull(current))
			return false;
		String[] a = last.split("\\."), b = current.split("\\.");
		// Missing and non-numeric segments count as 0, so "1.10" beats "1.9" (10 > 9), while "2.0"
		// against "2" is equal and returns false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
