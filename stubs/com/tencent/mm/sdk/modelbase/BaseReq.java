// Stands in for the WeChat SDK (com.tencent.mm.sdk), which can't be had.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
	public abstract int getType();
}
