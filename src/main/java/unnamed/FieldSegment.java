/*
 * Holds a kind code, a ByteBuffer2 payload and an extra int; only the three-argument constructor
 * sets extra, from its eof argument, otherwise it stays 0.
 */
package unnamed;

public final class FieldSegment {

	public int kind;
	public ByteBuffer2 payload;
	public int extra;

	public FieldSegment() {
	}

	public FieldSegment(int kind, ByteBuffer2 payload) {
		this.kind = kind;
		this.payload = payload;
	}

	public FieldSegment(int kind, ByteBuffer2 payload, int eof) {
		this.kind = kind;
		this.payload = payload;
		this.extra = eof;
	}

}
