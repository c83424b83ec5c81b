/*
 * Part of the stand-in server (see StubServer): the small JSON reader for its data files and writer
 * for its answers (the JDK has none). Objects read as LinkedHashMap, arrays as ArrayList, whole
 * numbers as Long; the data files hold no other kind of value. The data files are trusted: the
 * reader checks no syntax.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	static Object parse(String text) {
		return new Json(text).readValue();
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private Object readValue() {
		char c = skipSpaces();
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (mPos++; skipSpaces() != '}'; skipComma()) {
				String key = readString();
				skipSpaces();
				mPos++;
				map.put(key, readValue());
			}
			mPos++;
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			for (mPos++; skipSpaces() != ']'; skipComma())
				list.add(readValue());
			mPos++;
			return list;
		}
		if (c == '"')
			return readString();
		int start = mPos;
		while ("-0123456789".indexOf(mText.charAt(mPos)) >= 0)
			mPos++;
		return Long.valueOf(mText.substring(start, mPos));
	}

	/**
	 * A backslash takes the next character as it is (the data files escape only quotes).
	 */
	private String readString() {
		StringBuilder out = new StringBuilder();
		for (mPos++; mText.charAt(mPos) != '"'; mPos++) {
			if (mText.charAt(mPos) == '\\')
				mPos++;
			out.append(mText.charAt(mPos));
		}
		mPos++;
		return out.toString();
	}

	private char skipSpaces() {
		while (Character.isWhitespace(mText.charAt(mPos)))
			mPos++;
		return mText.charAt(mPos);
	}

	private void skipComma() {
		if (skipSpaces() == ',')
			mPos++;
	}

	/**
	 * Maps, lists and strings as JSON; numbers, booleans and null as Java prints them.
	 */
	private static void write(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			String comma = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(comma);
				write(out, entry.getKey());
				out.append(':');
				write(out, entry.getValue());
				comma = ",";
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			String comma = "";
			for (Object item : (List<?>) value) {
				out.append(comma);
				write(out, item);
				comma = ",";
			}
			out.append(']');
		} else if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}
}
