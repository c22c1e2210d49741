// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame;

/**
 * 框架配置
 */
public class XtomConfig {
	/** 是否打印日志 */
	public static boolean LOG = true;
	/** 是否仅在wifi下加载图片 */
	public static boolean IMAGELOAD_ONLYWIFI = false;
}
