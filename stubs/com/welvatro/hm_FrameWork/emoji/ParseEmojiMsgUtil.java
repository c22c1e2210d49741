// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;

/**
 * 表情文字转换；这里没有表情图片，表情只是文字里的"[...]"代码，原样发送
 */
public class ParseEmojiMsgUtil {

	/** 输入框内容转成要发送的消息文字 */
	public static String convertToMsg(CharSequence text, Context context) {
		return text == null ? "" : text.toString();
	}
}
