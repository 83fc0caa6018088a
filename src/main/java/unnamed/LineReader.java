package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Reads lines from a byte range; "\n", "\r" and "\r\n" end a line. */
final class LineReader {
	private final byte[] data;
	private int pos;
	private final int end;

	LineReader(byte[] data, int offset, int length) {
		this.data = data;
		this.pos = offset;
		this.end = offset + length;
	}

	/** The next line, or null at the end. */
	final String readLine() {
		if (pos >= end) {
			return null;
		}
		int start = pos;
		while (pos < end && data[pos] != '\n' && data[pos] != '\r') {
			pos++;
		}
		String line = new String(data, start, pos - start);
		if (pos < end && data[pos++] == '\r' && pos < end && data[pos] == '\n') {
			pos++;
		}
		return line;
	}

	static List<String> splitLines(byte[] data, int offset, int length) {
		List<String> lines = new ArrayList<String>();
		LineReader reader = new LineReader(data, offset, length);
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines;
	}
}
