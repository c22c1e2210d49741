// Stands in for ShareSDK (cn.sharesdk), which can't be had: nothing can be shared here.
package cn.sharesdk.framework;

/**
 * 分享平台
 */
public class Platform {
	/** 分享操作 */
	public static final int SHARE = 9;
}
