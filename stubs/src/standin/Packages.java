/*
 * Keeps the package records in the shared Data lists and changes them in place. List filters them,
 * define builds or edits one from multipart fields, and action checks that a package holds an
 * allowed status before moving it to the next one, then stamps the acting user and time. Execute
 * hands the package's SCL to Elements.runScl and sets the result code from the statements that
 * failed.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.*;

import standin.Data.Env;
import standin.Data.Pkg;
import standin.Multipart.Part;
import standin.StandIn.Req;

/**
 * Packages: list with filters, SCL, define and update, the status actions and delete. Each action
 * checks the package's status and moves it on:
 * INEDIT -cast-> INAPPROVAL (or APPROVED when no approver is needed) -approve-> APPROVED -execute->
 * EXECUTED or EXECFAILED -commit-> COMMITTED; deny -> DENIED; reset -> INEDIT.
 */
final class Packages {
	private static final String WINDOW_END = "2099-12-31 23:59:00";
	/** Window dates as 2024-05-31, 20240531 or 31MAY24; times as 13:30, 13:30:00 or 1330. */
	private static final DateTimeFormatter[] DATES = { DateTimeFormatter.ISO_LOCAL_DATE,
			DateTimeFormatter.BASIC_ISO_DATE,
			new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("ddMMMyy").toFormatter(Locale.ENGLISH) };
	private static final DateTimeFormatter[] TIMES = { DateTimeFormatter.ofPattern("H:mm[:ss]"),
			DateTimeFormatter.ofPattern("HHmm[ss]") };

	private final Data d;
	private final Inventory inv;
	private final Elements els;

	Packages(Data d, Inventory inv, Elements els) {
		this.d = d;
		this.inv = inv;
		this.els = els;
	}

	Pkg get(String id) {
		for (Pkg p : d.packages)
			if (p.id.equalsIgnoreCase(id))
				return p;
		return null;
	}

	private Pkg need(String id) {
		Pkg p = get(id);
		if (p == null)
			throw Fail.notFound("PACKAGE " + Api.upper(id) + " NOT FOUND");
		return p;
	}

	// --- list ------------------------------------------------------------------------------------

