// Stands in for the WeChat SDK (com.tencent.mm.sdk), which can't be had.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信支付请求
 */
public class PayReq extends BaseReq {
	/** 支付请求和结果的类型 */
	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return TYPE;
	}
}
