// Stands in for the UnionPay SDK (com.unionpay), which can't be had: a billing stand-in that always answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 银联支付：打开支付界面，结果回到调用者的onActivityResult
 */
public class UPPayAssistEx {
	/** 支付界面的请求码 */
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Context context, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(context, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return 0;
	}
}
