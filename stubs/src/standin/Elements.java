/*
 * Element operations run against the in-memory Data, with Inventory resolving stages, systems,
 * subsystems, types and the next stage on the map route. A request first gets a Loc: loc refuses
 * wildcards or blanks, checks every part against the inventory and upper-cases it, and need or at
 * finds the element there. Before a change, checkSignout refuses an element signed out to another
 * user unless oveSign is yes. Each change then edits Elem fields and levels in place and logs a
 * line through r.api or r.c1msgs. Errors are thrown as Fail; runScl catches them per statement, so
 * a failing statement does not stop later ones. Updates raise the last two VVLL digits (0103
 * becomes 0104), and a newVersion that differs from the current one starts at vv00.
 */
package standin;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Data.*;
import standin.Inventory.Pos;
import standin.Multipart.Part;
import standin.StandIn.Req;

/**
 * Elements: lists, retrieve, component listing, add and update, the PUT actions (generate, move,
 * signin, retrieve to a data set or USS file), delete, and the SCL statements that do the same.
 * Every operation logs what it did to the request's APIMSGS lines.
 */
final class Elements {
	/** An element location with every part given (a stage by number). */
	record Loc(String env, String stg, String sys, String sbs, String type, String name) {
		@Override
		public String toString() {
			return name + " " + type + " AT " + env + "/" + stg + "/" + sys + "/" + sbs;
		}
	}

	private static final Pattern COPY = Pattern.compile("\\bCOPY\\s+'?([A-Z0-9@#$]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ABEND = Pattern.compile("\\bABEND\\b");

	private final Data d;
	private final Inventory inv;

	Elements(Data d, Inventory inv) {
		this.d = d;
		this.inv = inv;
	}

	// --- finding ----------------------------------------------------------------------------------

	/** The elements matching the patterns, along the map route when search, only the first per name and type when first. */
	List<Elem> find(String envP, String stgP, String sysP, String sbsP, String typeP, String eleP, boolean search,
			boolean first) {
		List<Elem> out = new ArrayList<>();
		Set<String> names = new HashSet<>();
		Set<Elem> seen = new LinkedHashSet<>();
		for (Pos p : inv.positions(envP, stgP, sysP, sbsP, search))
			for (Elem e : d.elements)
				if (e.env.equals(p.stg().env) && e.stg.equals(p.stg().num) && Api.match(p.sys(), e.sys)
						&& Api.match(p.sbs(), e.sbs) && Api.match(typeP, e.type) && Api.match(eleP, e.name)
						&& seen.add(e) && (!first || names.add(e.name + "/" + e.type)))
					out.add(e);
		return out;
	}

	Elem at(Loc l) {
		for (Elem e : d.elements)
			if (locOf(e).equals(l))
				return e;
		return null;
	}

	Elem need(Loc l) {
		Elem e = at(l);
		if (e == null)
			throw Fail.notFound("ELEMENT " + l + " NOT FOUND");
		return e;
	}

	/** The first element of that name and type after l on the map route. */
	Elem upTheRoute(Loc l) {
		Stg next = inv.next(inv.stage(l.env(), l.stg()));
		if (next == null)
			return null;
		List<Elem> found = find(next.env, next.num, l.sys(), l.sbs(), l.type(), l.name(), true, true);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The location as given, checked against the inventory and with the stage as a number. */
	Loc loc(String env, String stg, String sys, String sbs, String type, String name) {
		for (String part : new String[] { env, stg, sys, sbs, type, name })
			if (Api.wild(part) || part.isBlank())
				throw Fail.bad("A full element location without wildcards is needed");
		Stg s = inv.stage(env, stg);
		if (s == null)
			throw Fail.notFound("STAGE " + env + "/" + stg + " NOT FOUND");
		Sys y = inv.sys(s.env, sys);
		if (y == null || Inventory.sbs(y, sbs) == null)
			throw Fail.notFound("SYSTEM/SUBSYSTEM " + sys + "/" + sbs + " NOT FOUND IN " + s.env);
		if (Inventory.type(y, type) == null)
			throw Fail.notFound("TYPE " + type + " NOT FOUND IN " + s.env + "/" + sys);
		return new Loc(s.env, s.num, Api.upper(sys), Api.upper(sbs), Api.upper(type), Api.upper(name));
	}

	private Typ typeOf(Elem e) {
		return typeOf(locOf(e));
	}

	private Typ typeOf(Loc l) {
		return Inventory.type(inv.sys(l.env(), l.sys()), l.type());
	}

	static Loc locOf(Elem e) {
		return new Loc(e.env, e.stg, e.sys, e.sbs, e.type, e.name);
	}

	private static void checkSignout(Elem e, String user, Map<String, Object> o) {
		if (!e.signout.isEmpty() && !e.signout.equals(user) && !Api.yes(o.get("oveSign")))
			throw Fail.conflict("ELEMENT " + e.name + " IS SIGNED OUT TO " + e.signout);
	}

	// --- JSON beans -------------------------------------------------------------------------------

	List<Map<String, Object>> beans(List<Elem> elems, String data) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Elem e : elems) {
			if ("ELE".equalsIgnoreCase(data))
				for (Level l : e.levels)
					out.add(levelBean(e, l, cmpVvll(e)));
			else if ("COMP".equalsIgnoreCase(data))
				for (Level l : e.cmpLevels)
					out.add(levelBean(e, l, l.vvll));
			else
				out.add(bean(e));
		}
		return out;
	}