	List<Map<String, Object>> list(String pattern, Map<String, List<String>> q) {
		Set<String> status = new LinkedHashSet<>();
		for (String s : q.getOrDefault("status", List.of()))
			for (String one : s.split(","))
				if (!one.isBlank())
					status.add(one.trim().toUpperCase());
		String type = first(q, "type"), ent = first(q, "enterprise"), prom = first(q, "promotion");
		String approver = Api.upper(first(q, "approver"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Pkg p : d.packages)
			if (Api.match(pattern, p.id) && (status.isEmpty() || status.contains(p.status)) && all(type, p.type)
					&& all(ent, p.enterprise) && all(prom, p.promotion)
					&& (approver == null || p.approvers.contains(approver)))
				out.add(bean(p));
		if (out.isEmpty() && !Api.wild(pattern))
			throw Fail.notFound("PACKAGE " + Api.upper(pattern) + " NOT FOUND");
		return out;
	}

	private static String first(Map<String, List<String>> q, String k) {
		List<String> v = q.get(k);
		return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
	}

	/** A filter value: missing or "A" takes all. */
	private static boolean all(String filter, String value) {
		return filter == null || filter.equalsIgnoreCase("A") || filter.equalsIgnoreCase(value);
	}

	private static Map<String, Object> bean(Pkg p) {
		List<String> notes = new ArrayList<>(p.notes);
		while (notes.size() < 8)
			notes.add("");
		return Api.map("pkgId", p.id, "description", p.description, "status", p.status, "pkgType", p.type, "sharable",
				p.sharable, "backout", p.backout, "enterprise", p.enterprise, "promotion", p.promotion, "createUser",
				p.createUser, "createDate", p.createDate, "updateUser", p.updateUser, "updateDate", p.updateDate,
				"castUser", p.castUser, "castDate", p.castDate, "windowStartDate", p.windowStart, "windowEndDate",
				p.windowEnd, "executeDate", p.executeDate, "executeRC", p.executeRC, "approvers", p.approvers,
				"approvedBy", p.approvedBy, "notes", notes, "shipments", p.shipments);
	}

	// --- define and update -----------------------------------------------------------------------

	String define(Req r, String id, Map<String, Part> f, boolean create) {
		Map<String, Object> o = Multipart.texts(f);
		Pkg p = get(id);
		if (create) {
			if (Api.wild(id) || id.isBlank() || id.length() > 16)
				throw Fail.bad("A PACKAGE ID OF 1 TO 16 CHARACTERS WITHOUT WILDCARDS IS NEEDED");
			if (p != null)
				throw Fail.conflict("PACKAGE " + p.id + " ALREADY EXISTS");
			p = new Pkg();
			p.id = Api.upper(id);
			p.createUser = r.user;
			p.createDate = Api.now();
			p.windowStart = p.createDate;
			p.windowEnd = WINDOW_END;
		} else {
			p = need(id);
			if (!p.status.equals("INEDIT"))
				throw Fail.conflict("PACKAGE " + p.id + " IS " + p.status + ": ONLY A PACKAGE IN EDIT CAN BE UPDATED");
		}
		String type = text(o, "type");
		if (type != null) {
			if (!type.toUpperCase().startsWith("S") && !type.toUpperCase().startsWith("E"))
				throw Fail.bad("PACKAGE TYPE " + type + " IS NOT S OR E");
			p.type = type.substring(0, 1).toUpperCase();
		}
		if (text(o, "sharable") != null)
			p.sharable = Api.yes(text(o, "sharable")) ? "Y" : "N";
		if (text(o, "backout") != null)
			p.backout = Api.yes(text(o, "backout")) ? "Y" : "N";
		if (text(o, "promotion") != null)
			p.promotion = Api.yes(text(o, "promotion")) ? "P" : "X";
		if (text(o, "description") != null)
			p.description = text(o, "description");
		String scl = scl(f, o);
		if (scl != null) {
			if (Api.yes(text(o, "validateSCL")))
				validate(scl);
			p.scl = Api.yes(text(o, "append")) && !p.scl.isBlank() ? p.scl + (p.scl.endsWith("\n") ? "" : "\n") + scl : scl;
		}
		if (text(o, "notesfile") != null) {
			p.notes.clear();
			for (String line : text(o, "notesfile").split("\r?\n"))
				if (p.notes.size() < 8)
					p.notes.add(line.length() > 60 ? line.substring(0, 60) : line);
		}
		window(p, text(o, "ewfromdate"), text(o, "ewfromtime"), text(o, "ewtodate"), text(o, "ewtotime"));
		p.updateUser = r.user;
		p.updateDate = Api.now();
		if (create)
			d.packages.add(p);
		String done = "PACKAGE " + p.id + (create ? " DEFINED" : " UPDATED");
		r.api(done);
		return done;
	}

	private static String text(Map<String, Object> o, String name) {
		return Api.str(o.get(name));
	}

	/** The SCL a define or update brings: a file part, another package's SCL, or a data set member. */
	private String scl(Map<String, Part> f, Map<String, Object> o) {
		if (f.get("sclfile") != null)
			return f.get("sclfile").text();
		if (text(o, "fromPackage") != null)
			return need(text(o, "fromPackage")).scl;
		String key = Elements.fileKey(o, "fromDSN", "fromMember", null, null);
		if (key != null && d.files.get(key) == null)
			throw Fail.notFound("DATA SET " + key + " NOT FOUND");
		return key == null ? null : d.files.get(key);
	}

	/** Refuses SCL holding a statement the stand-in cannot carry out. */
	private static void validate(String scl) {
		List<String> bad = new ArrayList<>();
		List<Scl.Stmt> stmts = Scl.parse(scl);
		for (Scl.Stmt st : stmts)
			if (st.error != null)
				bad.add("INVALID SCL (" + st.text + "): " + st.error.toUpperCase());
		if (stmts.isEmpty())
			bad.add("THE SCL HOLDS NO STATEMENT");
		if (!bad.isEmpty())
			throw new Fail(400, 12, bad.toArray(new String[0]));
	}

	private static void window(Pkg p, String fromDate, String fromTime, String toDate, String toTime) {
		p.windowStart = stamp(p.windowStart, fromDate, fromTime, "00:00:00");
		p.windowEnd = stamp(p.windowEnd, toDate, toTime, "23:59:00");
		if (p.windowEnd.compareTo(p.windowStart) < 0)
			throw Fail.bad("THE EXECUTION WINDOW ENDS BEFORE IT STARTS");
	}

	private static String stamp(String old, String date, String time, String defaultTime) {
		if (date == null && time == null)
			return old;
		LocalDate dd = date == null ? LocalDate.parse(old.substring(0, 10)) : parse(date, DATES, LocalDate::from);
		LocalTime tt = time == null ? LocalTime.parse(defaultTime) : parse(time, TIMES, LocalTime::from);
		return LocalDateTime.of(dd, tt).format(Api.STAMP);
	}

	private static <T> T parse(String s, DateTimeFormatter[] formats, java.time.temporal.TemporalQuery<T> q) {
		for (DateTimeFormatter f : formats)
			try {
				return f.parse(s.trim(), q);
			} catch (DateTimeParseException e) {
				// try the next format
			}
		throw Fail.bad("DATE OR TIME " + s + " CANNOT BE READ");
	}

	// --- actions ---------------------------------------------------------------------------------

	String action(Req r, String id, String action, Map<String, Object> b) {
		Pkg p = need(id);
		String done;
		switch (action.toLowerCase()) {
		case "cast" -> {
			status(p, "cast", "INEDIT");
			if (p.scl.isBlank())
				throw Fail.conflict("PACKAGE " + p.id + " HAS NO SCL TO CAST");
			validate(p.scl);
			if (b.get("backout") != null)
				p.backout = Api.yes(b.get("backout")) ? "Y" : "N";
			window(p, Api.str(b.get("ewfromdate")), Api.str(b.get("ewfromtime")), Api.str(b.get("ewtodate")),
					Api.str(b.get("ewtotime")));
			notes(p, b);
			Set<String> approvers = new LinkedHashSet<>();
			for (Scl.Stmt st : Scl.parse(p.scl)) {
				Env e = inv.env(st.env);
				if (e != null)
					approvers.addAll(e.approvers);
			}
			p.approvers = new ArrayList<>(approvers);
			p.approvedBy.clear();
			p.castUser = r.user;
			p.castDate = Api.now();
			p.status = approvers.isEmpty() ? "APPROVED" : "INAPPROVAL";
			done = "PACKAGE " + p.id + " CAST, NOW " + p.status;
		}
		case "approve", "deny" -> {
			status(p, action, "INAPPROVAL");
			if (!p.approvers.contains(r.user))
				throw Fail.conflict("USER " + r.user + " IS NOT AN APPROVER OF PACKAGE " + p.id);
			if (action.equalsIgnoreCase("deny")) {
				p.status = "DENIED";
			} else {
				if (!p.approvedBy.contains(r.user))
					p.approvedBy.add(r.user);
				if (p.approvedBy.containsAll(p.approvers))
					p.status = "APPROVED";
			}
			for (Object note : notesOf(b))
				r.api("NOTE: " + note);
			done = "PACKAGE " + p.id + (action.equalsIgnoreCase("deny") ? " DENIED" : " APPROVED BY " + r.user)
					+ ", NOW " + p.status;
		}
		case "execute" -> {
			status(p, "execute", "APPROVED", "EXECFAILED");
			String now = Api.now();
			if (now.compareTo(p.windowStart) < 0 || now.compareTo(p.windowEnd) > 0)
				throw Fail.conflict("PACKAGE " + p.id + " IS OUTSIDE ITS EXECUTION WINDOW " + p.windowStart + " TO "
						+ p.windowEnd);
			List<String> failed = els.runScl(r, p.scl);
			p.executeDate = Api.now();
			p.executeRC = failed.isEmpty() ? "0000" : "0012";
			p.status = failed.isEmpty() ? "EXECUTED" : "EXECFAILED";
			if (!failed.isEmpty()) {
				failed.add(0, "PACKAGE " + p.id + " EXECUTION FAILED, NOW EXECFAILED");
				throw new Fail(500, 12, failed.toArray(new String[0]));
			}
			done = "PACKAGE " + p.id + " EXECUTED";
		}
		case "commit" -> {
			status(p, "commit", "EXECUTED");
			p.status = "COMMITTED";
			done = "PACKAGE " + p.id + " COMMITTED";
		}
		case "reset" -> {
			if (p.status.equals("COMMITTED") || p.status.equals("EXECUTED"))
				throw Fail.conflict("PACKAGE " + p.id + " IS " + p.status + " AND CANNOT BE RESET");
			p.status = "INEDIT";
			p.approvers.clear();
			p.approvedBy.clear();
			p.castUser = null;
			p.castDate = null;
			done = "PACKAGE " + p.id + " RESET, NOW INEDIT";
		}
		// Shipping here only appends a text record of time, destination, option, prefix and user
		// to the package; no package data is sent anywhere.
		case "ship" -> {
			status(p, "ship", "EXECUTED");
			String dest = Api.upper(Api.str(b.get("destination")));
			if (dest == null)
				throw Fail.bad("A SHIPMENT DESTINATION IS NEEDED");
			String ship = Api.now() + " TO " + dest + (b.get("option") == null ? "" : " OPTION " + b.get("option"))
					+ (b.get("prefix") == null ? "" : " PREFIX " + b.get("prefix")) + " BY " + r.user;
			p.shipments.add(ship);
			done = "PACKAGE " + p.id + " SHIPPED " + ship;
		}
		default -> throw Fail.notFound("UNKNOWN PACKAGE ACTION " + action);
		}
		p.updateUser = r.user;
		p.updateDate = Api.now();
		r.api(done);
		return done;
	}

	private static void status(Pkg p, String action, String... allowed) {
		if (!List.of(allowed).contains(p.status))
			throw Fail.conflict("PACKAGE " + p.id + " IS " + p.status + ": " + action.toUpperCase() + " NEEDS STATUS "
					+ String.join(" OR ", allowed));
	}

	private static List<?> notesOf(Map<String, Object> b) {
		Object n = b.get("notes");
		return n instanceof List<?> l ? l : n == null ? List.of() : List.of(n);
	}

	private static void notes(Pkg p, Map<String, Object> b) {
		List<?> n = notesOf(b);
		if (n.isEmpty())
			return;
		p.notes.clear();
		for (Object o : n)
			if (p.notes.size() < 8)
				p.notes.add(String.valueOf(o));
	}

	String delete(Req r, String id) {
		Pkg p = need(id);
		if (p.status.equals("INEXECUTION"))
			throw Fail.conflict("PACKAGE " + p.id + " IS IN EXECUTION AND CANNOT BE DELETED");
		d.packages.remove(p);
		String done = "PACKAGE " + p.id + " DELETED";
		r.api(done);
		return done;
	}
}
