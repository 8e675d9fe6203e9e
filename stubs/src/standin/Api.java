package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The answer to a request and the small helpers every part of the stand-in shares.
 */
final class Api {
	static final ObjectMapper JSON = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** HTTP status, return code, messages, reports and data of one answer; raw bytes for a non-JSON answer. */
	int status = 200;
	int rc = 0;
	int reason = 0;
	final List<String> messages = new ArrayList<>();
	Map<String, String> reports;
	List<Map<String, Object>> data;
	final Map<String, Object> extra = new LinkedHashMap<>();
	byte[] raw;
	String rawType;

	static Api ok(String message) {
		Api a = new Api();
		a.messages.add(msg(0, message));
		return a;
	}

	static Api list(List<Map<String, Object>> data) {
		Api a = ok(data.size() + " ITEM(S) FOUND");
		a.data = data;
		return a;
	}

	static Api text(String text, String type) {
		Api a = new Api();
		a.raw = text.getBytes(StandardCharsets.UTF_8);
		a.rawType = type;
		return a;
	}

	/** The ActionResponse body of this answer. */
	byte[] body() throws java.io.IOException {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("returnCode", code(rc));
		m.put("reasonCode", code(reason));
		m.put("messages", messages);
		if (reports != null)
			m.put("reports", reports);
		if (data != null)
			m.put("data", data);
		m.putAll(extra);
		return JSON.writeValueAsBytes(m);
	}

	static String code(int rc) {
		return String.format("%04d", rc);
	}

	/** A message line in the service's style: an id whose last letter tells info, warning or error. */
	static String msg(int rc, String text) {
		return String.format("API%04d%s  %s", rc, rc == 0 ? "I" : rc < 8 ? "W" : "E", text);
	}

	static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	/** "yes" (or "y", "true"), any case. */
	static boolean yes(Object v) {
		if (v == null)
			return false;
		String s = v.toString().trim();
		return s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y") || s.equalsIgnoreCase("true");
	}

	static String str(Object v) {
		return v == null || v.toString().isEmpty() ? null : v.toString();
	}

	static String upper(String s) {
		return s == null ? null : s.trim().toUpperCase();
	}

	/** Whether value matches pattern, where "*" (or a missing pattern) matches anything; case is ignored. */
	static boolean match(String pattern, String value) {
		if (pattern == null || pattern.isEmpty() || pattern.equals("*"))
			return true;
		if (value == null)
			return false;
		if (!pattern.contains("*"))
			return pattern.equalsIgnoreCase(value);
		StringBuilder re = new StringBuilder();
		for (String piece : pattern.split("\\*", -1))
			re.append(Pattern.quote(piece)).append(".*");
		re.setLength(re.length() - 2);
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE).matcher(value).matches();
	}

	static boolean wild(String s) {
		return s == null || s.contains("*");
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
