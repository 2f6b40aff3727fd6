/*
 * Answers every request from one parameter map, filled from the query, then the body, then the
 * cookie when userID is missing. Routing runs under a lock on the shop, with the clock set to real
 * time plus the skew added by later(). The result's type chooses the response: a PNG, HTML, JSON,
 * or a 404.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Stands in for the app's backend (its HTTP API, H5 pages and images), which can't be had here.
 * One plain-http server on 127.0.0.1 answers every app request: the JSON endpoints (Shop), the
 * WebView pages (Pages) and the images (placeholder PNGs made here, uploads served as uploaded).
 * Parameters come from the query string and from a form-urlencoded or multipart/form-data body.
 * State lives in memory, seeded from backend/seed.json. The SMS gateway is outside: the codes it
 * would send are printed to stdout and kept (smsCode) for checking. Payments through Alipay or
 * WeChat stay unpaid unless a test calls paid(orderNo).
 */
public class BackendServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ExecutorService pool;
	private final Shop shop;
	private final Pages pages;
	private long skew;

	private BackendServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		shop = new Shop("http://127.0.0.1:" + http.getAddress().getPort(), seed());
		pages = new Pages(shop);
		pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static BackendServer start() {
		try {
			return new BackendServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() { return shop.base; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code "sent" to phone, or null. */
	public String smsCode(String phone) { synchronized (shop) { return shop.smsCodes.get(phone); } }

	/** The picture captcha shown for rand, or null. */
	public String picCode(String rand) { synchronized (shop) { return shop.picCodes.get(rand); } }

	/** The outside billing reports orderNo (a goods, PK or recharge order paid by Alipay/WeChat) as paid. */
	public boolean paid(String orderNo) { synchronized (shop) { shop.now = System.currentTimeMillis() + skew; return shop.paid(orderNo); } }

	/** Moves the backend's clock on by ms (draws fall due sooner than in real time). */
	public void later(long ms) { synchronized (shop) { skew += ms; } }

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start().baseUrl());
		Thread.currentThread().join();
	}

	private static JsonObject seed() throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
		if (in == null) in = new FileInputStream("stubs/backend/seed.json");
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new JsonParser().parse(r).getAsJsonObject();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json;charset=utf-8";
		byte[] out;
		try {
			Map<String, String> p = new HashMap<>();
			List<Shop.Part> files = new ArrayList<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = read(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, files);
			else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
			// Pages loaded without userID in the URL know the user by the cookie NetworkUtils.syncCookie sets.
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (!p.containsKey("userID") && cookie != null) form(cookie.replace("; ", "&"), p);
			String path = ex.getRequestURI().getPath();
			Object r;
			synchronized (shop) {
				shop.now = System.currentTimeMillis() + skew;
				r = route(path, p, files);
			}
			if (r instanceof Shop.Part) {
				type = ((Shop.Part) r).type;
				out = ((Shop.Part) r).data;
			} else if (r instanceof String) {
				type = "text/html;charset=utf-8";
				out = ((String) r).getBytes(StandardCharsets.UTF_8);
			} else if (r != null) {
				out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				out = GSON.toJson(Shop.fail("0", "没有这个接口: " + path)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = GSON.toJson(Shop.fail("0", "服务器错误")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	private Object route(String path, Map<String, String> p, List<Shop.Part> files) {
		if (path.startsWith("/upload/")) return shop.uploads.get(path.substring(8));
		if (path.equals("/captcha.png")) {
			String code = shop.picCodes.get(Shop.s(p, "rand"));
			return code == null ? null : png(120, 48, 0xEEEEEE, code);
		}
		if (path.equals("/public/images/wklogo.png")) return image("logo", "");
		if (path.startsWith("/img/")) {
			String[] k = path.split("/");
			return k.length == 4 && k[3].endsWith(".png") ? image(k[2], k[3]) : null;
		}
		String html = pages.page(path, p, files);
		return html != null ? html : shop.api(path, p, files);
	}

	private static Shop.Part image(String kind, String id) {
		int[] spec;
		switch (kind) {
			case "goods": spec = new int[]{300, 300, 0xE53935}; break;
			case "detail": spec = new int[]{400, 300, 0xFB8C00}; break;
			case "banner": spec = new int[]{640, 260, 0x1E88E5}; break;
			case "activity": spec = new int[]{640, 240, 0x43A047}; break;
			case "avatar": spec = new int[]{120, 120, 0x8E24AA}; break;
			case "pk": spec = new int[]{300, 300, 0xF4511E}; break;
			case "logo": spec = new int[]{120, 120, 0xD81B60}; break;
			default: return null;
		}
		return png(spec[0], spec[1], spec[2] ^ (id.hashCode() & 0x3F) * 0x010101, null);
	}

	/** 3x5 glyphs of the digits 0-9, rows top down, 3 bits a row. */
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	/** A w x h PNG of colour bg; digits (or null) drawn in dark grey, 6 px a glyph dot, 30 px a digit. */
	static Shop.Part png(int w, int h, int bg, String digits) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = bg, d = x / 30, gx = (x % 30 - 6) / 6, gy = (y - 9) / 6;
				if (digits != null && d < digits.length() && x % 30 >= 6 && gx < 3 && y >= 9 && gy < 5
						&& DIGITS[digits.charAt(d) - '0'].charAt(gy * 3 + gx) == '1') c = 0x333333;
				raw.write(c >> 16 & 255);
				raw.write(c >> 8 & 255);
				raw.write(c & 255);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		Shop.Part part = new Shop.Part();
		part.type = "image/png";
		part.data = out.toByteArray();
		return part;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		try {
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text parts go to p, file parts (those with a filename) to files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, List<Shop.Part> files) {
		String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + boundary;
		for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length()); ) {
			int next = s.indexOf("\r\n" + d, i + d.length());
			if (next < 0) break;
			String part = s.substring(s.indexOf("\r\n", i) + 2, next);
			int h = part.indexOf("\r\n\r\n");
			String head = part.substring(0, h), name = attr(head, "name"), filename = attr(head, "filename");
			byte[] data = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (filename == null) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
				Shop.Part f = new Shop.Part();
				f.name = name; f.filename = filename; f.type = m.find() ? m.group(1).trim() : "application/octet-stream"; f.data = data;
				files.add(f);
			}
			i = next + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
