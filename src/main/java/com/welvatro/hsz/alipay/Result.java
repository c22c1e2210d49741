/*
 * Parses a semicolon-joined key={value} string into resultStatus, memo and result. getResult
 * returns memo when it is present, otherwise a message chosen by the status code.
 */
package com.welvatro.hsz.alipay;

/**
 * 支付宝返回结果的解析，格式：resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private int resultStatus;
	private String memo = "";
	private String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Splits only at semicolons followed by letters and "={", so semicolons inside a value
		// stay in it; e.g. resultStatus={9000};memo={a;b};result={} gives three parts, and memo is
		// a;b.
		for (String part : rawResult.split(";(?=[a-zA-Z]+=\\{)")) {
			int eq = part.indexOf("={");
			if (eq < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			// Drops the key, the "={" and the closing brace; parts that do not end in } were
			// already skipped.
			String value = part.substring(eq + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				try {
					resultStatus = Integer.parseInt(value.trim());
				} catch (NumberFormatException e) {
					// A non-numeric status becomes 0, which getResult reports as a failure.
					resultStatus = 0;
				}
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	/** 9000为支付成功 */
	public int getResultStatus() {
		return resultStatus;
	}

	/** 给用户看的结果：支付宝的说明，没有说明时按状态码给出 */
	public String getResult() {
		if (memo.length() > 0) {
			return memo;
		}
		switch (resultStatus) {
		case 9000:
			return "支付成功";
		case 8000:
			return "正在处理中";
		case 6001:
			return "支付已取消";
		case 6002:
			return "网络连接出错";
		default:
			return "支付失败";
		}
	}
}
