/*
 * A stand-in for the SCM REST service, used by the plug-in's tests and tries. It is not the real
 * service: a small program that keeps an inventory, elements and packages loaded from a data file in
 * memory, answers the requests the plug-in's REST client sends from that state,
 * and changes the state as the requests ask. Nothing is written back to the data file.
 *
 * Start: java -Dstandin.port=9080 -cp "target/stubs:target/classes/lib/*" standin.StandIn stubs/data.json
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.Data.*;
import standin.Elements.Loc;
import standin.Multipart.Part;

/**
 * The stand-in's HTTP side: authentication, routing of every path under the base, reports, and the
 * answers (ActionResponse JSON or plain text).
 */
public final class StandIn {
	static final String BASE = "/EndevorService/rest";

	/** One request: who sends it, what it asks, and the report lines its work writes. */
	static final class Req {
		String method, ds, user, contentType, accept;
		final List<String> seg = new ArrayList<>();
		final Map<String, List<String>> query = new LinkedHashMap<>();
		final Map<String, Object> q = new HashMap<>();
		byte[] body;
		/** Whether the answer carries reports (element actions, SCL, package actions). */
		boolean reports;
		final List<String> apimsgs = new ArrayList<>();
		final List<String> c1msgs = new ArrayList<>();

		void api(String text) {
			apimsgs.add(Api.msg(0, text));
		}
	}

	private record Ticket(String user, long until) {
	}

	private final Data d;
	private final Inventory inv;
	private final Elements els;
	private final Packages pkgs;
	private final Map<String, Ticket> tickets = new HashMap<>();
	private final Map<String, Map<String, String>> reports = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private String origin;

