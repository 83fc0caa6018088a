/*
 * Plain record of a kind code, a long timestamp, a label and a raw payload.
 */
package unnamed;

public final class SegmentRecord {

	public int kind;
	public long timestamp;
	public String label;
	public byte[] payload;

}