	private static String cmpVvll(Elem e) {
		return e.cmpLevels.isEmpty() ? null : e.cmpLevels.get(e.cmpLevels.size() - 1).vvll;
	}

	private Map<String, Object> bean(Elem e) {
		Stg s = inv.stage(e.env, e.stg);
		Typ t = typeOf(e);
		PGrp g = e.procGroup == null ? null : Inventory.group(t, e.procGroup);
		Level base = e.levels.get(0), last = e.last();
		Level cmp = e.cmpLevels.isEmpty() ? null : e.cmpLevels.get(e.cmpLevels.size() - 1);
		String rc = e.procRC == null ? "0000" : e.procRC;
		Map<String, Object> m = Api.map("fullElmName", e.name, "elmVVLL", last.vvll, "envName", e.env, "stgNum",
				s.num, "stgId", s.id, "stgName", s.name, "sysName", e.sys, "sbsName", e.sbs, "typeName", e.type,
				"fileExt", t.fileExt, "procGrpName", e.procGroup, "procName", g == null ? null : g.procName,
				"signoutId", e.signout, "baseVVLL", base.vvll, "baseUserid", base.user, "elmBaseDate", base.date,
				"baseComment", base.comment, "elmLastLLDate", last.date, "elmLastLLUsrid", last.user,
				"elmLastLLCcid", last.ccid, "elmLastLLComment", last.comment, "elmLastLLStmtsNum",
				String.valueOf(last.source.split("\n", -1).length), "updtDate", last.date, "lastAct", e.lastAct,
				"lastActUserid", e.lastActUser, "lastActDate", e.lastActDate, "lastActCcid", e.lastActCcid,
				"lastActComment", e.lastActComment, "generateDate", e.generateDate, "generateUsrid",
				e.generateUser, "generateCcid", e.generateCcid, "generateComment", e.generateComment,
				"lastProcDate", e.generateDate, "procRC", rc, "endevorRC", rc, "procFailed",
				"Y".equals(e.procFailed) ? "Y" : "N", "nosource", e.nosource ? "Y" : "N", "moveDate", e.moveDate,
				"moveUsrid", e.moveUser, "retrDate", e.retrDate, "retrUsrid", e.retrUser, "retrCcid", e.retrCcid,
				"retrComment", e.retrComment);
		if (cmp != null) {
			m.put("cmpntVVLL", cmp.vvll);
			m.put("cmpntDate", cmp.date);
			m.put("cmpntLastLLDate", cmp.date);
		}
		return m;
	}