	private StandIn(Data d) {
		this.d = d;
		inv = new Inventory(d);
		els = new Elements(d, inv);
		pkgs = new Packages(d, inv, els);
	}

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/data.json";
		StandIn s = new StandIn(Api.JSON.readValue(new File(file), Data.class));
		int port = Integer.getInteger("standin.port", 9080);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE, s::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		s.origin = "http://127.0.0.1:" + server.getAddress().getPort();
		System.out.println("stand-in listening on " + s.origin + BASE);
		System.out.flush();
	}

	private void handle(HttpExchange x) throws IOException {
		Req r = new Req();
		Api a;
		try {
			read(x, r);
			synchronized (this) {
				a = route(x, r);
			}
		} catch (Fail f) {
			a = new Api();
			a.status = f.status;
			a.rc = f.rc;
			a.reason = f.reason;
			for (String m : f.messages) {
				a.messages.add(Api.msg(f.rc, m));
				r.apimsgs.add(Api.msg(f.rc, m));
			}
			if (r.reports)
				synchronized (this) {
					a.reports = report(r);
				}
		} catch (Exception e) {
			e.printStackTrace();
			a = new Api();
			a.status = 500;
			a.rc = 16;
			a.messages.add(Api.msg(16, "INTERNAL ERROR OF THE STAND-IN: " + e));
		}
		try {
			byte[] out = a.raw != null ? a.raw : a.body();
			x.getResponseHeaders().set("Content-Type", a.raw != null ? a.rawType : "application/json");
			if (a.status == 401)
				x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
			if (a.status == 204 || a.status >= 400 && out.length == 0) {
				x.sendResponseHeaders(a.status, -1);
			} else {
				x.sendResponseHeaders(a.status, out.length);
				try (OutputStream os = x.getResponseBody()) {
					os.write(out);
				}
			}
		} finally {
			x.close();
		}
	}

	private static void read(HttpExchange x, Req r) throws IOException {
		r.method = x.getRequestMethod().toUpperCase();
		r.contentType = x.getRequestHeaders().getFirst("Content-Type");
		String accept = x.getRequestHeaders().getFirst("Accept");
		r.accept = accept == null ? "" : accept.toLowerCase();
		r.body = x.getRequestBody().readAllBytes();
		String path = x.getRequestURI().getRawPath().substring(BASE.length());
		for (String s : path.split("/"))
			if (!s.isEmpty())
				r.seg.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
		String query = x.getRequestURI().getRawQuery();
		if (query != null)
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
				String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
				r.query.computeIfAbsent(k, key -> new ArrayList<>()).add(v);
				r.q.putIfAbsent(k, v);
			}
	}

	// --- routing ---------------------------------------------------------------------------------

	private Api route(HttpExchange x, Req r) throws Exception {
		List<String> seg = r.seg;
		if (seg.size() == 4 && seg.get(1).equals("reports")) {
			Map<String, String> rep = reports.get(seg.get(2));
			if (!r.method.equals("GET") || rep == null || !rep.containsKey(seg.get(3)))
				throw Fail.notFound("REPORT " + String.join("/", seg) + " NOT FOUND");
			return Api.text(rep.get(seg.get(3)), "text/plain; charset=UTF-8");
		}
		r.user = auth(x.getRequestHeaders().getFirst("Authorization"));
		if (seg.isEmpty()) {
			method(r, "GET");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Config c : d.configurations)
				out.add(Api.map("name", c.name, "description", c.description, "status", c.status, "message",
						c.message == null ? "" : c.message));
			return Api.list(out);
		}
		r.ds = seg.get(0);
		Config conf = null;
		for (Config c : d.configurations)
			if (c.name.equalsIgnoreCase(r.ds))
				conf = c;
		if (conf == null)
			throw Fail.notFound("CONFIGURATION " + r.ds + " NOT FOUND");
		if (!"available".equalsIgnoreCase(conf.status))
			throw new Fail(500, 12, "CONFIGURATION " + conf.name + " IS NOT AVAILABLE"
					+ (conf.message == null ? "" : ": " + conf.message));
		String area = seg.size() > 1 ? seg.get(1).toLowerCase() : "";
		for (User u : d.users)
			if (u.id.equals(r.user) && u.readOnly && !r.method.equals("GET")) {
				Api a = Api.text("", "text/plain");
				a.status = 403;
				return a;
			}
		return switch (area) {
		case "auth" -> authTicket(r);
		case "env" -> inventory(r);
		case "scl" -> scl(r);
		case "packages" -> packages(r);
		default -> throw Fail.notFound("NO RESOURCE " + String.join("/", seg));
		};
	}

	private static void method(Req r, String... allowed) {
		if (!List.of(allowed).contains(r.method))
			throw new Fail(405, 8, "METHOD " + r.method + " IS NOT SUPPORTED HERE");
	}

	private String auth(String header) {
		if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
			String[] up;
			try {
				up = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
						.split(":", 2);
			} catch (IllegalArgumentException e) {
				up = new String[] { "" };
			}
			for (User u : d.users)
				if (up.length == 2 && u.id.equalsIgnoreCase(up[0].trim()) && u.password.equals(up[1]))
					return u.id;
		} else if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)) {
			Ticket t = tickets.get(header.substring(7).trim());
			if (t != null && t.until() >= System.currentTimeMillis())
				return t.user();
		}
		Fail f = new Fail(401, 20, "USER NOT AUTHORIZED: MISSING OR WRONG USER, PASSWORD OR TICKET");
		f.reason = 34;
		throw f;
	}

	private Api authTicket(Req r) {
		method(r, "GET");
		User u = null;
		for (User one : d.users)
			if (one.id.equals(r.user))
				u = one;
		if (!u.mfa) {
			Api a = Api.ok("MULTI-FACTOR SIGN-ON IS NOT ACTIVE FOR USER " + u.id);
			a.status = 206;
			return a;
		}
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < 8; i++)
			t.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(36)));
		int minutes = Math.max(1, d.tokenValidFor);
		tickets.put(t.toString(), new Ticket(u.id, System.currentTimeMillis() + (minutes + 1) * 60_000L));
		Api a = Api.ok("PASSTICKET ISSUED FOR USER " + u.id);
		a.extra.put("passticket", t.toString());
		a.extra.put("tokenValidFor", minutes);
		return a;
	}

	/** Everything under /{ds}/env: read as literal/value pairs (env/E/stgnum/S/sys/Y/...). */
	private Api inventory(Req r) throws Exception {
		Map<String, String> p = new LinkedHashMap<>();
		for (int i = 1; i < r.seg.size(); i += 2)
			p.put(r.seg.get(i).toLowerCase(), i + 1 < r.seg.size() ? r.seg.get(i + 1) : null);
		String shape = String.join("/", p.keySet());
		String env = p.get("env"), stg = p.get("stgnum"), sys = p.get("sys"), sbs = p.get("subsys"),
				type = p.get("type");
		boolean search = "SEA".equalsIgnoreCase((String) r.q.get("search"));
		boolean first = "FIR".equalsIgnoreCase((String) r.q.get("return"));
		if (!shape.equals("env/stgnum/sys/subsys/type/ele"))
			method(r, "GET");
		return switch (shape) {
		case "env" -> Api.list(inv.envList(env));
		case "env/stgnum" -> Api.list(inv.stageList(env, stg));
		case "env/stgnum/sys" -> Api.list(inv.systemList(env, stg, sys));
		case "env/stgnum/sys/subsys" -> Api.list(inv.subsystemList(env, stg, sys, sbs));
		case "env/stgnum/sys/type" -> Api.list(inv.typeList(env, stg, sys, type, search, first));
		case "env/stgnum/sys/type/pgroup" -> Api.list(inv.groupList(env, stg, sys, type, p.get("pgroup")));
		case "env/stgnum/sys/subsys/type/ele" -> element(r, env, stg, sys, sbs, type, p.get("ele"), search, first);
		default -> throw Fail.notFound("NO RESOURCE " + String.join("/", r.seg));
		};
	}

	private Api element(Req r, String env, String stg, String sys, String sbs, String type, String ele,
			boolean search, boolean first) throws Exception {
		if (r.method.equals("GET")) {
			Object print = r.q.get("print");
			if (ele != null && (print != null || r.accept.contains("octet-stream"))) {
				if (print != null && !"COMPONENTS".equalsIgnoreCase(print.toString()))
					throw Fail.bad("PRINT " + print + " IS NOT SUPPORTED: USE print=COMPONENTS");
				List<Elem> found = els.find(env, stg, sys, sbs, type, ele, search, true);
				if (found.isEmpty())
					throw Fail.notFound("ELEMENT " + ele + " " + type + " NOT FOUND");
				String text = print != null ? els.components(found.get(0)) : els.retrieve(r, found.get(0), r.q);
				return Api.text(text + "\n", print != null ? "text/plain; charset=UTF-8" : "application/octet-stream");
			}
			String data = r.q.get("data") == null ? "ALL" : r.q.get("data").toString().toUpperCase();
			if (!List.of("ALL", "BAS", "ELE", "COMP").contains(data))
				throw Fail.bad("data=" + data + " IS NOT ONE OF ALL, BAS, ELE, COMP");
			return Api.list(els.beans(els.find(env, stg, sys, sbs, type, ele, search, first), data));
		}
		method(r, "POST", "PUT", "DELETE");
		Loc l = els.loc(env, stg, sys, sbs, type, ele);
		r.reports = true;
		String done;
		boolean multipart = r.contentType != null && r.contentType.toLowerCase().startsWith("multipart/");
		if (r.method.equals("DELETE"))
			done = els.delete(r, els.need(l), r.q);
		else if (multipart)
			done = els.write(r, l, r.method.equals("PUT"), Multipart.parse(r.contentType, r.body));
		else if (r.method.equals("PUT"))
			done = els.action(r, l, json(r.body));
		else
			throw Fail.bad("AN ADD NEEDS A multipart/form-data BODY");
		return withReports(Api.ok(done), r);
	}

	private Api scl(Req r) {
		method(r, "POST");
		r.reports = true;
		Map<String, Part> f = Multipart.parse(r.contentType, r.body);
		if (!f.containsKey("sclString"))
			throw Fail.bad("THE FIELD sclString IS MISSING");
		List<String> failed = els.runScl(r, f.get("sclString").text());
		if (!failed.isEmpty())
			throw new Fail(400, 12, failed.toArray(new String[0]));
		return withReports(Api.ok("ALL SCL STATEMENTS CARRIED OUT"), r);
	}

	private Api packages(Req r) throws Exception {
		List<String> seg = r.seg;
		String id = seg.size() > 2 ? seg.get(2) : null;
		if (seg.size() <= 3 && r.method.equals("GET"))
			return Api.list(pkgs.list(id, r.query));
		if (id == null || seg.size() > 4)
			throw Fail.notFound("NO RESOURCE " + String.join("/", seg));
		if (seg.size() == 4 && seg.get(3).equalsIgnoreCase("SCL")) {
			method(r, "GET");
			Pkg p = pkgs.get(id);
			if (p == null) {
				Api a = Api.text("", "application/octet-stream");
				a.status = 204;
				return a;
			}
			return Api.text(p.scl, "application/octet-stream");
		}
		r.reports = true;
		String done;
		if (seg.size() == 4) {
			method(r, "PUT", "POST");
			done = pkgs.action(r, id, seg.get(3), json(r.body));
		} else if (r.method.equals("DELETE")) {
			done = pkgs.delete(r, id);
		} else {
			method(r, "POST", "PUT");
			done = pkgs.define(r, id, Multipart.parse(r.contentType, r.body), r.method.equals("POST"));
		}
		return withReports(Api.ok(done), r);
	}

	// --- helpers ---------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(byte[] body) {
		if (body.length == 0 || new String(body, StandardCharsets.UTF_8).isBlank())
			return new HashMap<>();
		try {
			return Api.JSON.readValue(body, Map.class);
		} catch (IOException e) {
			throw Fail.bad("THE BODY IS NOT A JSON OBJECT: " + e.getMessage().split("\n")[0]);
		}
	}

	private Api withReports(Api a, Req r) {
		a.reports = report(r);
		return a;
	}

	/** Stores the request's report texts and gives their download URLs (APIMSGS, and C1MSGS1 when written). */
	private Map<String, String> report(Req r) {
		String n = String.valueOf(reports.size() + 1);
		Map<String, String> texts = new LinkedHashMap<>();
		texts.put("APIMSGS", String.join("\n", r.apimsgs) + "\n");
		if (!r.c1msgs.isEmpty())
			texts.put("C1MSGS1", String.join("\n", r.c1msgs) + "\n");
		reports.put(n, texts);
		Map<String, String> urls = new LinkedHashMap<>();
		for (String name : texts.keySet())
			urls.put(name, origin + BASE + "/" + r.ds + "/reports/" + n + "/" + name);
		return urls;
	}
}
