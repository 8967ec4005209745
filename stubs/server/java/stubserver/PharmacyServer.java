/*
 * STAND-IN for the app's server (the ".../API/<name>.php" endpoints). It is not the real server, which is
 * not part of this project: it was written from the app's callers (the keys they send and the replies they
 * read) and keeps everything in memory. Medicines, cities and coupons come from the JSON files in its data
 * directory (default "stubs/server/data", relative to the working directory).
 *
 * Run it alone from the project root (Java 17 source launch; any org.json jar, or android-all, on the class path):
 *   java -cp <org.json jar> stubs/server/java/stubserver/PharmacyServer.java [port]     (port defaults to 8123)
 * then point the app at the base URL it prints: -Delroza.base_url=http://127.0.0.1:<port>/API/
 *
 * The SMS gateway is a stand-in too: every OTP is written to this server's log (standard output).
 * Verifying a pharmacist is the operator's act and never happens by itself. While the server runs, the operator
 * verifies one from this machine (loopback only, outside the app's /API/) with:
 *   curl 'http://127.0.0.1:<port>/operator/verify?number=<pharmacist mobile number>'
 * Tests start it in-process: new PharmacyServer(0).start() binds a free loopback port; verifyPharmacist(),
 * lastOtp(), feedbacks() and reset() stand in for the operator, the SMS and the database.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's JSON endpoints over HTTP on the loopback address. handleApi reads each body and
 * passes it to answer, which parses it as JSON (or as multipart for upload.php) and replays the
 * stored reply when a ONCE request from the same session repeats. Otherwise route dispatches to
 * one handler; the session endpoints first check that the secrethash maps to the userid sent.
 * Accounts, sessions, addresses, uploads and orders live in maps guarded by this object's lock,
 * and one counter gives ids to all of them. Orders move from P to I, R, N or Y through
 * pharmacistAction and customerCancel. start must run before getPort or baseUrl, and reset empties
 * everything.
 */
public class PharmacyServer {

	/** Every key of an ORDER, in the order the app's parser reads them. */
	private static final String[] ORDER_KEYS = {"delivery_time", "pharma_id", "assign_date", "assign", "remarks_key",
			"delivered_by", "product_id", "ship_name", "coupon_code", "coupon_discount_type", "coupon_code_id", "remarks",
			"order_id", "bill_name", "order_amount", "op_id", "address_id", "user_id", "quantity", "order_date",
			"prescription_desc", "delivered_date", "ship_address", "status", "bid_date", "add_date", "order_status",
			"discount", "bill_address", "bid_amount", "phone"};
	private static final String[] ADDRESS_KEYS = {"address_id", "address", "house_no", "street_no", "city", "city_id",
			"state", "state_id", "zipcode", "latitude", "longitude", "is_default"};
	/** Endpoints whose work must not be done twice when Volley (or the uploader) repeats the same request. */
	private static final Set<String> ONCE = new HashSet<>(Arrays.asList("placeOrderMerge.php", "addEditAddress.php",
			"upload.php", "feedback.php"));
	private static final Set<String> SESSION_ENDPOINTS = new HashSet<>(Arrays.asList("updateProfileCustom.php",
			"updateProfilePharmicist.php", "pharamicistCheckStatus.php", "addresses.php", "addEditAddress.php",
			"delAddress.php", "previousPrescription.php", "prescription.php", "coupon.php", "placeOrderMerge.php",
			"orderList.php", "getOrderDetail.php", "cancelOrder.php", "feedback.php", "acceptOrder.php",
			"rejectByPharma.php", "cancelOrderPharmacist.php", "closeOrder.php"));
	private static final long ONCE_WINDOW_MS = 120_000; // Volley's 10 s x 2 retries x 1.5 backoff ends within ~100 s
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern LEADING_DATE = Pattern.compile("^\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	private final int requestedPort;
	private final List<Map<String, String>> medicines, cities, coupons;
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private ExecutorService pool;

	private static final class User {
		String id, type, number, name = "", gender = "", dob = "", phone = "", bName = "", salesTax = "";
		boolean registered, verified;
		final Map<String, String> registration = new LinkedHashMap<>();
	}

	private static final class Upload {
		String fileId, userId, filename, contentType;
		byte[] bytes;
		boolean listed = true;
	}

	private static final class Order {
		final Map<String, String> f = new HashMap<>();
		final List<String[]> items = new ArrayList<>(); // {medicine_id, quantity}
		final List<String> fileIds = new ArrayList<>();
		Map<String, String> address = new HashMap<>();
	}

	// In-memory state; every access holds this object's lock.
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String[]> sessions = new HashMap<>(); // secrethash -> {userid, otp}
	private final Set<String> guestTokens = new HashSet<>();
	private final Map<String, Map<String, String>> addresses = new LinkedHashMap<>();
	private final Map<String, Upload> uploads = new LinkedHashMap<>(); // by file_id
	private final Map<String, Upload> images = new HashMap<>(); // by filename
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final Map<String, String> lastOtps = new HashMap<>();
	private final Map<String, Object[]> lastRequest = new HashMap<>(); // secrethash -> {fingerprint, reply, time}
	private int nextId;

	public PharmacyServer(int port) throws IOException {
		this(port, "stubs/server/data");
	}

	public PharmacyServer(int port, String dataDir) throws IOException {
		requestedPort = port;
		medicines = load(Paths.get(dataDir, "medicines.json"), "medicines");
		cities = load(Paths.get(dataDir, "cities.json"), "cities");
		coupons = load(Paths.get(dataDir, "coupons.json"), "coupons");
	}

	private static List<Map<String, String>> load(Path file, String key) throws IOException {
		try {
			JSONArray arr = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getJSONArray(key);
			List<Map<String, String>> list = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Map<String, String> m = new LinkedHashMap<>();
				for (Iterator<String> it = o.keys(); it.hasNext(); ) {
					String k = it.next();
					m.put(k, o.optString(k));
				}
				list.add(m);
			}
			return Collections.unmodifiableList(list);
		} catch (JSONException e) {
			throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
		}
	}

