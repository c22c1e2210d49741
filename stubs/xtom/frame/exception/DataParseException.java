// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.exception;

/**
 * 数据解析异常
 */
public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
