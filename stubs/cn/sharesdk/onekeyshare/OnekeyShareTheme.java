// Stands in for ShareSDK (cn.sharesdk), which can't be had: nothing can be shared here.
package cn.sharesdk.onekeyshare;

/**
 * 一键分享界面的风格
 */
public enum OnekeyShareTheme {
	CLASSIC
}
