// Stands in for the app's backend, which can't be had: one request's params, files and user.
package server;

import java.util.HashMap;
import java.util.Map;

final class Req {
	/** A refused request: answered with success false, this code and message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A file part of a multipart post. */
	static final class Upload {
		final String filename;
		final String type;
		final byte[] data;

		Upload(String filename, String type, byte[] data) {
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Upload> files = new HashMap<String, Upload>();
	/** The user of a known token, or null. */
	Map<String, Object> user;
	/** The message of a successful answer. */
	String msg = "操作成功";

	/** The first of the named params that is present and not empty, or "". */
	String p(String... names) {
		for (String n : names) {
			String v = params.get(n);
			if (v != null && v.trim().length() > 0)
				return v.trim();
		}
		return "";
	}

	/** A param that must be given. */
	String need(String label, String... names) {
		String v = p(names);
		if (v.length() == 0)
			throw new Fail(101, "缺少参数: " + (label != null ? label : names[0]));
		return v;
	}

	/** A filter value: "", "0", "无" and "不限" mean no filter and give "". */
	String f(String... names) {
		String v = p(names);
		return "0".equals(v) || "无".equals(v) || "不限".equals(v) || "-1".equals(v) ? "" : v;
	}

	int page() {
		try {
			return Math.max(0, Integer.parseInt(p("page")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The logged-in user, or a refusal when the request has none. */
	Map<String, Object> me() {
		if (user == null)
			throw new Fail(200, "请先登录");
		return user;
	}

	String myId() {
		return user == null ? "" : (String) user.get("id");
	}
}
