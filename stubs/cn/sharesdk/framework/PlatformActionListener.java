// Stands in for ShareSDK (cn.sharesdk), which can't be had: nothing can be shared here.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 分享结果的回调
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
