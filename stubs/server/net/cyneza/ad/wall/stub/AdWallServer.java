/*
 * Stand-in for the ad wall SDK's ad server (net.cyneza.ad.wall), which is not rebuilt here.
 * A plain com.sun.net.httpserver server on the loopback address. It keeps what comes in: the apps and
 * offers a test or example registers (the server's console), and per app and device the last balance
 * reported (award/spend) and the install rewards (reserve); it answers from them. It checks each
 * request's signature with the app's secret and serves the wall page, which calls androidCallBack.
 */
package net.cyneza.ad.wall.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class AdWallServer {

	private static class App { String secret; boolean open; String title; }
	private static class Offer { String packageName; String encoded; int points; }
	private static class Device { int balance; int reserve; Set<String> installed = new HashSet<>(); }

	private final HttpServer server;
	private final Map<String, App> apps = new HashMap<>();
	private final Map<String, Offer> offers = new LinkedHashMap<>();
	private final Map<String, Device> devices = new HashMap<>();
	/** install logs as they came in (all their parameters) */
	public final List<Map<String, String>> installLogs = Collections.synchronizedList(new ArrayList<>());

	public AdWallServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** registers (or changes) an app as the server's console would: its secret, wall switch and title */
	public synchronized void setApp(String appId, String secret, boolean open, String title) {
		App app = new App();
		app.secret = secret;
		app.open = open;
		app.title = title;
		apps.put(appId, app);
	}

	/** adds an offer to the wall: installing packageName earns points */
	public synchronized void addOffer(String downAppId, String packageName, int points) {
		Offer offer = new Offer();
		offer.packageName = packageName;
		offer.encoded = UUID.randomUUID().toString();
		offer.points = points;
		offers.put(downAppId, offer);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Connection", "close");
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = params(ex);
		if (path.startsWith("apk/")) {
			// Every path under apk/ gets a short text body served with the Android package type,
			// whatever the app or signature, so a download from here never installs as a package
			// from the real ad server would.
			reply(ex, 200, "application/vnd.android.package-archive", ("placeholder apk " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		App app = apps.get(p.get("app"));
		if (app == null) {
			json(ex, 1, null);
			return;
		}
		Device device = devices.computeIfAbsent(p.get("app") + "/" + p.get("udid"), k -> new Device());
		String base = p.get("app") + p.get("udid") + p.get("v");
		switch (path) {
		case "init":
			if (signed(ex, app, p, "extra", base + p.get("pkg"))) {
				json(ex, 0, "{\"open\":" + app.open + ",\"title\":" + JSONObject.quote(app.title) + ",\"reserve\":" + device.reserve + "}");
			}
			break;
		case "points":
			if (signed(ex, app, p, "base", base)) {
				json(ex, 0, String.valueOf(device.reserve + device.balance));
			}
			break;
		case "award":
		case "spend":
			if (signed(ex, app, p, "count", base + p.get("balance"))) {
				device.balance = Integer.parseInt(p.get("balance"));
				json(ex, 0, String.valueOf(device.reserve + device.balance));
			}
			break;
		case "install":
			String model = p.get("model") == null || p.get("model").isEmpty() ? "unknown" : p.get("model");
			if (signed(ex, app, p, "times", base + date(p.get("startInstall")) + p.get("downAppId")
					+ date(p.get("endInstall")) + model + p.get("downAppidEncode"))) {
				Offer offer = offers.get(p.get("downAppId"));
				if (offer == null || !offer.encoded.equals(p.get("downAppidEncode"))) {
					json(ex, 3, null);
					return;
				}
				installLogs.add(p);
				if (device.installed.add(p.get("downAppId"))) {
					device.reserve += offer.points;
				}
				json(ex, 0, String.valueOf(device.reserve));
			}
			break;
		case "wall":
			if (!sign(app.secret, "page", base + p.get("w") + p.get("h") + p.get("os")).equals(p.get("sign"))) {
				reply(ex, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
				return;
			}
			StringBuilder html = new StringBuilder("<html><body><h1>" + app.title + "</h1>");
			for (Map.Entry<String, Offer> o : offers.entrySet()) {
				String pkg = o.getValue().packageName;
				String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/apk/" + pkg + ".apk?downAppId=" + o.getKey()
						+ "&downAppidEncode=" + o.getValue().encoded + "&packageName=" + pkg;
				html.append("<p><button onclick=\"if (androidCallBack.checkInstalled('").append(pkg)
						.append("')) androidCallBack.openApp('").append(pkg).append("'); else androidCallBack.installApp('")
						.append(url).append("')\">").append(pkg).append(" +").append(o.getValue().points).append("</button></p>");
			}
			html.append("<button onclick=\"androidCallBack.goBack()\">back</button></body></html>");
			reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
			break;
		default:
			reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** answers code 2 and returns false when the request's sign is not the app's */
	private static boolean signed(HttpExchange ex, App app, Map<String, String> p, String use, String data) throws IOException {
		if (sign(app.secret, use, data).equals(p.get("sign"))) {
			return true;
		}
		json(ex, 2, null);
		return false;
	}

	private static String date(String millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return format.format(new Date(Long.parseLong(millis)));
	}

	private static String sign(String secret, String use, String data) {
		return sha256(sha256(use + secret) + data);
	}

	private static String sha256(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void json(HttpExchange ex, int code, String data) throws IOException {
		reply(ex, 200, "application/json", ("{\"code\":" + code + ",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
