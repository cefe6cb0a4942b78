// Stand-in for the app's backend server: a loopback HTTP server with in-memory state and seed data (reference/api.md).
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.sourceforge.pinyin4j.PinyinHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
	static final String E = "male age height weight blood_pressure_lower blood_pressure_high pulse blood_sugar blood_lipid_tc blood_lipid_tri blood_lipid_hdl blood_lipid_ldl realname";
	static final String F = "uid username phone avatar " + E, N = "nId realname avatar certificate_name index expertise expertise_self";
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPwWR9AEmIY1TCqYfhqAAD0tksQZnkWnQAAAABJRU5ErkJggg==");
	static final SecureRandom RND = new SecureRandom();
	static HttpServer srv;
	static String base;
	static List<JSONObject> users, comments;
	static Set<String> follows, sent;
	static Map<String, String> binds, sms;
	static Map<String, String[]> caps;
	static Map<String, JSONObject> certs;
	static Map<String, byte[]> imgs;
	static int seq;

	public static synchronized String start() {
		if (srv == null) try {
			srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			srv.createContext("/", BackendServer::serve);
			Thread t = new Thread(srv::start); // a daemon parent makes the dispatcher a daemon too
			t.setDaemon(true);
			t.start();
			t.join();
			base = "http://127.0.0.1:" + srv.getAddress().getPort();
			load();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return base;
	}

	public static synchronized void reset() {
		start();
		load();
	}

	public static synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	public static synchronized void setCertStatus(String uid, String status) {
		try {
			if (certs.containsKey(uid)) certs.get(uid).put("status", Integer.parseInt(status));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * RongCloud issues IM tokens from its own server API. Here they are derived locally from a
	 * SHA-256 of "bb-im:" plus the id, so no RongCloud call is made and each id always gets the
	 * same token.
	 */
	public static String imToken(String id) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(("bb-im:" + id).getBytes(UTF_8));
			return "rc-" + id + "-" + HexFormat.of().formatHex(h).substring(0, 16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void load() {
		try {
			String s = new String(BackendServer.class.getResourceAsStream("/backend/seed.json").readAllBytes(), UTF_8);
			JSONObject j = new JSONObject(s.substring(s.indexOf('\n')));
			users = new ArrayList<>();
			comments = new ArrayList<>();
			follows = new HashSet<>();
			sent = new HashSet<>();
			binds = new HashMap<>();
			sms = new HashMap<>();
			caps = new HashMap<>();
			certs = new HashMap<>();
			imgs = new HashMap<>();
			imgs.put("seed.png", PNG);
			seq = 1000;
			JSONArray a = j.getJSONArray("users");
			for (int i = 0; i < a.length(); i++) {
				JSONObject u = a.getJSONObject(i);
				String id = u.getString("uid");
				users.add(u.put("token", "tok" + id).put("avatar", u.optString("avatar").isEmpty() ? "" : base + "/img/" + u.getString("avatar")));
				if (!u.has("username")) u.put("username", u.getString("realname"));
				JSONArray f = u.optJSONArray("follow");
				for (int k = 0; f != null && k < f.length(); k++) follows.add(id + "|" + f.getString(k));
				if (u.has("bind")) binds.put(id, u.getString("bind"));
			}
			a = j.getJSONArray("comments");
			for (int i = 0; i < a.length(); i++) comments.add(a.getJSONObject(i));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void serve(HttpExchange x) throws java.io.IOException {
		String a = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), ct = "application/json; charset=utf-8";
		String body = (q == null ? "" : q) + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8);
		byte[] out;
		synchronized (BackendServer.class) {
			if (a.startsWith("/img/")) {
				out = imgs.getOrDefault(a.substring(5), new byte[0]);
				ct = out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
			} else {
				Map<String, String> p = new HashMap<>();
				List<String[]> kv = new ArrayList<>();
				for (String s : body.split("&")) {
					String[] v = s.split("=", 2);
					if (v[0].isEmpty()) continue;
					v = new String[] { URLDecoder.decode(v[0], UTF_8), v.length > 1 ? URLDecoder.decode(v[1], UTF_8) : "" };
					kv.add(v);
					p.put(v[0], v[1]);
				}
				String r;
				try {
					r = handle(a.replaceFirst("^/1\\.0", "").replaceFirst("/$", ""), p, kv).toString();
				} catch (Exception e) {
					e.printStackTrace();
					r = "{\"status\":500,\"message\":\"error\",\"data\":[]}";
				}
				out = r.getBytes(UTF_8);
			}
		}
		x.getResponseHeaders().set("Content-Type", ct);
		x.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
		x.getResponseBody().write(out);
		x.close();
	}

	static JSONObject handle(String a, Map<String, String> p, List<String[]> kv) throws Exception {
		JSONObject r = new JSONObject(), x;
		JSONArray d = new JSONArray();
		String uid = p.get("uid"), nId = p.get("nId"), t = p.get("user_token"), un = uid + "|" + nId;
		JSONObject u = find("uid", uid), n = find("nId", nId), me = n != null ? n : u != null ? u : find("nId", uid);
		int st = 200;
		switch (a) {
		case "/findNutritionist/userList", "/findNutritionist/userRecommend", "/findNutritionist/userSearch" -> {
			String ty = "\"" + p.getOrDefault("type", "") + "\"", k = p.getOrDefault("keyword", "").toLowerCase();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject y : users)
				if (y.has("nId") && (ty.length() == 2 || y.getJSONArray("expertise").toString().contains(ty)) && y.getString("realname").toLowerCase().contains(k)) l.add(y);
			for (JSONObject y : a.endsWith("Search") ? l : page(l, p.get("page"), 8)) d.put(nut(y));
		}
		case "/findNutritionist/userDetail" -> {
			List<JSONObject> c = comments(nId);
			if (n == null) st = 401;
			else d.put(nut(n).put("intro", n.optString("intro")).put("newest", new JSONObject().put("data", new JSONArray(c.subList(0, Math.min(3, c.size()))))));
		}
		case "/findNutritionist/commentList" -> {
			List<JSONObject> c = comments(nId), g = page(c, p.get("page"), 8);
			if (g.isEmpty()) st = 401;
			r.put("total", c.size()).put("count", g.size());
			d = new JSONArray(g);
		}
		case "/findNutritionist/attention", "/findNutritionist/attentionCancel" -> {
			st = n == null ? 401 : auth(u, t);
			if (st == 200 && a.endsWith("Cancel")) follows.remove(un);
			else if (st == 200) follows.add(un);
		}
		case "/findNutritionist/attentionStatus" -> st = auth(u, t) != 200 && auth(n, t) != 200 ? 402 : follows.contains(un) ? 200 : 201;
		case "/passport/regStatus" -> {
			boolean ph = find("phone", p.get("phone")) != null, nm = find("username", p.get("username")) != null;
			st = ph && nm ? 201 : nm ? 202 : ph ? 203 : 200;
		}
		case "/passport/active" -> {
			String ph = p.getOrDefault("phone", ""), c = String.format("%06d", RND.nextInt(1000000)), k = tok();
			if (ph.isEmpty()) st = 403;
			else {
				caps.put(k, new String[] { ph, c, "" + System.currentTimeMillis() });
				sms.put(ph, c);
				System.out.println("SMS " + ph + ": " + c);
				d.put(new JSONObject().put("captcha_token", k));
			}
		}
		case "/passport/login", "/passport/register" -> {
			String[] c = caps.get(p.get("captcha_token"));
			String ph = p.get("phone"), nm = p.getOrDefault("username", "");
			u = find("phone", ph);
			if (c == null || !c[0].equals(ph) || !c[1].equals(p.get("captcha_code"))) st = 402;
			else if (System.currentTimeMillis() - Long.parseLong(c[2]) > 600000) st = 403;
			else if (a.endsWith("register")) {
				boolean taken = nm.isEmpty() || find("username", nm) != null;
				st = u != null && taken ? 201 : taken ? 202 : u != null ? 203 : 200;
				if (st == 200) {
					users.add(u = new JSONObject().put("uid", "u" + ++seq).put("phone", ph).put("username", nm).put("male", "0").put("avatar", ""));
					if ((x = find("invitation_code", p.get("invitation_code"))) != null) binds.put(u.getString("uid"), x.getString("nId"));
				}
			} else if (u == null) st = 401;
			else if ("1".equals(p.get("user_type")) && !u.has("nId")) st = 405;
			if (st == 200) d.put(pick(u.put("token", tok()), "uid nId username realname phone avatar").put("md5_file", "").put("user_token", u.get("token")));
		}
		case "/rongcloud/getToken" -> {
			st = auth(me, t);
			d.put(new JSONObject().put("uid", uid).put("token", st == 200 ? imToken(uid) : "").put("username", me == null ? "" : me.get("username")).put("avatar", me == null ? "" : me.get("avatar")));
		}
		case "/rongcloud/getInfo" -> {
			x = "1".equals(p.get("user_type")) ? find("nId", uid) : u;
			if (x == null) st = 401;
			else d.put(pick(x, "username avatar").put("uid", uid));
		}
		case "/rongcloud/sendUserInfo" -> {
			st = n == null ? 401 : auth(u, t);
			if (st == 200) sent.add(un);
		}
		case "/account/getInfo" -> {
			st = auth(u, t);
			if (st == 200) d.put(pick(u, F));
		}
		case "/account/editInfo" -> {
			st = auth(u, t);
			Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}]*))").matcher(p.getOrDefault("params", ""));
			while (st == 200 && m.find()) {
				String k = m.group(1), v = m.group(2) == null ? m.group(3).trim()
						: m.group(2).replace("\\n", "\n").replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\");
				if (k.equals("avatar")) u.put(k, img(v));
				else if (Arrays.asList(E.split(" ")).contains(k)) u.put(k, v);
			}
			if (st == 200) d.put(pick(u, "uid avatar"));
		}
		case "/account/certStatus" -> {
			st = auth(u, t);
			if (st == 200) st = certs.containsKey(uid) ? certs.get(uid).getInt("status") : 203;
		}
		case "/account/certInfo" -> {
			st = auth(u, t);
			if (st == 200 && certs.containsKey(uid)) d.put(certs.get(uid));
			else if (st == 200) st = 203;
		}
		case "/account/certification" -> {
			st = auth(u, t);
			if (st == 200 && certs.containsKey(uid) && certs.get(uid).getInt("status") == 200) st = 405;
			else if (st == 200) {
				JSONArray cs = new JSONArray();
				for (String[] v : kv) if (v[0].equals("certificate[]")) cs.put(img(v[1]));
				x = new JSONObject().put("uid", uid).put("status", 201).put("avatar", img(p.get("avatar"))).put("certificate", cs)
						.put("expertise", new JSONArray(all(p.get("expertise"), "\\d"))).put("expertise_self", new JSONArray(all(p.get("expertise_self"), "\"([^\"]*)\"")));
				for (String k : "realname intro is_phone_public idcard_number certcard_number".split(" ")) x.put(k, p.getOrDefault(k, ""));
				certs.put(uid, x);
			}
		}
		case "/account/getNutritionistInfo" -> {
			if (me == null || !me.has("nId")) st = 401;
			else d.put(pick(me, N + " uid phone intro is_phone_public idcard_number certcard_number").put("certificate", new JSONArray()));
		}
		case "/account/getInviteCode" -> {
			st = me == null || !me.has("nId") ? 401 : auth(me, t);
			if (st == 200) d.put(pick(me, "uid nId invitation_code"));
		}
		case "/account/bindUser" -> {
			st = auth(u, t);
			x = find("invitation_code", p.get("invitation_code"));
			if (st == 200 && x == null) st = 403;
			else if (st == 200) binds.put(uid, x.getString("nId"));
		}
		case "/account/bindStatus" -> {
			st = auth(u, t);
			x = find("nId", binds.get(uid));
			if (st == 200 && x == null) st = 201;
			else if (st == 200) d.put(pick(x, "nId realname avatar invitation_code"));
		}
		case "/mine/myNutritionist" -> {
			st = auth(u, t);
			for (JSONObject y : users)
				if (st == 200 && y.has("nId") && (follows.contains(uid + "|" + y.get("nId")) || y.get("nId").equals(binds.get(uid)))) d.put(nut(y));
		}
		case "/mine/myBenefits", "/my/myBenefits" -> {
			st = auth(me, t);
			if (st == 200) d.put(new JSONObject().put("number", me.optString("benefits", "0")));
		}
		case "/message/addComment", "/message/checkComment" -> {
			st = n == null ? 401 : auth(u, t);
			if (st == 200 && (!follows.contains(un) || comments.stream().anyMatch(c -> uid.equals(c.optString("uid")) && nId.equals(c.optString("nId"))))) st = 403;
			if (st == 200 && a.contains("add")) comments.add(0, new JSONObject().put("uid", uid).put("nId", nId).put("service_rate", p.get("service_rate"))
					.put("profession_rate", p.get("profession_rate")).put("content", p.get("content")).put("time", System.currentTimeMillis() / 1000));
		}
		case "/myCustomer/userList" -> {
			st = auth(n, t);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject y : users) if (st == 200 && (follows.contains(y.get("uid") + "|" + nId) || nId.equals(binds.get(y.getString("uid"))))) l.add(pick(y, "uid username avatar").put("pinyin", pinyin(y.getString("username"))));
			l.sort(Comparator.comparing(y -> y.optString("pinyin")));
			d = new JSONArray(l);
		}
		case "/myCustomer/userDetail" -> {
			st = auth(n, t);
			if (st == 200 && u == null) st = 401;
			else if (st == 200) d.put(pick(u, F));
		}
		default -> st = 404;
		}
		return r.put("status", st).put("message", st == 200 ? "成功" : "失败").put("data", d);
	}

	static JSONObject find(String k, String v) {
		for (JSONObject u : users) if (v != null && !v.isEmpty() && v.equals(u.optString(k))) return u;
		return null;
	}

	static int auth(JSONObject u, String t) {
		return u == null ? 401 : u.optString("token").equals(t) ? 200 : 402;
	}

	static String tok() {
		return new BigInteger(130, RND).toString(36);
	}

	static JSONObject pick(JSONObject u, String keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys.split(" ")) o.put(k, u.has(k) ? u.get(k) : "");
		return o;
	}

	static JSONObject nut(JSONObject u) throws Exception {
		int c = 0;
		for (JSONObject y : users) if (follows.contains(y.optString("uid") + "|" + u.get("nId")) || u.get("nId").equals(binds.get(y.optString("uid")))) c++;
		return pick(u, N).put("customer_number", "" + c);
	}

	static List<JSONObject> comments(String nId) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : comments)
			if (c.optString("nId").equals(nId)) {
				JSONObject u = find("uid", c.optString("uid"));
				l.add(pick(c, "uid content service_rate profession_rate time").put("rate", c.optString("profession_rate"))
						.put("username", u == null ? "" : u.get("username")).put("avatar", u == null ? "" : u.get("avatar")));
			}
		return l;
	}

	static List<JSONObject> page(List<JSONObject> l, String pg, int n) {
		int i = (pg == null || pg.isEmpty() ? 0 : Integer.parseInt(pg) - 1) * n;
		return i < 0 || i >= l.size() ? List.of() : l.subList(i, Math.min(l.size(), i + n));
	}

	static List<String> all(String s, String re) {
		List<String> l = new ArrayList<>();
		Matcher m = Pattern.compile(re).matcher(s == null ? "" : s);
		while (m.find()) l.add(m.group(m.groupCount()));
		return l;
	}

	static String img(String b64) {
		if (b64 == null || b64.isBlank()) return "";
		imgs.put("i" + ++seq, Base64.getMimeDecoder().decode(b64));
		return base + "/img/i" + seq;
	}

	static String pinyin(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] p = PinyinHelper.toHanyuPinyinStringArray(c);
			b.append(p != null && p.length > 0 ? p[0].replaceAll("[^a-z]", "") : String.valueOf(c).toLowerCase());
		}
		return b.toString();
	}
}
