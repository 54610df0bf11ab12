// Stand-in for the app's web API (leader and poll APIs), which cannot be had here: a JDK-only HTTP
// server, and HTTPS on port 443 with the self-signed key of stubs/server/api.p12, whose replies are
// computed from stubs/server/seed.txt and the request.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	static final String IMG = "http://www.staging-server.example/images/";
	static final String[] L = {"id", "name", "image", "partyName", "status", "totalLikes", "totalDislike",
		"totalComment", "isParliamentMember", "description"};
	static final String[] M = {"id", "name", "image", "partyName", "position", "electionState", "totalLikes",
		"totalDislike", "totalComment", "isParliamentMember", "description"};
	static final Map<String, String[]> KEYS = Map.of("leader", L, "local", L, "lok", L, "rajya", L, "pm", M, "cm", M,
		"party", new String[] {"id", "name", "image", "partyLeaders", "members", "totalLikes", "totalDislike",
			"totalComment", "description"},
		"event", new String[] {"id", "eventTitle", "image", "city", "eventDate", "eventTime", "description"});
	static final Map<String, List<Map<String, Object>>> data = new HashMap<>();
	static final Map<String, String> users = new HashMap<>();
	static final List<String[]> polls = new ArrayList<>();
	static final Map<String, Map<String, Integer>> votes = new HashMap<>();
	static final List<byte[]> photos = new ArrayList<>();
	public static final List<Map<String, String>> feedback = new ArrayList<>();
	static byte[] png;
	public static HttpServer server, secure;

	public static void main(String[] a) throws InterruptedException {
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 80;
		start(port);
		if (server == null)
			throw new IllegalStateException("port " + port + " is in use");
		Thread.currentThread().join();
	}

	public static synchronized void start(int port) {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
			load();
			serve(s);
			server = s;
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
			serve(tls);
			secure = tls;
		} catch (BindException e) {
			// already running, or port 443 is not open to this user
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] pass = "stand-in".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get("stubs/server/api.p12"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	static void serve(HttpServer s) {
		s.createContext("/", ApiServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes the daemon flag of the thread that starts it.
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
	}

	static void load() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/seed.txt"))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user"))
				users.put(f[1].toLowerCase(Locale.ROOT), f[2]);
			else if (f[0].equals("poll"))
				polls.add(f);
			else if (f[0].equals("vote"))
				votes.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], Integer.valueOf(f[3]));
			else
				add(f[0], Arrays.copyOfRange(f, 1, f.length));
		}
		png = Files.readAllBytes(Paths.get("stubs/server/image.png"));
	}

	static Map<String, Object> add(String kind, String[] v) {
		List<Map<String, Object>> list = data.computeIfAbsent(kind, k -> new ArrayList<>());
		String id = String.valueOf(list.size() + 1);
		Map<String, Object> m = new LinkedHashMap<>();
		int i = 0;
		for (String k : KEYS.get(kind))
			m.put(k, k.equals("id") ? id : k.equals("image") ? IMG + kind + id + ".png"
				: k.equals("isParliamentMember") ? (Object) Boolean.valueOf(v[i++]) : v[i++]);
		list.add(m);
		return m;
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		byte[] body = x.getRequestBody().readAllBytes(), out;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/images/")) {
			out = photo(path);
			type = out == png ? "image/png" : "image/jpeg";
		} else
			out = json(reply(path, form(x.getRequestURI().getRawQuery()), body)).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		if (String.valueOf(x.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(b)) {
				z.write(out);
			}
			out = b.toByteArray();
			x.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		x.sendResponseHeaders(200, out.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(out);
		}
	}

	static synchronized byte[] photo(String path) {
		if (!path.matches("/images/local/\\d{1,9}\\.jpg"))
			return png;
		int n = Integer.parseInt(path.substring(14, path.length() - 4));
		return n >= 1 && n <= photos.size() ? photos.get(n - 1) : png;
	}

	static synchronized Object reply(String path, Map<String, String> q, byte[] body) {
		String api = q.getOrDefault("api", ""), type = q.getOrDefault("type", "");
		if (path.startsWith("/products/poll/apis"))
			return poll(api, q);
		if (!path.startsWith("/products/leader/apis"))
			api = "";
		switch (api) {
		case "leader_list":
			return list("Leader_list", data.get(type.equals("lal") ? "local" : "leader"), q);
		case "party_list":
			return list("Party_list", data.get("party"), q);
		case "member_list":
			return list("Member_list", data.get(type.equals("rajya") ? "rajya" : "lok"), q);
		case "minister_list":
			if (type.equals("pm"))
				return list("Minister_list", data.get("pm"), q);
			List<Map<String, Object>> cms = new ArrayList<>();
			for (Map<String, Object> m : data.get("cm"))
				if (((String) m.get("electionState")).equalsIgnoreCase(q.getOrDefault("city", "")))
					cms.add(m);
			return list("Minister_list", cms, q);
		case "event_list":
			return list("Event_list", data.get("event"), q);
		case "minister_state":
			Set<Object> states = new LinkedHashSet<>();
			for (Map<String, Object> m : data.get("cm"))
				states.add(obj("electionState", m.get("electionState")));
			return obj("error", "false", "State_list", new ArrayList<>(states));
		case "add_local_leader":
			return addLocal(body);
		case "feedback":
			Map<String, String> f = form(new String(body, UTF_8));
			String name = f.getOrDefault("name", ""), email = f.getOrDefault("email", "");
			String err = name.isBlank() ? "Please enter your name"
				: !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address"
				: f.getOrDefault("comment", "").isBlank() ? "Please enter your comment" : null;
			if (err == null)
				feedback.add(f);
			return obj("email", obj("error", err == null ? "false" : "true",
				"message", err == null ? "Thanks for your feedback" : err));
		case "forgot_pwd":
			String user = q.getOrDefault("username", ""), mail = users.get(user.toLowerCase(Locale.ROOT));
			return obj("user_detail", mail == null ? obj("error", true, "message", "No user found with username " + user)
				: obj("error", false, "messgae", "A new password has been sent to " + mail));
		}
		return obj("error", "true", "message", "Unknown api");
	}

	static Object list(String key, List<Map<String, Object>> all, Map<String, String> q) {
		String n = q.getOrDefault("name", "");
		List<Object> hits = new ArrayList<>();
		for (Map<String, Object> m : all)
			if (((String) m.getOrDefault("name", m.get("eventTitle"))).regionMatches(true, 0, n, 0, n.length()))
				hits.add(m);
		String off = q.get("offset"), max = q.get("maxCount");
		int from = off == null || off.isEmpty() ? 0 : Math.min(hits.size(), Math.max(0, Integer.parseInt(off)));
		int to = max == null || max.isEmpty() ? hits.size()
			: Math.min(hits.size(), from + Math.max(0, Integer.parseInt(max)));
		return obj("error", "false", key, hits.subList(from, to));
	}

	static Object addLocal(byte[] body) {
		Map<?, ?> l;
		try {
			l = (Map<?, ?>) ((Map<?, ?>) new Json(new String(Base64.getMimeDecoder().decode(body), UTF_8)).all())
				.get("leader");
		} catch (RuntimeException e) {
			l = null;
		}
		if (l == null)
			return local("true", "The request is not the base64 of a leader JSON");
		String[] v = new String[7];
		String[] fields = {"name", "party", "city", "state", "location", "education", "description"};
		for (int i = 0; i < 7; i++) {
			if (!(l.get(fields[i]) instanceof String) || ((String) l.get(fields[i])).isBlank())
				return local("true", "Please enter the " + fields[i]);
			v[i] = (String) l.get(fields[i]);
		}
		boolean known = false;
		for (Map<String, Object> p : data.get("party"))
			known |= p.get("name").equals(v[1]);
		if (!known)
			return local("true", "Unknown party " + v[1]);
		Object img = l.get("leader") instanceof Map ? ((Map<?, ?>) l.get("leader")).get("image") : null;
		byte[] photo = null;
		try {
			if (img instanceof String && !((String) img).isBlank())
				photo = Base64.getMimeDecoder().decode((String) img);
		} catch (IllegalArgumentException e) {
			return local("true", "The photo is not base64");
		}
		Map<String, Object> m = add("local", new String[] {v[0], v[1], v[2], "0", "0", "0", "false", v[6]});
		if (photo != null) {
			photos.add(photo);
			m.put("image", IMG + "local/" + photos.size() + ".jpg");
		}
		return local("false", "Local leader registered");
	}

	static Object local(String error, String message) {
		return obj("local_leader", obj("error", error, "message", message));
	}

	static Object poll(String api, Map<String, String> q) {
		String app = q.getOrDefault("appname", ""), uid = q.getOrDefault("uid", "");
		if (api.equals("poll_list")) {
			List<Object> l = new ArrayList<>();
			for (String[] p : polls)
				if (p[3].equals(app))
					l.add(pollJson(p, uid));
			return obj("error", "false", "poll_list", l);
		}
		if (!api.equals("poll_vote"))
			return obj("error", "true", "message", "Unknown api");
		for (String[] p : polls)
			if (p[1].equals(q.get("pollid")) && p[3].equals(app)) {
				String o = q.getOrDefault("option", "");
				if (!o.matches("\\d{1,2}") || Integer.parseInt(o) < 1 || Integer.parseInt(o) > p.length - 5)
					return obj("error", "true", "message", "No option " + o + " in this poll");
				Map<String, Integer> v = votes.computeIfAbsent(p[1], k -> new LinkedHashMap<>());
				if (v.containsKey(uid))
					return obj("error", "true", "message", "You have already voted");
				v.put(uid, Integer.valueOf(o));
				return obj("error", "false", "poll", pollJson(p, uid));
			}
		return obj("error", "true", "message", "No poll " + q.get("pollid") + " in app " + app);
	}

	static Object pollJson(String[] p, String uid) {
		Map<String, Integer> v = votes.getOrDefault(p[1], Map.of());
		Map<String, Object> options = new LinkedHashMap<>(), result = new LinkedHashMap<>();
		for (int i = 1; i + 4 < p.length; i++) {
			int n = 0;
			for (int o : v.values())
				n += o == i ? 1 : 0;
			options.put("" + i, p[i + 4]);
			result.put("" + i, "" + (v.isEmpty() ? 0 : Math.round(n * 100.0 / v.size())));
		}
		Integer mine = v.get(uid);
		return obj("AppId", p[2], "PollId", p[1], "AppName", p[3], "Question", p[4],
			"UserStatus", obj("option", mine == null ? "" : "" + mine), "Options", options, "Result", result);
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8),
						e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o)
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (!(o instanceof String))
			return String.valueOf(o);
		for (char c : ((String) o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return "\"" + b + "\"";
	}

	// A small JSON reader: objects become maps, arrays lists, numbers doubles.
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object all() {
			Object v = value();
			if (i < s.length() && !s.substring(i).isBlank())
				throw new IllegalArgumentException("text after the JSON value");
			return v;
		}

		Object value() {
			ws();
			char c = s.charAt(i++);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				if (next('}'))
					return m;
				do {
					String k = (String) value();
					must(':');
					m.put(k, value());
				} while (next(','));
				must('}');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				if (next(']'))
					return l;
				do
					l.add(value());
				while (next(','));
				must(']');
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d; (d = s.charAt(i++)) != '"'; b.append(d))
					if (d == '\\') {
						d = s.charAt(i++);
						if (d == 'u') {
							d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("bfnrt".indexOf(d) >= 0)
							d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
					}
				return b.toString();
			}
			int start = --i;
			while (i < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String w = s.substring(start, i);
			return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE
				: w.equals("null") ? null : (Object) Double.valueOf(w);
		}

		boolean next(char c) {
			ws();
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		void must(char c) {
			if (!next(c))
				throw new IllegalArgumentException("expected " + c + " at " + i);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
