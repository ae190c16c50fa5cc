/*
 * Runs one shared local HTTP server whose root context dispatches each request by its path, with
 * the query removed and repeated slashes collapsed. A handler registered with on for that exact
 * path gets the body, merged with form and query parameters, as one JSON object. Otherwise the
 * longest prefix registered with file maps the rest of the path to a file under that prefix's
 * directory. Anything else gives 404, and exceptions give 500 text. When the port is already
 * bound, start still returns the configured instance but serves nothing.
 */
package stubserver;

// Stand-in for the app's backend: a plain JDK HTTP server on 127.0.0.1 (port from src/main/assets/server.properties).
// POST bodies are JSON objects handed to the registered handler; GET below a file prefix serves files.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class StubServer {

	public interface Handler {
		Object handle(JSONObject body) throws Exception;
	}

	private static StubServer instance;

	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final Map<String, File> dirs = new ConcurrentHashMap<String, File>();
	private final String base;

	private StubServer(String base) {
		this.base = base;
	}

	/** 启动（只启动一次）；端口已被占用（例如另一个类加载器里已启动）时安静返回 */
	public static synchronized StubServer start() {
		if (instance != null) {
			return instance;
		}
		try {
			Properties p = new Properties();
			InputStream in = new FileInputStream("src/main/assets/server.properties");
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			URL url = new URL(p.getProperty("serverUrl"));
			StubServer s = new StubServer("http://" + url.getHost() + ":" + url.getPort());
			MeetingEndpoints.register(s);
			OmiEndpoints.register(s);
			instance = s;
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
			} catch (BindException e) {
				return s;
			}
			server.createContext("/", ex -> s.serve(ex));
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	public void file(String prefix, File dir) {
		dirs.put(prefix, dir);
	}

	/** 服务器根地址，例如 http://127.0.0.1:18080 */
	public String base() {
		return base;
	}

	private void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/");
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Handler h = handlers.get(path);
			File f = null;
			String prefix = "";
			for (Map.Entry<String, File> e : dirs.entrySet()) {
				if (path.startsWith(e.getKey()) && e.getKey().length() > prefix.length()) {
					prefix = e.getKey();
					f = new File(e.getValue(), path.substring(prefix.length()));
				}
			}
			if (h != null) {
				out = String.valueOf(h.handle(body(ex))).getBytes("UTF-8");
			} else if (f != null && f.isFile()) {
				out = Files.readAllBytes(f.toPath());
				type = contentType(f.getName());
			} else {
				code = 404;
				out = ("no such path: " + path).getBytes("UTF-8");
				type = "text/plain; charset=utf-8";
			}
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** JSON 请求体；表单或查询串参数也放进同一个 JSONObject */
	private static JSONObject body(HttpExchange ex) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String text = buf.toString("UTF-8").trim();
		JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
		String form = (text.startsWith("{") ? "" : text) + "&" + (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				json.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return json;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
