package standin;

import java.util.*;

/**
 * The stand-in's whole state, as read from its data file, where names are upper case. Everything here
 * lives in memory only: requests change it, nothing is written back.
 */
public class Data {
	public List<Config> configurations = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	/** Minutes a passticket from /auth is valid. */
	public int tokenValidFor = 30;
	/** Environments in map order; their stages carry the map route. */
	public List<Env> environments = new ArrayList<>();
	/** Systems with their subsystems and types; each exists in every stage of the environments it names. */
	public List<Sys> systems = new ArrayList<>();
	public List<Elem> elements = new ArrayList<>();
	public List<Pkg> packages = new ArrayList<>();
	/** Data set members ("DSN(MEMBER)") and USS files ("/path/file") held by the stand-in, with their text. */
	public Map<String, String> files = new LinkedHashMap<>();

	public static class Config {
		public String name, description, status, message;
	}

	public static class User {
		public String id, password;
		public boolean mfa;
		/** A user who may only read: the service refuses each change of theirs with 403 and no body. */
		public boolean readOnly;
	}

	public static class Env {
		public String name, title;
		/** Users who must approve a package that acts on elements of this environment. */
		public List<String> approvers = new ArrayList<>();
		public List<Stg> stages = new ArrayList<>();
	}

	public static class Stg {
		public String num, id, name, title, siteId, mcfDsn;
		public boolean entry, stop;
		/** The next stage on the map route (null at the end). */
		public String nextEnv, nextStg;
		/** Filled in on load: the environment this stage belongs to. */
		public transient String env;
	}

	public static class Sys {
		public String name, title, nextSys;
		public List<String> envs = new ArrayList<>();
		public List<Sbs> subsystems = new ArrayList<>();
		public List<Typ> types = new ArrayList<>();
	}

	public static class Sbs {
		public String name, title, nextSbs;
	}

	public static class Typ {
		public String name, fileExt, defPrcGrp, description;
		public int srcLgt = 80;
		public List<PGrp> groups = new ArrayList<>();
	}

	public static class PGrp {
		public String name, description, procName;
	}

	public static class Elem {
		public String name, env, stg, sys, sbs, type, procGroup;
		public String signout = "";
		public String lastAct, lastActUser, lastActDate, lastActCcid, lastActComment;
		public String generateDate, generateUser, generateCcid, generateComment, procRC, procFailed;
		public String moveDate, moveUser, retrDate, retrUser, retrCcid, retrComment;
		public boolean nosource;
		/** Change levels, oldest first; the last one is the current source. */
		public List<Level> levels = new ArrayList<>();
		/** The component list of the last successful generate (INPUT and OUTPUT entries). */
		public List<Comp> components = new ArrayList<>();
		/** Component list levels, oldest first. */
		public List<Level> cmpLevels = new ArrayList<>();

		Level last() {
			return levels.get(levels.size() - 1);
		}

		String vvll() {
			return last().vvll;
		}
	}

	public static class Level {
		public String vvll, user, date, ccid, comment, source;
	}

	public static class Comp {
		public String io, name, type, env, stg, sys, sbs, vvll;
	}

	public static class Pkg {
		public String id, description, status = "INEDIT", type = "S", sharable = "N", backout = "Y", enterprise = "X",
				promotion = "X";
		public String createUser, createDate, updateUser, updateDate, castUser, castDate, windowStart, windowEnd,
				executeDate, executeRC;
		public List<String> approvers = new ArrayList<>();
		public List<String> approvedBy = new ArrayList<>();
		public List<String> notes = new ArrayList<>();
		public List<String> shipments = new ArrayList<>();
		public String scl = "";
	}
}
