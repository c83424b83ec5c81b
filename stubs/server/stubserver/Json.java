/*
 * Part of the stand-in server (see StubServer): the small JSON reader for its data files and writer
 * for its answers. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long or Double,
 * null as null. The writer escapes every non-ASCII character as \\uXXXX, as the real site's answers
 * did, so a client reads them right whatever charset it assumes.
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
		Json json = new Json(text);
		Object value = json.readValue();
		json.skipSpaces();
		if (json.mPos != text.length())
			throw json.error();
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private Object readValue() {
		skipSpaces();
		if (mPos >= mText.length())
			throw error();
		char c = mText.charAt(mPos);
		if (c == '{') {
			mPos++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			if (skipSpaces() == '}') {
				mPos++;
				return map;
			}
			do {
				skipSpaces();
				String key = readString();
				expect(':');
				map.put(key, readValue());
			} while (next() == ',');
			if (mText.charAt(mPos - 1) != '}')
				throw error();
			return map;
		}
		if (c == '[') {
			mPos++;
			List<Object> list = new ArrayList<Object>();
			if (skipSpaces() == ']') {
				mPos++;
				return list;
			}
			do {
				list.add(readValue());
			} while (next() == ',');
			if (mText.charAt(mPos - 1) != ']')
				throw error();
			return list;
		}
		if (c == '"')
			return readString();
		if (mText.startsWith("true", mPos)) {
			mPos += 4;
			return Boolean.TRUE;
		}
		if (mText.startsWith("false", mPos)) {
			mPos += 5;
			return Boolean.FALSE;
		}
		if (mText.startsWith("null", mPos)) {
			mPos += 4;
			return null;
		}
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0)
			mPos++;
		String number = mText.substring(start, mPos);
		if (number.isEmpty())
			throw error();
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private String readString() {
		if (mPos >= mText.length() || mText.charAt(mPos) != '"')
			throw error();
		mPos++;
		StringBuilder out = new StringBuilder();
		while (true) {
			char c = mText.charAt(mPos++);
			if (c == '"')
				return out.toString();
			if (c != '\\') {
				out.append(c);
				continue;
			}
			c = mText.charAt(mPos++);
			switch (c) {
			case 'b': out.append('\b'); break;
			case 'f': out.append('\f'); break;
			case 'n': out.append('\n'); break;
			case 'r': out.append('\r'); break;
			case 't': out.append('\t'); break;
			case 'u':
				out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
				mPos += 4;
				break;
			default: out.append(c);
			}
		}
	}

	private char skipSpaces() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
			mPos++;
		return mPos < mText.length() ? mText.charAt(mPos) : 0;
	}

	private void expect(char c) {
		if (skipSpaces() != c)
			throw error();
		mPos++;
	}

	private char next() {
		skipSpaces();
		if (mPos >= mText.length())
			throw error();
		return mText.charAt(mPos++);
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Bad JSON at " + mPos);
	}

	private static void write(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			String comma = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(comma);
				write(out, entry.getKey().toString());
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
			String text = (String) value;
			out.append('"');
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c == '\n')
					out.append("\\n");
				else if (c == '\r')
					out.append("\\r");
				else if (c < 0x20 || c > 0x7e)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			out.append('"');
		} else {
			// Numbers, booleans and null print as Java prints them.
			out.append(String.valueOf(value));
		}
	}
}
