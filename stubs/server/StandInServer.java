// Stands in for the app's backend, which can't be had: an HTTP server on the JDK's
// com.sun.net.httpserver that answers INIT, the web service calls and the pay plugins,
// and serves uploaded files and placeholder images back by GET.
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	static final String INIT_PATH = "index.php/Webservice/Index/init";
	static final String SERVICE_PATH = "index.php/Webservice/V100/";
	static final String PLUGINS_PATH = "plugins/";

	private final HttpServer http;
	private final ExecutorService pool;
	private final String root;
	final Store db;
	final Api api;
	/** Uploaded files by name, served back under root + "uploads/". */
	final Map<String, Req.Upload> uploads = new HashMap<String, Req.Upload>();
	private byte[] placeholder;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		db = new Store(root);
		api = new Api(this);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Throwable t) {
					t.printStackTrace();
					send(ex, 500, "text/plain", ("server error: " + t).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
	}

	/** Starts a server on the port (0 = a free one). */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/": the value for the app's SYS_ROOT setting. */
	public String getRoot() {
		return root;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code made for this phone number (what the SMS would carry). */
	public String getLastCode(String username) {
		synchronized (db) {
			return api.codes.get(username);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer s = start(port);
		System.out.println("stand-in backend at " + s.getRoot());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		path = path.startsWith("/") ? path.substring(1) : path;
		if (path.startsWith("uploads/")) {
			Req.Upload u;
			synchronized (db) {
				u = uploads.get(path.substring(8));
			}
			if (u == null)
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			else
				send(ex, 200, u.type, u.data);
			return;
		}
		if (path.startsWith("img/")) {
			send(ex, 200, "image/png", placeholder());
			return;
		}
		if (path.equals(SERVICE_PATH + "webview/parm/p2p")) {
			send(ex, 200, "text/html; charset=UTF-8",
					"<html><body><h3>人人快递服务协议</h3><p>本页面由替代后台提供。</p></body></html>".getBytes("UTF-8"));
			return;
		}
		Req r = new Req();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			form(r, query);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			multipart(r, body, type);
		else if (body.length > 0)
			form(r, new String(body, "UTF-8"));
		String name;
		if (path.equals(INIT_PATH))
			name = "init";
		else if (path.startsWith(SERVICE_PATH))
			name = path.substring(SERVICE_PATH.length());
		else if (path.startsWith(PLUGINS_PATH + "OnlinePay/"))
			name = path.substring(path.lastIndexOf('/') + 1);
		else
			name = "";
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		List<Object> infor;
		int code = 0;
		String msg;
		synchronized (db) {
			try {
				infor = api.call(name, r);
				msg = r.msg;
			} catch (Req.Fail f) {
				infor = new ArrayList<Object>();
				code = f.code;
				msg = f.getMessage();
			}
		}
		answer.put("success", code == 0);
		answer.put("error_code", code);
		answer.put("msg", msg);
		answer.put("infor", infor);
		String json = Json.write(answer);
		System.out.println("[stand-in] " + name + " " + r.params + " -> " + (code == 0 ? "ok" : code + " " + msg));
		send(ex, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
	}

	/** The public URLs that INIT hands out. */
	Map<String, Object> sysInit() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("sys_web_service", root + SERVICE_PATH);
		m.put("sys_plugins", root + PLUGINS_PATH);
		m.put("sys_pagesize", String.valueOf(db.pagesize));
		// This server runs no chat service. The chat address it hands out is whatever the
		// chat.host and chat.port system properties name, or loopback and 5222 when they are
		// unset.
		m.put("sys_chat_ip", System.getProperty("chat.host", "127.0.0.1"));
		m.put("sys_chat_port", System.getProperty("chat.port", "5222"));
		m.put("sys_logo_url", root + "img/logo.png");
		m.put("sys_service_phone", db.cfg("sys_service_phone", ""));
		m.put("android_must_update", db.cfg("android_must_update", "no"));
		m.put("android_last_version", db.cfg("android_last_version", "1.0.0"));
		m.put("android_update_url", root + "uploads/app.apk");
		m.put("iphone_must_update", "no");
		m.put("iphone_last_version", db.cfg("android_last_version", "1.0.0"));
		m.put("iphone_update_url", "");
		m.put("msg_invite", db.cfg("msg_invite", ""));
		m.put("start_img", root + "img/start.png");
		return m;
	}

	private static void form(Req r, String s) throws IOException {
		for (String pair : s.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			r.params.put(k, v);
		}
	}

	private static void multipart(Req r, byte[] body, String type) throws IOException {
		int bi = type.indexOf("boundary=");
		if (bi < 0)
			return;
		String boundary = type.substring(bi + 9).split(";")[0].trim();
		if (boundary.startsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
			byte[] data = new byte[dataEnd - headEnd - 4];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					String ct = "application/octet-stream";
					for (String line : head.split("\r\n"))
						if (line.toLowerCase().startsWith("content-type:"))
							ct = line.substring(13).trim();
					r.files.put(name, new Req.Upload(filename, ct, data));
				} else
					r.params.put(name, new String(data, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		for (String part : head.split(";")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				String v = part.substring(key.length() + 1).trim();
				int nl = v.indexOf("\r\n");
				if (nl >= 0)
					v = v.substring(0, nl);
				return v.startsWith("\"") ? v.substring(1, v.lastIndexOf('"')) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream o = ex.getResponseBody();
		o.write(data);
		o.close();
	}

	/** A small grey square, served for every seed image under img/. */
	private synchronized byte[] placeholder() throws IOException {
		if (placeholder == null) {
			BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 32; x++)
				for (int y = 0; y < 32; y++)
					im.setRGB(x, y, new Color(200, 200, 200).getRGB());
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(im, "png", b);
			placeholder = b.toByteArray();
		}
		return placeholder;
	}
}
