// Stands in for the Alipay SDK (com.alipay.android.app.sdk), which can't be had: a billing stand-in that always answers unpaid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付：pay返回“用户取消”的结果（resultStatus 6001）
 */
public class AliPay {
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