	private static Map<String, Object> levelBean(Elem e, Level l, String cmpntVvll) {
		return Api.map("fullElmName", e.name, "chgVVLL", l.vvll, "envName", e.env, "sysName", e.sys, "sbsName",
				e.sbs, "stgNum", e.stg, "typeName", e.type, "chgDate", l.date, "chgUser", l.user, "chgCcid", l.ccid,
				"chgComment", l.comment, "cmpntVVLL", cmpntVvll, "signoutId", e.signout);
	}

	// --- retrieve and print ----------------------------------------------------------------------

	/** The source of the element (or of one of its levels), signed out to the caller unless noSignout. */
	String retrieve(Req r, Elem e, Map<String, Object> q) {
		String source = e.last().source;
		if (q.get("version") != null || q.get("level") != null) {
			String vvll = pad(q.get("version")) + pad(q.get("level"));
			source = null;
			for (Level l : e.levels)
				if (l.vvll.equals(vvll))
					source = l.source;
			if (source == null)
				throw Fail.notFound("LEVEL " + vvll + " OF ELEMENT " + e.name + " NOT FOUND");
		}
		if (!Api.yes(q.get("noSignout"))) {
			checkSignout(e, r.user, q);
			e.signout = r.user;
		}
		e.retrDate = Api.now();
		e.retrUser = r.user;
		e.retrCcid = Api.str(q.get("ccid"));
		e.retrComment = Api.str(q.get("comment"));
		r.api("ELEMENT " + locOf(e) + " RETRIEVED AT LEVEL VVLL=" + e.vvll());
		return source;
	}

	private static String pad(Object v) {
		String s = v == null ? "00" : v.toString().trim();
		return s.length() >= 2 ? s.substring(0, 2) : "0" + s;
	}

	String components(Elem e) {
		if (e.components.isEmpty())
			throw Fail.notFound("ELEMENT " + e.name + " HAS NO COMPONENT LIST");
		StringBuilder b = new StringBuilder("COMPONENT LIST FOR " + e.name + " " + e.type + " " + e.env + " " + e.stg
				+ " " + e.sys + " " + e.sbs + " VVLL=" + cmpVvll(e) + "\n");
		for (Comp c : e.components)
			b.append(String.format("%-6s %s %s %s %s %s %s %s%n", c.io, c.name, c.type, c.env, c.stg, c.sys, c.sbs,
					c.vvll));
		return b.toString();
	}

	// --- add and update --------------------------------------------------------------------------

	String write(Req r, Loc l, boolean update, Map<String, Part> f) {
		Map<String, Object> o = Multipart.texts(f);
		String source = source(f, o);
		Typ t = typeOf(l);
		String[] lines = source.split("\n", -1);
		for (int i = 0; i < lines.length; i++)
			if (lines[i].length() > t.srcLgt)
				throw Fail.bad("LINE " + (i + 1) + " IS LONGER THAN " + t.srcLgt + " CHARACTERS, THE SOURCE LENGTH OF TYPE " + t.name);
		String group = Api.upper(Api.str(o.get("procGroup")));
		if (group != null && Inventory.group(t, group) == null)
			throw Fail.bad("PROCESSOR GROUP " + group + " IS NOT DEFINED FOR TYPE " + t.name);
		Elem e = at(l);
		String newVersion = Api.str(o.get("newVersion"));
		String vvll;
		if (!update) {
			if (e != null)
				throw Fail.conflict("ELEMENT " + l + " ALREADY EXISTS");
			e = place(new Elem(), l);
			e.procGroup = t.defPrcGrp;
			vvll = (newVersion == null ? "01" : pad(newVersion)) + "00";
			d.elements.add(e);
		} else {
			if (e == null) {
				Elem up = upTheRoute(l);
				if (up == null)
					throw Fail.notFound("ELEMENT " + l + " NOT FOUND HERE OR UP THE MAP ROUTE");
				checkSignout(up, r.user, o);
				e = copyTo(up, l);
			}
			checkSignout(e, r.user, o);
			String cur = e.vvll();
			vvll = newVersion != null && !pad(newVersion).equals(cur.substring(0, 2)) ? pad(newVersion) + "00"
					: cur.substring(0, 2) + String.format("%02d", Integer.parseInt(cur.substring(2)) + 1);
		}
		Level lv = new Level();
		lv.vvll = vvll;
		lv.user = r.user;
		lv.date = Api.now();
		lv.ccid = Api.str(o.get("ccid"));
		lv.comment = Api.str(o.get("comment"));
		lv.source = source;
		e.levels.add(lv);
		if (group != null)
			e.procGroup = group;
		e.signout = r.user;
		e.nosource = false;
		act(e, r.user, update ? "UPDATE" : "ADD", o);
		String done = "ELEMENT " + e.name + " " + e.type + " " + (update ? "UPDATED" : "ADDED") + " AT LEVEL VVLL=" + vvll;
		r.api(done);
		if (Api.yes(o.get("generate")))
			doGenerate(r, e, o);
		return done;
	}

