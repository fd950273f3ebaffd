/*
 * Stand-in for the offer wall SDK's ad server (the *.example hosts of SdkStrings, reached through
 * the test JVM's hosts file): not the real service. It answers the SDK's requests from what it holds
 * (apps, banners, a notification) and keeps what comes in (install reports, conversion reports,
 * impressions, installed campaigns). Images are plain one-colour PNG placeholders, downloads are
 * small fake APK files. Requests whose digest does not match SITE_KEY get 403.
 */
package net.jalnedor.appdriver.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class OfferWallServer {

	/** One app of the offers or ranking list; type 0-3 is an app, 4 and up a web campaign. */
	public static class App {
		public String name, packageName, campaignId, advertisement, point;
		public String status = "0", type = "1", subInfo = "", conditions = "Install and open it.";
		/** The download's path when not apps/{packageName}.apk; go/{name} redirects to apps/{name} with a query. */
		public String download;

		public App(String name, String packageName, String campaignId, String point) {
			this.name = name;
			this.packageName = packageName;
			this.campaignId = campaignId;
			this.advertisement = "ad" + campaignId;
			this.point = point;
		}
	}

	private static final Pattern API = Pattern.compile("/([256])\\.0\\.(\\d+)([a-z]+)");

	public final List<App> offers = new CopyOnWriteArrayList<App>();
	public final List<App> ranking = new CopyOnWriteArrayList<App>();
	/** Banners: campaigns whose apps are offered in the banner rotation. */
	public final List<App> banners = new CopyOnWriteArrayList<App>();
	/** The notification the list screen asks for; id "1" grants its points. */
	public volatile String notificationId = "0", notificationPoint = "0";
	/** Status answered to conversion reports (2.0.{site}a). */
	public volatile int conversionStatus = 200;
	/** Retry-After answered to conversion reports, or null. */
	public volatile String conversionRetryAfter;

	public final List<Map<String, String>> installReports = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> conversions = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> impressions = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<String> installedCampaigns = new CopyOnWriteArrayList<String>();
	public final List<String> downloads = new CopyOnWriteArrayList<String>();

	private final String siteKey;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private OfferWallServer(String siteKey, int port) throws IOException {
		this.siteKey = siteKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * Listens on 127.0.0.1:80, where the hosts file sends the SDK's server names; while another
	 * test run holds the port, it waits for it (two minutes at most).
	 */
	public static OfferWallServer start(String siteKey) throws IOException, InterruptedException {
		for (long end = System.currentTimeMillis() + 120000;; Thread.sleep(250)) {
			try {
				return new OfferWallServer(siteKey, 80);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			if (path.startsWith("/go/")) {
				exchange.getResponseHeaders().set("Location", base + "apps/" + path.substring(4) + "?from=go");
				send(exchange, 302, "text/plain", new byte[0]);
			} else if (path.startsWith("/static/images/")) {
				send(exchange, 200, "image/png", placeholder(path));
			} else if (path.startsWith("/apps/")) {
				downloads.add(path);
				send(exchange, 200, "application/vnd.android.package-archive",
						("fake apk " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				Matcher m = API.matcher(path);
				String query = "POST".equals(exchange.getRequestMethod())
						? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
						: exchange.getRequestURI().getRawQuery();
				Map<String, String> params = parse(query);
				if (!m.matches()) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else if (!digestMatches(params)) {
					send(exchange, 403, "text/plain", new byte[0]);
				} else {
					api(exchange, m.group(1) + m.group(3), params, base);
				}
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange exchange, String endpoint, Map<String, String> params, String base)
			throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		switch (endpoint) {
		case "2l":
		case "2ls": {
			List<App> list = endpoint.equals("2l") ? offers : ranking;
			int size = Integer.parseInt(params.get("pagesize"));
			int from = Math.min(list.size(), (Integer.parseInt(params.get("pagenum")) - 1) * size);
			xml.append("<appList>");
			for (App app : list.subList(from, Math.min(list.size(), from + size))) {
				appXml(xml, app, base);
			}
			xml.append("</appList>");
			break;
		}
		case "2p":
			xml.append("<Notification id=\"").append(notificationId).append("\" type=\"1\"><point>")
					.append(notificationPoint).append("</point></Notification>");
			break;
		case "2ei":
			installedCampaigns.add(params.get("campaigns"));
			xml.append("<result>ok</result>");
			break;
		case "2b":
			xml.append("<AdList id=\"1\" count=\"").append(banners.size()).append("\" name=\"")
					.append(enc(base + "static/images/banner/frame.png")).append("\" version=\"1\">");
			for (App app : banners) {
				xml.append("<adInfo><campaignId>").append(app.campaignId).append("</campaignId><imageURL>")
						.append(enc(base + "static/images/banner/" + app.packageName + ".png"))
						.append("</imageURL><modifyTime>1</modifyTime><cURL>")
						.append(enc(base + "apps/" + app.packageName + ".apk")).append("</cURL><packageName>")
						.append(app.packageName).append("</packageName><advertisement>").append(app.advertisement)
						.append("</advertisement><appStatus>").append(app.status).append("</appStatus></adInfo>");
			}
			xml.append("</AdList>");
			break;
		case "2v":
			impressions.add(params);
			xml.append("<result>ok</result>");
			break;
		case "5a": {
			// One reward per user and campaign: a repeated report is answered unsuccessful.
			App app = find(params.get("campaign_id"));
			boolean first = app != null && installReports.stream().noneMatch(r -> r.get("campaign_id")
					.equals(params.get("campaign_id")) && r.get("user").equals(params.get("user")));
			installReports.add(params);
			xml.append("<result><media>").append(params.get("media_id")).append("</media><successed>")
					.append(first ? 1 : 0).append("</successed><score>").append(first ? app.point : "0")
					.append("</score></result>");
			break;
		}
		case "2a":
			conversions.add(params);
			if (conversionRetryAfter != null)
				exchange.getResponseHeaders().set("Retry-After", conversionRetryAfter);
			send(exchange, conversionStatus, "text/xml", "<result/>".getBytes(StandardCharsets.UTF_8));
			return;
		case "6cd":
			send(exchange, 200, "text/html; charset=UTF-8", ("<html><body>Campaign "
					+ params.get("campaign_id") + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		default:
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void appXml(StringBuilder xml, App app, String base) {
		// Some fields are fixed here where a real offer list describes each app: appSize is always
		// 1.2MB, the detail text is the app's name followed by " is a game." and mediaCurrency is
		// always points.
		String[][] fields = { { "appName", enc(app.name) }, { "appSubInfo", enc(app.subInfo) },
				{ "iconURL", enc(base + "static/images/icon/" + app.packageName + ".png") },
				{ "pakName", app.packageName }, { "campaignID", app.campaignId },
				{ "campaignType", app.type }, { "advertisement", app.advertisement },
				{ "appStatus", app.status },
				{ "appDetialImg", enc(base + "static/images/detail/" + app.packageName + ".png") },
				{ "appPoint", app.point }, { "confirmPoint", app.point },
				{ "getConditions", escape(app.conditions) }, { "appDetial", escape(app.name + " is a game.") },
				{ "appDownLoadURL", enc(base + (app.download != null ? app.download : "apps/" + app.packageName + ".apk")) }, { "appSize", "1.2MB" },
				{ "mediaCurrency", enc("points") } };
		xml.append("<app>");
		for (String[] field : fields) {
			xml.append('<').append(field[0]).append('>').append(field[1]).append("</").append(field[0]).append('>');
		}
		xml.append("</app>");
	}

	private App find(String campaignId) {
		for (List<App> list : List.of(offers, ranking, banners)) {
			for (App app : list) {
				if (app.campaignId.equals(campaignId))
					return app;
			}
		}
		return null;
	}

	/** digest = sha256 of the other values in key order, each followed by ",", then SITE_KEY. */
	private boolean digestMatches(Map<String, String> params) {
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getKey().equals("digest"))
				plain.append(e.getValue()).append(',');
		}
		plain.append(siteKey);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(plain.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString().equals(params.get("digest"));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new TreeMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** A one-colour PNG, its colour taken from the file name; banner frames are wider. */
	private static byte[] placeholder(String path) throws IOException {
		boolean frame = path.endsWith("/frame.png");
		BufferedImage image = new BufferedImage(frame ? 320 : 40, frame ? 50 : 40, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** URL-encoded the way the SDK's Uri.decode reads it back (space as %20). */
	private static String enc(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
