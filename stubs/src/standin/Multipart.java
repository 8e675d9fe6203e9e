/*
 * Splits a multipart/form-data body into parts by field name: the boundary comes from the content
 * type, and each part's Content-Disposition header gives its name and any file name.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small multipart/form-data parser: the parts of a request body by field name.
 */
final class Multipart {

	/** One part: its bytes and, for a file part, the file name. */
	static final class Part {
		final byte[] bytes;
		final String fileName;

		Part(byte[] bytes, String fileName) {
			this.bytes = bytes;
			this.fileName = fileName;
		}

		String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1", Pattern.CASE_INSENSITIVE);
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private Multipart() {
	}

	/** The parts of body by name; the first part of a name wins. Fails with 400 on a body it cannot read. */
	static Map<String, Part> parse(String contentType, byte[] body) {
		Matcher bm = contentType == null ? null : BOUNDARY.matcher(contentType);
		if (bm == null || !contentType.toLowerCase().startsWith("multipart/") || !bm.find())
			throw Fail.bad("A MULTIPART/FORM-DATA BODY IS EXPECTED");
		byte[] delim = ("--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Part> parts = new LinkedHashMap<>();
		// Delimiters are matched anywhere in the body, not only after a line break as RFC 2046
		// requires.
		int pos = indexOf(body, delim, 0);
		if (pos < 0)
			throw Fail.bad("THE MULTIPART BODY HOLDS NO PARTS");
		while (true) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break; // closing delimiter
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0)
				throw Fail.bad("THE MULTIPART BODY IS NOT CLOSED");
			int end = next;
			if (end > start && body[end - 1] == '\n')
				end--;
			if (end > start && body[end - 1] == '\r')
				end--;
			addPart(parts, body, start, end);
			pos = next;
		}
		return parts;
	}

	private static void addPart(Map<String, Part> parts, byte[] body, int start, int end) {
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		if (headerEnd < 0 || headerEnd > end)
			throw Fail.bad("A MULTIPART PART HAS NO HEADERS");
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null, fileName = null;
		for (String h : headers.split("\r\n")) {
			if (!h.toLowerCase().startsWith("content-disposition:"))
				continue;
			Matcher m = NAME.matcher(h);
			if (m.find())
				name = m.group(1);
			m = FILE.matcher(h);
			if (m.find())
				fileName = m.group(1);
		}
		if (name == null)
			throw Fail.bad("A MULTIPART PART HAS NO NAME");
		byte[] content = new byte[Math.max(0, end - headerEnd - 4)];
		System.arraycopy(body, headerEnd + 4, content, 0, content.length);
		parts.putIfAbsent(name, new Part(content, fileName));
	}

	/** The text fields (not the file parts) that are not blank, trimmed. */
	static Map<String, Object> texts(Map<String, Part> parts) {
		Map<String, Object> o = new LinkedHashMap<>();
		parts.forEach((k, v) -> {
			if (v.fileName == null && !v.text().isBlank())
				o.put(k, v.text().trim());
		});
		return o;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r')
			i++;
		if (i < b.length && b[i] == '\n')
			i++;
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