	/** The source of an add or update: the file part, or a data set member or USS file of the file store. */
	private String source(Map<String, Part> f, Map<String, Object> o) {
		Part file = f.get("fromFile");
		if (file == null)
			for (Part p : f.values())
				if (p.fileName != null)
					file = p;
		if (file != null)
			return normalize(file.text());
		String key = fileKey(o, "fromDSN", "fromMember", "fromPath", "fromFileName");
		if (key == null)
			throw Fail.bad("NO SOURCE GIVEN: SEND fromFile, fromDSN AND fromMember, OR fromPath AND fromFileName");
		String text = d.files.get(key);
		if (text == null)
			throw Fail.notFound("DATA SET OR FILE " + key + " NOT FOUND");
		return normalize(text);
	}

	/** The file store key named by a data set and member, or by a USS path and file name, in o (null when neither). */
	static String fileKey(Map<String, Object> o, String dsn, String member, String path, String file) {
		if (Api.str(o.get(dsn)) != null)
			return Api.upper(o.get(dsn).toString())
					+ (Api.str(o.get(member)) == null ? "" : "(" + Api.upper(o.get(member).toString()) + ")");
		if (Api.str(o.get(path)) == null)
			return null;
		String dir = o.get(path).toString(), name = Api.str(o.get(file)) == null ? "" : o.get(file).toString();
		return name.isEmpty() ? dir : dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	private static String normalize(String s) {
		s = s.replace("\r\n", "\n");
		return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
	}

	/** A copy of e (with its levels and components) placed at l, replacing any element there. */
	private Elem copyTo(Elem e, Loc l) {
		Elem c = place(Api.JSON.convertValue(e, Elem.class), l);
		Elem old = at(l);
		if (old != null)
			d.elements.remove(old);
		d.elements.add(c);
		return c;
	}

	private static Elem place(Elem e, Loc l) {
		e.env = l.env();
		e.stg = l.stg();
		e.sys = l.sys();
		e.sbs = l.sbs();
		e.type = l.type();
		e.name = l.name();
		return e;
	}

	private static void act(Elem e, String user, String action, Map<String, Object> o) {
		e.lastAct = action;
		e.lastActUser = user;
		e.lastActDate = Api.now();
		e.lastActCcid = Api.str(o.get("ccid"));
		e.lastActComment = Api.str(o.get("comment"));
	}

	// --- PUT actions ----------------------------------------------------------------------------

	String action(Req r, Loc l, Map<String, Object> o) {
		String action = String.valueOf(o.get("action")).toLowerCase();
		return switch (action) {
		case "generate" -> generate(r, l, o);
		case "move" -> move(r, need(l), o);
		case "signin" -> signin(r, need(l), o);
		case "retrieve" -> retrieveTo(r, need(l), o);
		default -> throw Fail.bad("UNKNOWN ACTION " + o.get("action") + ": USE generate, move, signin OR retrieve");
		};
	}

	String generate(Req r, Loc l, Map<String, Object> o) {
		Elem e = at(l);
		if (e == null && Api.yes(o.get("copyBack"))) {
			Elem up = upTheRoute(l);
			if (up != null) {
				checkSignout(up, r.user, o);
				e = copyTo(up, l);
				e.levels = new ArrayList<>(List.of(up.last()));
				e.components.clear();
				e.cmpLevels.clear();
				e.nosource = Api.yes(o.get("noSource"));
				r.api("ELEMENT " + e.name + " " + e.type + " COPIED BACK FROM " + up.env + "/" + up.stg);
			}
		}
		if (e == null)
			throw Fail.notFound("ELEMENT " + l + " NOT FOUND");
		checkSignout(e, r.user, o);
		String group = Api.upper(Api.str(o.get("procGroup")));
		if (group != null) {
			if (Inventory.group(typeOf(e), group) == null)
				throw Fail.bad("PROCESSOR GROUP " + group + " IS NOT DEFINED FOR TYPE " + e.type);
			e.procGroup = group;
		}
		if (e.signout.isEmpty() || Api.yes(o.get("oveSign")))
			e.signout = r.user;
		return doGenerate(r, e, o);
	}

	/** Runs the element's processor: a source holding the word ABEND fails with return code 12. */
	private String doGenerate(Req r, Elem e, Map<String, Object> o) {
		boolean failed = ABEND.matcher(e.last().source).find();
		act(e, r.user, "GENERATE", o);
		e.generateDate = Api.now();
		e.generateUser = r.user;
		e.generateCcid = Api.str(o.get("ccid"));
		e.generateComment = Api.str(o.get("comment"));
		e.procRC = failed ? "0012" : "0000";
		e.procFailed = failed ? "Y" : "N";
		String proc = e.procGroup == null ? "?" : e.procGroup;
		r.c1msgs.add("GENERATE ELEMENT " + locOf(e) + " VVLL=" + e.vvll() + " PROCESSOR GROUP " + proc);
		if (failed) {
			r.c1msgs.add("  PROCESSOR STEP ENDED WITH RC 0012: ABEND FOUND IN THE SOURCE");
						throw new Fail(500, 12, "GENERATE OF ELEMENT " + e.name + " " + e.type + " FAILED, PROCESSOR RC 0012");
		}
		List<Comp> comps = new ArrayList<>();
		comps.add(comp("INPUT", e));
		Matcher m = COPY.matcher(e.last().source);
		Set<String> copies = new LinkedHashSet<>();
		while (m.find())
			copies.add(m.group(1).toUpperCase());
		for (String name : copies) {
			List<Elem> found = find(e.env, e.stg, e.sys, "*", "*", name, true, true);
			if (!found.isEmpty())
				comps.add(comp("INPUT", found.get(0)));
		}
		Comp out = comp("OUTPUT", e);
		out.type = "LOADLIB";
		comps.add(out);
		e.components = comps;
		String prev = cmpVvll(e);
		Level cl = new Level();
		cl.vvll = prev == null ? "0100" : prev.substring(0, 2) + String.format("%02d", Integer.parseInt(prev.substring(2)) + 1);
		cl.user = r.user;
		cl.date = e.generateDate;
		cl.ccid = e.generateCcid;
		cl.comment = e.generateComment;
		e.cmpLevels.add(cl);
		r.c1msgs.add("  PROCESSOR ENDED WITH RC 0000, COMPONENT LIST VVLL=" + cl.vvll);
		String done = "ELEMENT " + e.name + " " + e.type + " GENERATED AT LEVEL VVLL=" + e.vvll();
		r.api(done);
		return done;
	}

	private static Comp comp(String io, Elem e) {
		Comp c = new Comp();
		c.io = io;
		c.name = e.name;
		c.type = e.type;
		c.env = e.env;
		c.stg = e.stg;
		c.sys = e.sys;
		c.sbs = e.sbs;
		c.vvll = e.vvll();
		return c;
	}

	String move(Req r, Elem e, Map<String, Object> o) {
		checkSignout(e, r.user, o);
		Stg next = inv.next(inv.stage(e.env, e.stg));
		if (next == null)
			throw Fail.conflict("ELEMENT " + e.name + " IS AT " + e.env + "/" + e.stg + ", THE END OF THE MAP ROUTE");
		Sys sys = inv.sys(e.env, e.sys);
		String tSys = next.env.equals(e.env) || sys.nextSys == null ? e.sys : sys.nextSys;
		String tSbs = next.env.equals(e.env) || Inventory.sbs(sys, e.sbs).nextSbs == null ? e.sbs
				: Inventory.sbs(sys, e.sbs).nextSbs;
		Loc target = loc(next.env, next.num, tSys, tSbs, e.type, e.name);
		Elem old = at(target);
		if (old != null)
			checkSignout(old, r.user, o);
		Elem moved = copyTo(e, target);
		if (!Api.yes(o.get("withHistory")))
			moved.levels = new ArrayList<>(List.of(e.last()));
		String to = Api.upper(Api.str(o.get("signoutTo")));
		moved.signout = Api.yes(o.get("retainSignout")) ? e.signout : to == null ? "" : to;
		moved.moveDate = Api.now();
		moved.moveUser = r.user;
		act(moved, r.user, "MOVE", o);
		if (!"no".equalsIgnoreCase(String.valueOf(o.get("deleteFromElement"))))
			d.elements.remove(e);
		String done = "ELEMENT " + e.name + " " + e.type + " MOVED TO " + target.env() + "/" + target.stg() + "/"
				+ target.sys() + "/" + target.sbs() + " AT LEVEL VVLL=" + moved.vvll();
		r.api(done);
		return done;
	}

	String signin(Req r, Elem e, Map<String, Object> o) {
		checkSignout(e, r.user, o);
		String to = Api.upper(Api.str(o.get("signOutTo")));
		e.signout = to != null ? to : Api.yes(o.get("retainSignOut")) ? r.user : "";
		String done = "ELEMENT " + e.name + " " + e.type + (e.signout.isEmpty() ? " SIGNED IN" : " SIGNED OUT TO " + e.signout);
		r.api(done);
		return done;
	}

	String retrieveTo(Req r, Elem e, Map<String, Object> o) {
		String key = fileKey(o, "toDSN", "toMember", "toPath", "toFileName");
		if (key == null)
			throw Fail.bad("NO TARGET GIVEN: SEND toDSN AND toMember, OR toPath AND toFileName");
		if (d.files.containsKey(key) && !Api.yes(o.get("replaceMember")))
			throw Fail.conflict(key + " ALREADY EXISTS AND replaceMember IS NOT yes");
		String source = retrieve(r, e, o);
		d.files.put(key, source + "\n");
		String done = "ELEMENT " + e.name + " " + e.type + " RETRIEVED TO " + key;
		r.api(done);
		return done;
	}

	String delete(Req r, Elem e, Map<String, Object> q) {
		checkSignout(e, r.user, q);
		String done;
		if (Api.yes(q.get("onlyComponents"))) {
			e.components.clear();
			e.cmpLevels.clear();
			done = "COMPONENT LIST OF ELEMENT " + e.name + " " + e.type + " DELETED";
		} else {
			d.elements.remove(e);
			done = "ELEMENT " + locOf(e) + " DELETED";
		}
		r.api(done);
		return done;
	}

	// --- SCL ------------------------------------------------------------------------------------

	/** Carries out each statement; returns the messages of those it could not carry out. */
	List<String> runScl(Req r, String scl) {
		List<String> failed = new ArrayList<>();
		List<Scl.Stmt> stmts = Scl.parse(scl);
		if (stmts.isEmpty())
			failed.add("THE SCL HOLDS NO STATEMENT");
		int n = 0;
		for (Scl.Stmt st : stmts) {
			n++;
			r.c1msgs.add(String.format("STMT %04d %s", n, st.text));
			try {
				if (st.error != null)
					throw Fail.bad(st.error.toUpperCase());
				Loc l = loc(st.env, st.stg, st.sys, st.sbs, st.type, st.name);
				String done = switch (st.verb) {
				case "MOVE" -> move(r, need(l), st.opts);
				case "GENERATE" -> generate(r, l, st.opts);
				default -> delete(r, need(l), st.opts);
				};
				r.c1msgs.add("  " + done);
			} catch (Fail f) {
				String why = String.join("; ", f.messages);
				r.c1msgs.add("  NOT CARRIED OUT: " + why);
				failed.add("STATEMENT " + n + " NOT CARRIED OUT (" + st.text + "): " + why);
			}
		}
		return failed;
	}
}
