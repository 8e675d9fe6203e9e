package standin;

import java.util.*;

import standin.Data.*;

/**
 * The inventory (environments, stages on the map route, systems, subsystems, types, processor groups):
 * look-ups by name or pattern, and the inventory lists.
 */
final class Inventory {
	/** A place on a search along the map route: a stage and the system and subsystem names (or patterns) there. */
	record Pos(Stg stg, String sys, String sbs) {
	}

	final Data d;

	Inventory(Data d) {
		this.d = d;
		for (Env e : d.environments)
			for (Stg s : e.stages)
				s.env = e.name;
	}

	Env env(String name) {
		for (Env e : d.environments)
			if (e.name.equalsIgnoreCase(name))
				return e;
		return null;
	}

	/** The stage of env given by number, id or name. */
	Stg stage(String env, String stg) {
		Env e = env(env);
		if (e != null && stg != null)
			for (Stg s : e.stages)
				if (stg.equalsIgnoreCase(s.num) || stg.equalsIgnoreCase(s.id) || stg.equalsIgnoreCase(s.name))
					return s;
		return null;
	}

	/** Stages matching the patterns, in map order. A stage pattern matches number, id or name. */
	List<Stg> stages(String envP, String stgP) {
		List<Stg> out = new ArrayList<>();
		for (Env e : d.environments)
			if (Api.match(envP, e.name))
				for (Stg s : e.stages)
					if (Api.match(stgP, s.num) || Api.match(stgP, s.id) || Api.match(stgP, s.name))
						out.add(s);
		return out;
	}

	Stg next(Stg s) {
		return s.nextEnv == null ? null : stage(s.nextEnv, s.nextStg);
	}

	Sys sys(String env, String name) {
		for (Sys s : d.systems)
			if (s.name.equalsIgnoreCase(name) && s.envs.contains(Api.upper(env)))
				return s;
		return null;
	}

	List<Sys> systems(String env, String pattern) {
		List<Sys> out = new ArrayList<>();
		for (Sys s : d.systems)
			if (s.envs.contains(env) && Api.match(pattern, s.name))
				out.add(s);
		return out;
	}

	static Sbs sbs(Sys sys, String name) {
		for (Sbs b : sys.subsystems)
			if (b.name.equalsIgnoreCase(name))
				return b;
		return null;
	}

	static Typ type(Sys sys, String name) {
		for (Typ t : sys.types)
			if (t.name.equalsIgnoreCase(name))
				return t;
		return null;
	}

	static PGrp group(Typ t, String name) {
		for (PGrp g : t.groups)
			if (g.name.equalsIgnoreCase(name))
				return g;
		return null;
	}

	/**
	 * The places a list or search visits: each stage matching the patterns, and with search also every
	 * stage after it on the map route, in route order. Concrete system and subsystem names follow their
	 * next system and next subsystem when the route enters another environment.
	 */
	List<Pos> positions(String envP, String stgP, String sysP, String sbsP, boolean search) {
		Set<Pos> out = new LinkedHashSet<>();
		for (Stg start : stages(envP, stgP)) {
			String sys = sysP, sbs = sbsP;
			Stg prev = null;
			for (Stg s = start; s != null; prev = s, s = search ? next(s) : null) {
				if (prev != null && !prev.env.equals(s.env) && !Api.wild(sys)) {
					Sys from = sys(prev.env, sys);
					Sbs fromSbs = from == null || Api.wild(sbs) ? null : sbs(from, sbs);
					if (fromSbs != null && fromSbs.nextSbs != null)
						sbs = fromSbs.nextSbs;
					if (from != null && from.nextSys != null)
						sys = from.nextSys;
				}
				if (!out.add(new Pos(s, sys, sbs)) && prev != null)
					break; // the rest of this route is already on the list
			}
		}
		return new ArrayList<>(out);
	}

	// --- inventory lists -----------------------------------------------------------------------

	List<Map<String, Object>> envList(String envP) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Env e : d.environments)
			if (Api.match(envP, e.name)) {
				Stg last = e.stages.get(e.stages.size() - 1);
				Map<String, Object> m = Api.map("envName", e.name, "title", e.title);
				m.put("nextEnv", last.nextEnv);
				out.add(m);
			}
		return out;
	}

	List<Map<String, Object>> stageList(String envP, String stgP) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Stg s : stages(envP, stgP)) {
			Map<String, Object> m = Api.map("stgNum", s.num, "envName", s.env, "stgName", s.name, "stgId", s.id,
					"title", s.title, "siteId", s.siteId, "mcfDsn", s.mcfDsn, "entryStg", String.valueOf(s.entry),
					"stopAtStg", s.stop ? "Y" : "N");
			m.put("nextEnv", s.nextEnv);
			m.put("nextStgNum", s.nextEnv == null ? null : next(s).num);
			out.add(m);
		}
		return out;
	}

	List<Map<String, Object>> systemList(String envP, String stgP, String sysP) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Stg s : stages(envP, stgP))
			for (Sys y : systems(s.env, sysP))
				out.add(Api.map("envName", s.env, "stgNum", s.num, "stgName", s.name, "sysName", y.name, "nextSys",
						y.nextSys, "title", y.title));
		return out;
	}

	List<Map<String, Object>> subsystemList(String envP, String stgP, String sysP, String sbsP) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Stg s : stages(envP, stgP))
			for (Sys y : systems(s.env, sysP))
				for (Sbs b : y.subsystems)
					if (Api.match(sbsP, b.name))
						out.add(Api.map("envName", s.env, "stgName", s.name, "stgNum", s.num, "sysName", y.name,
								"sbsName", b.name, "nextSbs", b.nextSbs, "title", b.title));
		return out;
	}

	List<Map<String, Object>> typeList(String envP, String stgP, String sysP, String typeP, boolean search,
			boolean first) {
		List<Map<String, Object>> out = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		for (Pos p : positions(envP, stgP, sysP, null, search))
			for (Sys y : systems(p.stg().env, p.sys()))
				for (Typ t : y.types)
					if (Api.match(typeP, t.name) && (!first || seen.add(y.name + "/" + t.name)))
						out.add(Api.map("envName", p.stg().env, "stgNum", p.stg().num, "sysName", y.name, "typeName",
								t.name, "fileExt", t.fileExt, "srcLgt", String.valueOf(t.srcLgt), "defPrcGrp",
								t.defPrcGrp, "nextType", t.name, "description", t.description));
		return out;
	}

	List<Map<String, Object>> groupList(String envP, String stgP, String sysP, String typeP, String grpP) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Stg s : stages(envP, stgP))
			for (Sys y : systems(s.env, sysP))
				for (Typ t : y.types)
					if (Api.match(typeP, t.name))
						for (PGrp g : t.groups)
							if (Api.match(grpP, g.name))
								out.add(Api.map("envName", s.env, "stgNum", s.num, "sysName", y.name, "typeName",
										t.name, "procGrpName", g.name, "description", g.description));
		return out;
	}
}