	/** Binds 127.0.0.1 (port 0: any free port) and returns the bound port. */
	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		server.createContext("/API/", this::handleApi);
		server.createContext("/operator/", this::handleOperator);
		pool = Executors.newFixedThreadPool(4);
		server.setExecutor(pool);
		server.start();
		return getPort();
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	/** The address the app's URLs.BASE_URL should take. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/API/";
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** Forgets every account, session, address, upload, order and feedback. */
	public synchronized void reset() {
		users.clear();
		sessions.clear();
		guestTokens.clear();
		addresses.clear();
		uploads.clear();
		images.clear();
		orders.clear();
		feedback.clear();
		lastOtps.clear();
		lastRequest.clear();
		nextId = 0;
	}

	/** The operator's act of verifying the pharmacist with this mobile number; false if there is none. */
	public synchronized boolean verifyPharmacist(String number) {
		User u = findUser("P", number);
		if (u == null) return false;
		u.verified = true;
		log("operator verified pharmacist " + number + " (user " + u.id + ")");
		return true;
	}

	/** The last OTP sent to this number (what the SMS would have carried), or null. */
	public synchronized String lastOtp(String number) {
		return lastOtps.get(number);
	}

	/** Feedback received so far: user_id, orderid, issue, issue_details, add_date. */
	public synchronized List<Map<String, String>> feedbacks() {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> m : feedback) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
		return Collections.unmodifiableList(copy);
	}

	public static void main(String[] args) throws IOException {
		PharmacyServer s = new PharmacyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		s.start();
		System.out.println("Pharmacy server stand-in running. Base URL: " + s.baseUrl());
		System.out.println("Verify a pharmacist: curl 'http://127.0.0.1:" + s.getPort() + "/operator/verify?number=<number>'");
	}

	// ---------------------------------------------------------------- HTTP

	private void handleApi(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/API/".length());
			if (name.startsWith("images/")) {
				Upload u;
				synchronized (this) {
					u = images.get(name.substring("images/".length()));
				}
				if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, u.contentType, u.bytes);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String reply;
			try {
				reply = answer(name, ex.getRequestHeaders().getFirst("Content-Type"), body);
			} catch (Exception e) {
				e.printStackTrace();
				reply = "{\"status\":\"500\",\"message\":\"Server error\"}";
			}
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void handleOperator(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) {
				send(ex, 403, "text/plain", "loopback only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String reply;
			try {
				if (ex.getRequestURI().getPath().equals("/operator/verify")) {
					String number = query(ex.getRequestURI().getRawQuery(), "number");
					reply = (verifyPharmacist(number) ? obj("status", "200", "number", number, "isVerified", "1")
							: obj("status", "300", "message", "No pharmacist with that number")).toString();
				} else {
					reply = obj("status", "404", "message", "Operator paths: /operator/verify?number=...").toString();
				}
			} catch (Exception e) {
				reply = "{\"status\":\"500\"}";
			}
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static String query(String raw, String key) {
		if (raw != null) for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key))
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
		}
		return "";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void log(String line) {
		System.out.println("[PharmacyServer] " + line);
	}

	/**
	 * One request. A retry, that is a ONCE request identical to the session's previous request and within
	 * ONCE_WINDOW_MS of it, gets the first reply again without the work being redone.
	 */
	private synchronized String answer(String name, String contentType, byte[] body) throws Exception {
		log("POST " + name);
		boolean isUpload = name.equals("upload.php");
		Map<String, String> fields = new HashMap<>();
		List<Object[]> files = new ArrayList<>();
		JSONObject in = null;
		if (isUpload) {
			if (!parseMultipart(contentType, body, fields, files))
				return obj("status", "300", "message", "Expected multipart/form-data").put("fileid", new JSONArray()).toString();
		} else {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			try {
				in = text.isEmpty() ? new JSONObject() : new JSONObject(text);
			} catch (Exception e) {
				return obj("status", "300", "message", "Body is not a JSON object").toString();
			}
		}
		String session = isUpload ? fields.getOrDefault("secrethash", "") : in.optString("secrethash");
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(name.getBytes(StandardCharsets.UTF_8));
		String fingerprint = Base64.getEncoder().encodeToString(md.digest(body));
		long now = System.currentTimeMillis();
		Object[] last = lastRequest.get(session); // {fingerprint, reply, time}
		if (ONCE.contains(name) && last != null && last[0].equals(fingerprint) && now - (Long) last[2] < ONCE_WINDOW_MS) {
			log("repeated " + name + " answered with the first reply, work not redone");
			return (String) last[1];
		}
		String reply = (isUpload ? upload(fields, files) : route(name, in)).toString();
		if (!session.isEmpty()) lastRequest.put(session, new Object[]{fingerprint, reply, now});
		return reply;
	}

	private JSONObject route(String name, JSONObject in) throws Exception {
		switch (name) {
			case "sendOtp.php": return sendOtp(in);
			case "verifyOtp.php": return verifyOtp(in);
			case "skipLogin.php": return skipLogin();
			case "pharmacistLogin.php": return pharmacistLogin(in);
			case "searchmedicine.php": return searchMedicine(in);
			case "sendCityDetails.php": return cities(in);
		}
		if (!SESSION_ENDPOINTS.contains(name)) return obj("status", "404", "message", "Unknown endpoint " + name);
		User u = auth(in);
		if (u == null) return obj("status", "400", "message", "User not authenticate");
		switch (name) {
			case "updateProfileCustom.php": return updateProfile(u, in);
			case "updateProfilePharmicist.php": return registerPharmacist(u, in);
			case "pharamicistCheckStatus.php":
				return obj("status", "200", "isVerified", flag(u.verified), "isRegistered", flag(u.registered));
			case "addresses.php": return obj("status", "200").put("address_list", addressList(u));
			case "addEditAddress.php": return addEditAddress(u, in);
			case "delAddress.php": return deleteAddress(u, in);
			case "previousPrescription.php": return prescriptions(u);
			case "prescription.php": return deletePrescription(u, in);
			case "coupon.php": return coupon(in);
			case "placeOrderMerge.php": return placeOrder(u, in);
			case "orderList.php": return orderList(u, in);
			case "getOrderDetail.php": return orderDetail(u, in);
			case "cancelOrder.php": return customerCancel(u, in);
			case "feedback.php": return feedback(u, in);
			case "acceptOrder.php":
			case "rejectByPharma.php":
			case "cancelOrderPharmacist.php":
			case "closeOrder.php": return pharmacistAction(name, u, in);
			default: throw new IllegalStateException(name);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject obj(String... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	private static JSONObject obj(Map<String, String> m) throws JSONException {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, String> e : m.entrySet()) o.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		return o;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	private String newId() {
		return String.valueOf(++nextId);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private User auth(JSONObject in) {
		String[] s = sessions.get(in.optString("secrethash"));
		return s != null && s[0].equals(in.optString("userid")) ? users.get(s[0]) : null;
	}

	private User findUser(String type, String number) {
		for (User u : users.values()) if (u.type.equals(type) && u.number.equals(number)) return u;
		return null;
	}

	/** Finds or creates the account and opens a new session with a new OTP: {userid, secrethash, otp, known}. */
	private String[] login(String type, String number) {
		User u = findUser(type, number);
		boolean known = u != null;
		if (!known) {
			u = new User();
			u.id = newId();
			u.type = type;
			u.number = number;
			u.phone = number;
			users.put(u.id, u);
		}
		String hash = hex(16), otp = String.valueOf(1000 + random.nextInt(9000));
		sessions.put(hash, new String[]{u.id, otp});
		lastOtps.put(number, otp);
		log("SMS to " + number + ": your OTP is " + otp);
		return new String[]{u.id, hash, otp, String.valueOf(known)};
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject sendOtp(JSONObject in) throws JSONException {
		String number = in.optString("number").trim();
		if (!number.matches("\\d{1,15}")) return obj("status", "300", "message", "Invalid mobile number");
		String[] s = login("P".equals(in.optString("uType")) ? "P" : "C", number);
		return obj("status", "200", "message", Boolean.parseBoolean(s[3]) ? "OTP Updated" : "OTP Sent",
				"userid", s[0], "secrethash", s[1], "otp", s[2]);
	}

	private JSONObject pharmacistLogin(JSONObject in) throws JSONException {
		String number = in.optString("number").trim();
		if (!number.matches("\\d{1,15}")) return obj("status", "300", "message", "Invalid mobile number");
		String[] s = login("P", number);
		User u = users.get(s[0]);
		return obj("status", "200", "user_id", s[0], "secrethash", s[1], "isRegistered", flag(u.registered),
				"isVerified", flag(u.verified), "otp", s[2]);
	}

	private JSONObject verifyOtp(JSONObject in) throws JSONException {
		User u = auth(in);
		if (u == null) return obj("status", "400", "message", "User not authenticate");
		if (!sessions.get(in.optString("secrethash"))[1].equals(in.optString("otp").trim()))
			return obj("status", "300", "message", "Wrong OTP");
		return obj("status", "200", "message", "OTP Verified", "user_type", u.type, "display_name", u.name,
				"dob", u.dob, "b_name", u.bName, "salesTaxNumber", u.salesTax).put("address_list", addressList(u));
	}

	private JSONObject skipLogin() throws JSONException {
		String token = hex(16);
		guestTokens.add(token);
		return obj("status", "200", "token", token);
	}

	private JSONObject updateProfile(User u, JSONObject in) throws JSONException {
		if (in.has("name")) u.name = in.optString("name").trim();
		if (in.has("gender")) u.gender = in.optString("gender");
		if (in.has("phone")) u.phone = in.optString("phone").trim();
		if (in.has("dob")) u.dob = in.optString("dob").trim();
		return obj("status", "200", "message", "Profile updated");
	}

	/** Keeps every field sent; name, b_name and salesTaxNumber also become what verifyOtp reports. */
	private JSONObject registerPharmacist(User u, JSONObject in) throws JSONException {
		if (!u.type.equals("P")) return obj("status", "300", "message", "Not a pharmacist account");
		for (Iterator<String> it = in.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!k.equals("userid") && !k.equals("secrethash")) u.registration.put(k, in.optString(k));
		}
		if (in.has("name")) u.name = in.optString("name").trim();
		if (in.has("b_name")) u.bName = in.optString("b_name").trim();
		if (in.has("salesTaxNumber")) u.salesTax = in.optString("salesTaxNumber").trim();
		u.registered = true;
		log("pharmacist " + u.number + " registered, waiting for the operator's verification");
		return obj("status", "200", "message", "Registered, verification pending");
	}

	// ---------------------------------------------------------------- addresses and cities

	private List<Map<String, String>> addressesOf(User u) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> a : addresses.values()) if (a.get("user_id").equals(u.id)) list.add(a);
		return list;
	}

	private JSONArray addressList(User u) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Map<String, String> a : addressesOf(u)) {
			JSONObject o = new JSONObject();
			for (String k : ADDRESS_KEYS) o.put(k, a.get(k));
			arr.put(o);
		}
		return arr;
	}

	private static String number(String s) {
		try {
			Double.parseDouble(s.trim());
			return s.trim();
		} catch (RuntimeException e) {
			return "0";
		}
	}

	private JSONObject addEditAddress(User u, JSONObject in) throws JSONException {
		String id = in.optString("address_id").trim();
		Map<String, String> a = addresses.get(id);
		boolean adding = a == null || !a.get("user_id").equals(u.id); // "" or an id this user does not have
		if (adding) {
			a = new LinkedHashMap<>();
			id = newId();
			a.put("address_id", id);
			a.put("user_id", u.id);
			a.put("is_default", addressesOf(u).isEmpty() ? "1" : "0");
			addresses.put(id, a);
		}
		for (String k : new String[]{"name", "house_no", "street_no", "city", "city_id", "state", "state_id"})
			a.put(k, in.optString(k).trim());
		a.put("zipcode", in.optString("pin").trim());
		a.put("latitude", number(in.optString("latitude")));
		a.put("longitude", number(in.optString("longitude")));
		for (Map<String, String> c : cities)
			if (c.get("city_id").equals(a.get("city_id"))) {
				if (a.get("city").isEmpty()) a.put("city", c.get("city_title"));
				if (a.get("state_id").isEmpty()) a.put("state_id", c.get("state_id"));
			}
		StringBuilder text = new StringBuilder();
		for (String k : new String[]{"house_no", "street_no", "city", "zipcode"})
			if (!a.get(k).isEmpty()) text.append(text.length() > 0 ? ", " : "").append(a.get(k));
		a.put("address", text.toString());
		if ("1".equals(in.optString("is_default")))
			for (Map<String, String> other : addressesOf(u)) other.put("is_default", other == a ? "1" : "0");
		return obj("status", "200", "message", adding ? "Address added" : "Address updated", "address_id", id);
	}

	private JSONObject deleteAddress(User u, JSONObject in) throws JSONException {
		Map<String, String> a = addresses.get(in.optString("address_id").trim());
		if (a != null && a.get("user_id").equals(u.id)) {
			addresses.remove(a.get("address_id"));
			List<Map<String, String>> rest = addressesOf(u);
			if ("1".equals(a.get("is_default")) && !rest.isEmpty()) rest.get(0).put("is_default", "1");
		}
		return obj("status", "200", "message", "address is deleted");
	}

	private JSONObject cities(JSONObject in) throws JSONException {
		String state = in.optString("stateid").trim();
		JSONArray arr = new JSONArray();
		for (Map<String, String> c : cities)
			if (state.isEmpty() || state.equals("-1") || state.equals(c.get("state_id"))) arr.put(obj(c));
		return obj("status", "200").put("cities", arr);
	}

	// ---------------------------------------------------------------- medicines, prescriptions, coupons

	private Map<String, String> medicine(String id) {
		for (Map<String, String> m : medicines) if (m.get("id").equals(id)) return m;
		return null;
	}

	private JSONObject searchMedicine(JSONObject in) throws JSONException {
		boolean ok = "t".equals(in.optString("user_type")) ? guestTokens.contains(in.optString("secrethash"))
				|| sessions.containsKey(in.optString("secrethash")) : auth(in) != null;
		if (!ok) return obj("status", "400", "message", "User not authenticate");
		String q = in.optString("search").trim().toLowerCase(Locale.ROOT);
		JSONArray list = new JSONArray();
		for (Map<String, String> m : medicines)
			if (m.get("name").toLowerCase(Locale.ROOT).contains(q))
				list.put(obj("medicine_id", m.get("id"), "medicine_name", m.get("name"), "medicine_price", m.get("price")));
		if (list.length() == 0) return obj("message", "Not found any medicine correspond to this keyword");
		return obj("status", "200").put("list", list);
	}

	/** Splits a multipart/form-data body into its text fields and its files ({filename, content type, bytes}). */
	private static boolean parseMultipart(String contentType, byte[] body, Map<String, String> fields, List<Object[]> files) {
		String type = contentType == null ? "" : contentType;
		Matcher bm = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1").matcher(type);
		if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find()) return false;
		byte[] delim = ("\r\n--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
		// Read as if the body began with CRLF, so that every delimiter, the first included, is CRLF--boundary.
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing delimiter
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
			if (next < 0) break;
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
			String name = param(head, "name"), filename = param(head, "filename");
			Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(head);
			if (filename != null) {
				if (content.length > 0) files.add(new Object[]{filename, ct.find() ? ct.group(1).trim() : "", content});
			} else if (name != null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8).trim());
			}
			pos = next;
		}
		return true;
	}

	/** upload.php: text parts userid and secrethash; each file part (image[]) becomes a prescription, served under images/. */
	private JSONObject upload(Map<String, String> fields, List<Object[]> files) throws JSONException {
		String[] s = sessions.get(fields.getOrDefault("secrethash", ""));
		if (s == null || !s[0].equals(fields.get("userid")))
			return obj("status", "400", "message", "User not authenticate").put("fileid", new JSONArray());
		JSONArray ids = new JSONArray();
		for (Object[] f : files) {
			Upload up = new Upload();
			up.fileId = newId();
			up.userId = s[0];
			String original = ((String) f[0]).toLowerCase(Locale.ROOT);
			String ext = original.matches(".*\\.[a-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.') + 1) : "jpg";
			up.filename = "rx_" + up.fileId + "." + ext;
			up.contentType = ((String) f[1]).startsWith("image/") ? (String) f[1]
					: ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
			up.bytes = (byte[]) f[2];
			uploads.put(up.fileId, up);
			images.put(up.filename, up);
			ids.put(obj("fileid", up.fileId));
		}
		return obj("status", "200", "message", ids.length() + " file(s) uploaded").put("fileid", ids);
	}

	private static String param(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(head.replace("\r\n", ";"));
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	private JSONObject prescriptions(User u) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Upload up : uploads.values())
			if (up.listed && up.userId.equals(u.id)) arr.put(obj("file_id", up.fileId, "filename", up.filename));
		if (arr.length() == 0) return obj("message", "Not found any prescription");
		return obj("status", "200").put("prescription", arr);
	}

	/** The prescription leaves the user's list; its image stays served for the orders that show it. */
	private JSONObject deletePrescription(User u, JSONObject in) throws JSONException {
		Upload up = uploads.get(in.optString("file_id").trim());
		if (up == null || !up.userId.equals(u.id)) return obj("status", "300", "message", "Not found any prescription");
		up.listed = false;
		return obj("status", "200", "message", "Prescription deleted");
	}

	private JSONObject coupon(JSONObject in) throws JSONException {
		String code = in.optString("coupon_code").trim();
		for (int i = 0; i < coupons.size(); i++) {
			Map<String, String> c = coupons.get(i);
			if (c.get("code").equalsIgnoreCase(code))
				return obj("status", "200", "coupon_id", String.valueOf(i + 1), "couponTXT", "Coupon applied: "
						+ ("M".equals(c.get("type")) ? "Rs. " + c.get("discount") + " off" : c.get("discount") + " % off"));
		}
		return obj("message", "Coupon is not available");
	}

	// ---------------------------------------------------------------- orders

	private JSONObject placeOrder(User u, JSONObject in) throws JSONException {
		Order o = new Order();
		BigDecimal amount = BigDecimal.ZERO;
		JSONArray meds = in.optJSONArray("medicine");
		for (int i = 0; meds != null && i < meds.length(); i++) {
			JSONObject m = meds.optJSONObject(i);
			String id = m == null ? "" : m.optString("medicine_id").trim();
			Map<String, String> med = medicine(id);
			if (med == null) return obj("status", "300", "message", "Unknown medicine " + id);
			int qty;
			try {
				qty = Integer.parseInt(m.optString("quantity").trim());
			} catch (NumberFormatException e) {
				qty = 0;
			}
			if (qty <= 0) return obj("status", "300", "message", "Invalid quantity for medicine " + id);
			o.items.add(new String[]{id, String.valueOf(qty)});
			amount = amount.add(new BigDecimal(med.get("price")).multiply(BigDecimal.valueOf(qty)));
		}
		for (String fileId : in.optString("prescription").split(",")) {
			Upload up = uploads.get(fileId.trim());
			if (fileId.trim().isEmpty()) continue;
			if (up == null || !up.userId.equals(u.id)) return obj("status", "300", "message", "Unknown prescription " + fileId);
			o.fileIds.add(up.fileId);
		}
		if (o.items.isEmpty() && o.fileIds.isEmpty())
			return obj("status", "300", "message", "The order has no medicine and no prescription");
		Map<String, String> a = addresses.get(in.optString("address_id").trim());
		if (a == null || !a.get("user_id").equals(u.id)) return obj("status", "300", "message", "Address not found");
		o.address = new HashMap<>(a); // the order keeps the address as it was when placed
		Map<String, String> c = null;
		String couponId = in.optString("coupon").trim();
		if (!couponId.isEmpty()) {
			int n = couponId.matches("\\d{1,6}") ? Integer.parseInt(couponId) : 0;
			if (n < 1 || n > coupons.size()) return obj("status", "300", "message", "Coupon is not available");
			c = coupons.get(n - 1);
		}
		String id = newId(), date = now();
		List<String> ids = new ArrayList<>(), qtys = new ArrayList<>();
		for (String[] item : o.items) {
			ids.add(item[0]);
			qtys.add(item[1]);
		}
		for (String k : ORDER_KEYS) o.f.put(k, "");
		o.f.put("order_id", id);
		o.f.put("user_id", u.id);
		o.f.put("address_id", a.get("address_id"));
		o.f.put("product_id", String.join(",", ids));
		o.f.put("quantity", String.join(",", qtys));
		o.f.put("order_amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.f.put("ship_name", in.optString("name").trim());
		o.f.put("bill_name", in.optString("name").trim());
		o.f.put("ship_address", a.get("address"));
		o.f.put("bill_address", a.get("address"));
		o.f.put("phone", in.optString("mobileno").trim());
		o.f.put("remarks", in.optString("remarks"));
		o.f.put("remarks_key", in.optString("remarks_key"));
		o.f.put("prescription_desc", String.join(",", o.fileIds));
		o.f.put("order_date", date);
		o.f.put("add_date", date);
		o.f.put("assign", "0");
		o.f.put("status", "P");
		o.f.put("order_status", "P");
		if (c != null) {
			o.f.put("coupon_code", c.get("code"));
			o.f.put("coupon_code_id", couponId);
			o.f.put("coupon_discount_type", c.get("type"));
			o.f.put("discount", c.get("discount"));
		}
		orders.put(id, o);
		log("order " + id + " placed by user " + u.id + ", amount " + o.f.get("order_amount"));
		return obj("status", "200", "message", "Order placed", "order_id", id);
	}

	/** The ORDER as this viewer sees it: a pharmacist sees "L" for an order another pharmacist took. */
	private JSONObject orderJson(Order o, User viewer) throws JSONException {
		JSONObject j = new JSONObject();
		for (String k : ORDER_KEYS) j.put(k, o.f.get(k));
		String taker = o.f.get("pharma_id");
		if (viewer.type.equals("P") && !taker.isEmpty() && !taker.equals(viewer.id)) j.put("status", "L");
		JSONArray pres = new JSONArray();
		for (String fid : o.fileIds) pres.put(obj("file_id", fid, "filename", uploads.get(fid).filename));
		j.put("prescription", pres);
		Map<String, String> a = o.address;
		j.put("address_details", obj("address_id", a.get("address_id"), "user_id", a.get("user_id"), "name", a.get("name"),
				"house_no", a.get("house_no"), "street_no", a.get("street_no"), "latitude", a.get("latitude"),
				"longitude", a.get("longitude"), "city_id", a.get("city_id"), "is_default", a.get("is_default"),
				"address_title", a.get("address")));
		JSONArray products = new JSONArray();
		for (String[] item : o.items) {
			Map<String, String> m = medicine(item[0]);
			products.put(obj("medicine_name", m.get("name"), "quantity", item[1], "medicine_id", item[0],
					"medicine_price", m.get("price"), "medicine_packing", m.get("packing"), "company_id", m.get("company"),
					"add_date", o.f.get("order_date"), "medicine_salt", m.get("salt")));
		}
		j.put("product_details", products);
		return j;
	}

	private static LocalDate leadingDate(String s) {
		Matcher m = LEADING_DATE.matcher(s);
		if (!m.find()) return null;
		try {
			return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean filtered(String value) {
		return !value.isEmpty() && !value.equals("-1");
	}

	private JSONObject orderList(User u, JSONObject in) throws JSONException {
		LocalDate from = leadingDate(in.optString("sDate")), to = leadingDate(in.optString("eDate"));
		String status = in.optString("status").trim(), addressId = in.optString("addressid").trim();
		boolean pharmacist = u.type.equals("P");
		List<Order> list = new ArrayList<>(orders.values());
		Collections.reverse(list); // newest first
		JSONArray arr = new JSONArray();
		for (Order o : list) {
			String taker = o.f.get("pharma_id");
			if (pharmacist ? !(taker.equals(u.id) || taker.isEmpty() && o.f.get("status").equals("P"))
					: !o.f.get("user_id").equals(u.id)) continue;
			if (filtered(status) && !o.f.get(pharmacist ? "status" : "order_status").equals(status)) continue;
			if (!pharmacist && filtered(addressId) && !o.f.get("address_id").equals(addressId)) continue;
			LocalDate day = leadingDate(o.f.get("order_date"));
			if (from != null && day.isBefore(from) || to != null && day.isAfter(to)) continue;
			arr.put(orderJson(o, u));
		}
		return obj("status", "200").put("orders", arr);
	}

	private JSONObject orderDetail(User u, JSONObject in) throws JSONException {
		Order o = orders.get(in.optString("order_id").trim());
		JSONArray arr = new JSONArray();
		if (o != null && (u.type.equals("P") || o.f.get("user_id").equals(u.id))) arr.put(orderJson(o, u));
		return (arr.length() == 0 ? obj("status", "300", "message", "Order not found") : obj("status", "200"))
				.put("orders", arr);
	}

	private void setStatus(Order o, String status) {
		o.f.put("status", status);
		o.f.put("order_status", status);
	}

	private JSONObject customerCancel(User u, JSONObject in) throws JSONException {
		Order o = orders.get(in.optString("orderid").trim());
		if (o == null || !o.f.get("user_id").equals(u.id)) return obj("status", "300", "message", "Order not found");
		String st = o.f.get("order_status");
		if (st.equals("P") || st.equals("I")) setStatus(o, "N");
		else if (!st.equals("N")) return obj("status", "300", "message", "Order can not be cancelled");
		return obj("status", "200", "message", "Order is cancelled");
	}

	private JSONObject feedback(User u, JSONObject in) throws JSONException {
		Map<String, String> f = new LinkedHashMap<>();
		f.put("user_id", u.id);
		f.put("orderid", in.optString("orderid").trim());
		f.put("issue", in.optString("issue"));
		f.put("issue_details", in.optString("issue_details"));
		f.put("add_date", now());
		feedback.add(f);
		log("feedback from user " + u.id + " on order " + f.get("orderid") + ": " + f.get("issue"));
		return obj("status", "200", "message", "Feedback submitted");
	}

	/**
	 * accept P -> I (the order becomes this pharmacist's), reject P or own I -> R, cancel own I -> N, close own
	 * I -> Y. An order another pharmacist took, or no longer pending for accept, answers 401. Repeating an action
	 * already done by this pharmacist answers 200 again.
	 */
	private JSONObject pharmacistAction(String name, User u, JSONObject in) throws JSONException {
		if (!u.type.equals("P")) return obj("status", "300", "message", "Not a pharmacist account");
		if (!u.verified) return obj("status", "300", "message", "Pharmacist is not verified yet");
		Order o = orders.get(in.optString("orderid").trim());
		if (o == null) return obj("status", "300", "message", "Order not found");
		String taker = o.f.get("pharma_id"), st = o.f.get("status");
		boolean mine = taker.equals(u.id), pending = taker.isEmpty() && st.equals("P");
		String target = name.equals("acceptOrder.php") ? "I" : name.equals("rejectByPharma.php") ? "R"
				: name.equals("cancelOrderPharmacist.php") ? "N" : "Y";
		if (mine && st.equals(target)) return obj("status", "200", "message", "Done already");
		boolean allowed = target.equals("I") ? pending : target.equals("R") ? pending || mine && st.equals("I")
				: mine && st.equals("I");
		if (!allowed && (target.equals("I") || !mine && !taker.isEmpty()))
			return obj("status", "401", "message", "Order has been taken by another pharmacist or is no longer pending");
		if (!allowed) return obj("status", "300", "message", "Order is " + st + ", not open for this action");
		if (target.equals("I")) {
			o.f.put("assign", "1");
			o.f.put("assign_date", now());
		}
		if (target.equals("Y")) {
			o.f.put("delivered_by", u.id);
			o.f.put("delivered_date", now());
		}
		o.f.put("pharma_id", u.id);
		setStatus(o, target);
		log("order " + o.f.get("order_id") + " -> " + target + " by pharmacist " + u.id);
		return obj("status", "200", "message", "Order updated");
	}
}
