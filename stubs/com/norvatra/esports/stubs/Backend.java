/*
 * STAND-IN: the app's backend (the PHP endpoints under the "Api" base URL), which can't be had here.
 * A small working replacement on 127.0.0.1: com.sun.net.httpserver serving /api/<path>, form-encoded
 * POST bodies (and GET queries), in-memory state seeded from stubs/backend-data.json. Values go out as
 * JSON strings or booleans, since the app calls toString() on them (Gson turns numbers into "5.0").
 * app_configuration/index.php is the app's licence check: this stand-in always refuses it.
 */
package com.norvatra.esports.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public class Backend {
	public static final String DATA_FILE = "stubs/backend-data.json";

	/** Every request that reached the stand-in, in order: the path below /api/ and its parameters. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
	/** The stand-in's log, where it writes what a real backend would mail (e.g. one-time codes). */
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());
	/** The state, as loaded from the data file: "settings" and the lists of records. */
	public final Map<String, Object> data;

	/** The wallets, where a test marks a payment order paid. */
	public final Wallet wallet;
	/** The support desk, where a test answers as an agent. */
	public final Support support;
	protected final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	private final HttpServer server;

	public Backend(int port) throws IOException {
		data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, Object>>(){}.getType());
		routes.put("app_configuration/index.php", this::appConfiguration);
		routes.put("maintenance_check.php", this::maintenanceCheck);
		routes.put("check_update.php", this::checkUpdate);
		new Accounts(this).register();
		new Home(this).register();
		new Matches(this).register();
		wallet = new Wallet(this);
		wallet.register();
		new Leaderboard(this).register();
		support = new Support(this);
		support.register();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/** A route for a signed-in user: a wrong uid or session_id gets the refusal the app's screens handle. */
	void userRoute(String path, BiFunction<Map<String, Object>, Map<String, String>, Object> handler) {
		routes.put(path, params -> {
			Map<String, Object> user = Accounts.signedIn(this, params);
			return user == null ? error("Session expired, please sign in again") : handler.apply(user, params);
		});
	}

	/** The base URL the app's "Api" preference takes. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> params = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			parse(body.toString(StandardCharsets.UTF_8), params);
		}
		Map<String, String> logged = new LinkedHashMap<>(params);
		logged.put("path", path);
		requests.add(logged);
		Function<Map<String, String>, Object> route = routes.get(path);
		Object answer;
		int code = 200;
		if (route == null) {
			code = 404;
			answer = error("Unknown endpoint: " + path);
		} else {
			synchronized (this) {
				answer = route.apply(params);
			}
		}
		byte[] bytes = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String encoded, Map<String, String> into) {
		if (encoded == null || encoded.isEmpty()) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** The requests made to one path, oldest first. */
	public List<Map<String, String>> requestsTo(String path) {
		List<Map<String, String>> found = new ArrayList<>();
		synchronized (requests) {
			for (Map<String, String> request : requests) if (path.equals(request.get("path"))) found.add(request);
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> settings() {
		return (Map<String, Object>) data.get("settings");
	}

	/** Changes one of the stand-in's settings, as its operator would. */
	public synchronized void settingsPut(String key, Object value) {
		settings().put(key, value);
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) data.computeIfAbsent(name, key -> new ArrayList<>());
	}

	/** The record of a list whose field holds the value, or null. */
	public synchronized Map<String, Object> find(String list, String field, String value) {
		for (Map<String, Object> record : list(list)) if (String.valueOf(record.get(field)).equalsIgnoreCase(value)) return record;
		return null;
	}

	protected static double number(Map<String, Object> record, String field) {
		try {
			return Double.parseDouble(String.valueOf(record.get(field)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Amounts go out as strings without a needless ".0". */
	protected static String amount(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.2f", value);
	}

	static String today() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Adds to one of the user's balances ("deposit", "winning", "bonus") and writes it to the ledger. */
	Map<String, Object> credit(Map<String, Object> user, String wallet, double value, String note) {
		return ledger(user, wallet, "credit", value, note);
	}

	Map<String, Object> debit(Map<String, Object> user, String wallet, double value, String note) {
		return ledger(user, wallet, "debit", value, note);
	}

	private Map<String, Object> ledger(Map<String, Object> user, String wallet, String type, double value, String note) {
		user.put(wallet + "_balance", amount(number(user, wallet + "_balance") + ("credit".equals(type) ? value : -value)));
		Map<String, Object> entry = reply("id", String.valueOf(list("transactions").size() + 1), "uid", user.get("uid"), "wallet", wallet,
				"type", type, "amount", amount(value), "note", note, "date", today(), "status", "success",
				"closing_balance", user.get(wallet + "_balance"));
		list("transactions").add(entry);
		return entry;
	}

	protected static Map<String, Object> reply(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	protected static Map<String, Object> error(String message) {
		return reply("status", "error", "message", message);
	}

	/** The licence check: the maker's registry can't be had, so every package is refused as not registered. */
	private Object appConfiguration(Map<String, String> params) {
		String pkg = params.getOrDefault("package_name", "");
		return reply("status", "error", "app_status", "not_registered",
				"reason", "Package (" + pkg + ") is not registered with the licence registry. This stand-in registers no package.");
	}

	private Object maintenanceCheck(Map<String, String> params) {
		Map<String, Object> settings = settings();
		return reply("status", "success", "is_app_live", settings.get("is_app_live"),
				"maintenance_msg", settings.get("maintenance_msg"), "open_time", settings.get("open_time"));
	}

	/** An update is available when the version the app sends is not the latest one. */
	private Object checkUpdate(Map<String, String> params) {
		Map<String, Object> settings = settings();
		String latest = String.valueOf(settings.get("latest_version"));
		return reply("status", "success", "update_available", !latest.equals(params.get("version")), "latest_version", latest,
				"update_msg", settings.get("update_msg"), "update_url", settings.get("update_url"));
	}

	/** Runs the stand-in alone: java ... Backend [port] */
	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in at " + backend.url());
	}
}
