package standin;

import java.util.*;

/**
 * A refused or failed request: answered with its HTTP status and an ActionResponse of return code
 * 0008 or more that carries its messages (and reports, when it has any).
 */
final class Fail extends RuntimeException {
	private static final long serialVersionUID = 1L;

	final int status;
	final int rc;
	int reason;
	/** The message texts, without message ids. */
	final List<String> messages = new ArrayList<>();
	Map<String, String> reports;

	Fail(int status, int rc, String... messages) {
		super(messages.length > 0 ? messages[0] : "");
		this.status = status;
		this.rc = rc;
		for (String m : messages)
			this.messages.add(m);
	}

	static Fail bad(String msg) {
		return new Fail(400, 8, msg);
	}

	static Fail notFound(String msg) {
		return new Fail(404, 8, msg);
	}

	static Fail conflict(String msg) {
		return new Fail(409, 12, msg);
	}
}
