/*
 * Holds the Alipay partner id, merchant private key, seller account and Alipay public key as
 * static final string constants in a final class.
 */
package com.welvatro.hsz.alipay;

public final class Keys {

	// 合作者身份ID
	public static final String DEFAULT_PARTNER = "";
	// 商户的私钥
	public static final String PRIVATE = "";
	// 商户收款账号
	public static final String DEFAULT_SELLER = "";
	// 支付宝的公钥
		public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GN" +
			"ADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFl" +
			"jhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPX" +
			"mKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn6" +
			"7UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXf" +
			"Fl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
