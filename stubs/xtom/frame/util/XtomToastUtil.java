// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class XtomToastUtil {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
