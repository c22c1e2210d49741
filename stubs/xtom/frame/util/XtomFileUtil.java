// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

/**
 * 文件工具
 */
public class XtomFileUtil {

	/**
	 * 临时文件目录（以"/"结尾），没有时创建
	 */
	public static String getTempFileDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		dir = new File(dir, "temp");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
