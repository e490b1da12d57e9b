/*
 * STAND-IN for the guesthouse app's server (tests and local runs only; not the real service).
 * Listens on 127.0.0.1 and answers from the data file it ships (guesthouse-data.json on the class path):
 *   /api/urlList              the URL list {"lists":[{"name","url"}]}, every entry pointing back here
 *   /api/<name>?...           the requests of HttpDataConnector, as URL-encoded UTF-8 JSON
 *                             (lists filtered by area/keyword and paged, detail by idx, registrations
 *                             checked and kept in memory); an unknown idx answers HTTP 500
 *   /page/event, /page/price  small HTML pages (event page, room prices of one guesthouse)
 *   /img/<name>.png           placeholder PNGs drawn here, one colour per name
 */
package com.fenravo.guesthouse.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class GuestHouseServer {
	/** Rows per page of the recommend, area and search lists (pages are 1-based). */
	public static final int PAGE_SIZE = 5;
	/** The URL-list names, each served at /api/<name>; "event" is added as a page. */
	public static final String[] API_NAMES = {"rolling", "recommend", "location", "spot", "search", "detail",
			"detailInfo", "detailTheme", "detailPhoto", "detailRoom", "locationMap", "sign", "service", "version"};
	private static final String[] ROOM_TYPES = {"싱글룸", "더블룸", "트윈룸", "트리플룸", "온돌룸", "패밀리룸", "도미토리"};

	private final HttpServer http;
	private final JSONObject data;
	private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private GuestHouseServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		try (InputStream in = GuestHouseServer.class.getResourceAsStream("/guesthouse-data.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			data = (JSONObject) JSONValue.parse(text.replace("@BASE@", getBaseUrl()));
		}
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "guesthouse-server");
			t.setDaemon(true);
			return t;
		}));
		// Started from a daemon thread so that the server's dispatcher thread is a daemon too and
		// never keeps a finished run alive.
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free one. */
	public static GuestHouseServer start(int port) throws IOException {
		return new GuestHouseServer(port);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The app's first URL: the URL list. */
	public String getApiUrl() {
		return getBaseUrl() + "/api/urlList";
	}

	/** Registrations accepted so far, fields as sent. */
	public List<Map<String, String>> getRegistrations() {
		return new ArrayList<Map<String, String>>(registrations);
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(96, 64, path.hashCode() & 0x7f7f7f | 0x404040));
			} else if (path.startsWith("/page/")) {
				String html = html(path.substring(6), q);
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject reply = path.startsWith("/api/") ? api(path.substring(5), q) : null;
				if (reply == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String body = URLEncoder.encode(reply.toJSONString(), "UTF-8");
					send(ex, 200, "text/plain; charset=iso-8859-1", body.getBytes(StandardCharsets.ISO_8859_1));
				}
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.length() > 0) {
					map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	// ------------------------------------------------------------------ API

	private JSONObject api(String name, Map<String, String> q) {
		String idx = q.get("idx");
		switch (name) {
		case "urlList": {
			JSONArray lists = new JSONArray();
			for (String api : API_NAMES) {
				lists.add(obj("name", api, "url", getBaseUrl() + "/api/" + api));
			}
			lists.add(obj("name", "event", "url", getBaseUrl() + "/page/event"));
			return obj("lists", lists);
		}
		case "rolling": {
			JSONArray banners = new JSONArray();
			for (Object o : (JSONArray) data.get("banners")) {
				JSONObject banner = new JSONObject();
				banner.putAll((JSONObject) o);
				banner.put("imageUrl", getBaseUrl() + "/img/banner" + banners.size() + ".png");
				if ("G".equals(banner.get("ghrbFlag"))) {
					banner.put("ghrbName", find(s(banner, "ghIdx")).get("ghName"));
					banner.put("idx", banner.get("ghIdx"));
				}
				banners.add(banner);
			}
			return obj("data", banners);
		}
		case "recommend":
			return page(gh -> "Y".equals(gh.get("recommend")), q);
		case "location":
			return obj("data", data.get("areas"));
		case "spot":
			return page(inArea(q), q);
		case "search": {
			String keyword = q.getOrDefault("keyword", "").trim();
			return page(gh -> (s(gh, "ghName") + " " + s(gh, "ghAddress") + " " + s(gh, "ghIntro")).contains(keyword), q);
		}
		case "detail": {
			JSONObject gh = find(idx);
			JSONObject row = row(gh);
			for (String key : new String[] {"ghRoadAddress", "ghMapX", "ghMapY", "ghIntro", "ghInTime", "ghOutTime", "ghHomePage", "ghKakao", "ghServiceTel"}) {
				row.put(key, gh.get(key));
			}
			row.put("ghPricePage", getBaseUrl() + "/page/price?idx=" + gh.get("idx"));
			JSONArray types = new JSONArray();
			for (String type : ROOM_TYPES) {
				types.add(obj("name", type, "flag", ((JSONArray) gh.get("types")).contains(type) ? "Y" : "N"));
			}
			JSONArray images = new JSONArray();
			for (String url : photos(gh)) {
				images.add(obj("url", url));
			}
			return obj("data", list(row), "type", types, "theme", themes(gh), "image", images, "favor", gh.get("favor"));
		}
		case "detailInfo": {
			JSONObject gh = find(idx);
			return obj("ghInTime", gh.get("ghInTime"), "ghOutTime", gh.get("ghOutTime"), "ghEtiquette", gh.get("ghEtiquette"));
		}
		case "detailTheme":
			return obj("theme", themes(find(idx)));
		case "detailPhoto": {
			JSONObject gh = find(idx);
			JSONArray groups = new JSONArray();
			for (Object o : (JSONArray) gh.get("photo")) {
				JSONObject photo = (JSONObject) o;
				JSONArray images = images("gh" + idx + "_" + groups.size(), photo);
				groups.add(obj("name", gh.get("ghName"), "photoName", photo.get("photoName"), "photoCount", "" + images.size(), "image", images));
			}
			return obj("photo", groups);
		}
		case "detailRoom": {
			JSONObject gh = find(idx);
			JSONArray rooms = new JSONArray();
			for (Object o : (JSONArray) gh.get("room")) {
				JSONObject room = new JSONObject();
				room.putAll((JSONObject) o);
				JSONArray images = images("gh" + idx + "_room" + rooms.size(), room);
				room.remove("count");
				room.put("ghrPrice", won(Integer.parseInt(s(room, "ghrPrice"))));
				room.put("ghrImage", images.isEmpty() ? photos(gh).get(0) : ((JSONObject) images.get(0)).get("imageUrl"));
				room.put("image", images);
				rooms.add(room);
			}
			return obj("room", rooms);
		}
		case "locationMap": {
			JSONArray list = new JSONArray();
			for (JSONObject gh : guesthouses(inArea(q))) {
				list.add(obj("ghIdx", gh.get("idx"), "ghName", gh.get("ghName"), "ghAddress", gh.get("ghAddress"),
						"ghMapX", gh.get("ghMapX"), "ghMapY", gh.get("ghMapY")));
			}
			return obj("ghList", list);
		}
		case "sign": {
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (String key : new String[] {"ghName", "ghOwner", "ghMobile", "ghFavor"}) {
				String value = q.getOrDefault(key, "").trim();
				if (value.isEmpty()) {
					return obj("result", "N", "msg", key + " 항목이 비어 있습니다.");
				}
				form.put(key, value);
			}
			registrations.add(form);
			return obj("result", "Y", "msg", "등록 신청이 접수되었습니다.");
		}
		case "service":
			return obj("service", data.get("service"));
		case "version":
			return (JSONObject) data.get("version");
		default:
			return null;
		}
	}

	/** One page of the matching guesthouses: {"data": rows, "page", "totalPage"}; no match gives totalPage "0". */
	private JSONObject page(Predicate<JSONObject> filter, Map<String, String> q) {
		List<JSONObject> all = guesthouses(filter);
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			rows.add(row(all.get(i)));
		}
		return obj("data", rows, "page", "" + page, "totalPage", "" + (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	private static Predicate<JSONObject> inArea(Map<String, String> q) {
		String main = q.getOrDefault("mainCode", ""), sub = q.getOrDefault("subCode", "");
		return gh -> gh.get("mainCode").equals(main) && (sub.isEmpty() || gh.get("subCode").equals(sub));
	}

	/** A list row: the keys the recommend, area and search lists show. */
	private JSONObject row(JSONObject gh) {
		String image = photos(gh).get(0);
		int min = Integer.MAX_VALUE;
		for (Object room : (JSONArray) gh.get("room")) {
			min = Math.min(min, Integer.parseInt(s((JSONObject) room, "ghrPrice")));
		}
		return obj("idx", gh.get("idx"), "ghName", gh.get("ghName"), "pensionName", gh.get("ghName"),
				"ghAddress", gh.get("ghAddress"), "location", areaName(gh), "grade", gh.get("grade"),
				"ghMinPrice", won(min) + "~", "ghFavorFlag", ((JSONArray) gh.get("favor")).isEmpty() ? "N" : "Y",
				"ghImage", image, "imageUrl", image);
	}

	private String areaName(JSONObject gh) {
		for (Object a : (JSONArray) data.get("areas")) {
			JSONObject area = (JSONObject) a;
			for (Object sub : (JSONArray) area.get("subList")) {
				if (gh.get("subCode").equals(((JSONObject) sub).get("subCode"))) {
					return area.get("mainName") + " " + ((JSONObject) sub).get("subName");
				}
			}
		}
		return "";
	}

	private JSONArray themes(JSONObject gh) {
		JSONArray themes = new JSONArray();
		for (Object o : (JSONArray) gh.get("theme")) {
			JSONObject theme = new JSONObject();
			theme.putAll((JSONObject) o);
			theme.put("ghtName", ((JSONObject) data.get("themes")).get(theme.get("ghtIdx")));
			themes.add(theme);
		}
		return themes;
	}

	/** Every photo URL of a guesthouse, group by group. */
	private List<String> photos(JSONObject gh) {
		List<String> urls = new ArrayList<String>();
		JSONArray groups = (JSONArray) gh.get("photo");
		for (int i = 0; i < groups.size(); i++) {
			for (Object image : images("gh" + gh.get("idx") + "_" + i, (JSONObject) groups.get(i))) {
				urls.add((String) ((JSONObject) image).get("imageUrl"));
			}
		}
		return urls;
	}

	/** "count" placeholder images named prefix_1.png ... as [{"imageUrl"}]. */
	private JSONArray images(String prefix, JSONObject counted) {
		JSONArray images = new JSONArray();
		for (int i = 1; i <= Integer.parseInt(s(counted, "count")); i++) {
			images.add(obj("imageUrl", getBaseUrl() + "/img/" + prefix + "_" + i + ".png"));
		}
		return images;
	}

	private List<JSONObject> guesthouses(Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : (JSONArray) data.get("guesthouses")) {
			if (filter.test((JSONObject) o)) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	private JSONObject find(String idx) {
		List<JSONObject> found = guesthouses(gh -> gh.get("idx").equals(idx));
		if (found.isEmpty()) {
			throw new NoSuchElementException("no guesthouse idx=" + idx);
		}
		return found.get(0);
	}

	// ------------------------------------------------------------------ pages

	private String html(String name, Map<String, String> q) {
		StringBuilder body = new StringBuilder();
		if (name.equals("event")) {
			body.append("<h2>게스트하우스 이벤트</h2><p>연박 예약 시 1박 10% 할인! 가입 회원 모두에게 조식 쿠폰을 드립니다.</p>");
		} else if (name.equals("price")) {
			JSONObject gh = find(q.get("idx"));
			body.append("<h2>").append(gh.get("ghName")).append(" 객실 요금</h2><table>");
			for (Object o : (JSONArray) gh.get("room")) {
				JSONObject room = (JSONObject) o;
				body.append("<tr><td>").append(room.get("ghrName")).append("</td><td>")
						.append(won(Integer.parseInt(s(room, "ghrPrice")))).append("</td></tr>");
			}
			body.append("</table>");
		} else {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	// ------------------------------------------------------------------ helpers

	private static String won(int price) {
		return String.format("%,d원", price);
	}

	private static String s(JSONObject o, String key) {
		return String.valueOf(o.get(key));
	}

	private static JSONArray list(Object... items) {
		JSONArray array = new JSONArray();
		Collections.addAll(array, items);
		return array;
	}

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	/** A w x h PNG of one colour: 8-bit RGB, one zlib IDAT. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int p = 0; p < raw.length; ) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			z.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
		out.writeBytes(name);
		out.writeBytes(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
