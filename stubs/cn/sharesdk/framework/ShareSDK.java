// Stands in for ShareSDK (cn.sharesdk), which can't be had: nothing can be shared here.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 分享SDK的启动和关闭：这里没有要准备的东西
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
