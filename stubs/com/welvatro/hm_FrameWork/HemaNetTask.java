// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 一次网络请求：POST参数（有文件时用multipart）到getUrlPath()，在后台线程执行，结果回到主线程
 */
public class HemaNetTask {
	/** 网络不通或服务器无应答 */
	public static final int FAILED_NET = 1;
	/** 返回数据无法解析 */
	public static final int FAILED_PARSE = 2;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private HemaHttpInfomation information;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation information, HashMap<String, String> params) {
		this(information, params, null);
	}

	public HemaNetTask(HemaHttpInfomation information, HashMap<String, String> params,
			HashMap<String, String> files) {
		this.information = information;
		this.params = params == null ? new HashMap<String, String>() : params;
		this.files = files;
	}

	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	/**
	 * 由"infor"数组的一个元素构造结果对象；返回null表示该请求没有结果对象
	 */
	protected Object parseObject(JSONObject object) throws DataParseException {
		return null;
	}

	/** 请求各阶段的回调，都在主线程 */
	public interface OnTaskListener {
		void onBefore(HemaNetTask task);

		void onServerSuccess(HemaNetTask task, HemaBaseResult result);

		void onServerFailed(HemaNetTask task, HemaBaseResult result);

		void onGetDataFailed(HemaNetTask task, int failedType);

		void onAfter(HemaNetTask task);
	}

	/**
	 * 在调用线程先回调onBefore，然后后台请求
	 */
	public void execute(final OnTaskListener listener) {
		listener.onBefore(this);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					text = post();
				} catch (Exception e) {
					finish(listener, null, FAILED_NET);
					return;
				}
				try {
					finish(listener, parse(text), 0);
				} catch (Exception e) {
					finish(listener, null, FAILED_PARSE);
				}
			}
		});
	}

	private void finish(final OnTaskListener listener, final HemaBaseResult result,
			final int failedType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == null)
					listener.onGetDataFailed(HemaNetTask.this, failedType);
				else if (result.isSuccess())
					listener.onServerSuccess(HemaNetTask.this, result);
				else
					listener.onServerFailed(HemaNetTask.this, result);
				listener.onAfter(HemaNetTask.this);
			}
		});
	}

	private HemaBaseResult parse(String text) throws Exception {
		JSONObject object = new JSONObject(text);
		if (!object.optBoolean("success"))
			return new HemaBaseResult(object);
		ArrayList<Object> objects = new ArrayList<Object>();
		JSONArray infor = object.optJSONArray("infor");
		for (int i = 0; infor != null && i < infor.length(); i++) {
			Object element = infor.get(i);
			if (element instanceof JSONObject) {
				Object parsed = parseObject((JSONObject) element);
				if (parsed != null)
					objects.add(parsed);
			} else {
				objects.add(String.valueOf(element));
			}
		}
		return new HemaPageArrayResult<Object>(object, objects);
	}

	private String post() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(information.getUrlPath())
				.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		OutputStream out;
		if (files == null || files.isEmpty()) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
		} else {
			String boundary = "----hm" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			out = conn.getOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			for (Map.Entry<String, String> e : params.entrySet()) {
				data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue())
						+ "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, String> e : files.entrySet()) {
				File file = new File(e.getValue());
				data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				copy(new FileInputStream(file), data);
				data.write("\r\n".getBytes("UTF-8"));
			}
			data.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			data.flush();
		}
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		conn.disconnect();
		return bytes.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
	}
}
