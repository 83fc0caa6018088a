/*
 * Growable big-endian byte buffer that reads from a cursor and appends at the end of its content.
 * Reads check position against limit and call fail, which throws a RuntimeException, before
 * touching the array. Writes append at limit and call grow when capacity would be passed, so limit
 * marks both the end of readable data and the append point. The same object can be read and
 * written in turn, because reads never move limit and writes never move position. toByteArray and
 * appendTo copy from index 0 to limit, ignoring position.
 */
package unnamed;

public final class ByteBuffer2 {
    public int position;
    public int limit;
    public byte[] data;
    /**
     * Size of the current array as the write methods know it; every constructor sets it equal to
     * limit, so the first write of one or more bytes always reallocates through grow.
     */
    private int capacity;

    /**
     * Starts with no array and capacity 0; the first write allocates one through grow.
     */
    public ByteBuffer2() {}

    /**
     * Resets the cursor to 0 and exposes the first length bytes of data; limit and capacity both
     * become length.
     */
    public final void wrap(byte[] data, int start, int length) {
        this.data = data;
        position = 0;
        limit = 0 + length;
        capacity = limit;
    }

    /**
     * Places the cursor at count and makes the whole array readable, so the first count bytes are
     * passed over.
     */
    public ByteBuffer2(byte[] data, int count) {
        this.data = data;
        position = count;
        limit = data.length;
        capacity = limit;
    }

    /**
     * The third argument is a length: position 4 and limit 10 give readable indices 4 to 13, with
     * limit ending at 14.
     */
    public ByteBuffer2(byte[] data, int position, int limit) {
        this.data = data;
        this.position = position;
        this.limit = position + limit;
        capacity = this.limit;
    }

    public ByteBuffer2(byte[] data) {
        this.data = data;
        position = 0;
        limit = data.length;
        capacity = limit;
    }

    /**
     * Masking with 0xFF yields 0 to 255, so the byte -1 reads as 255.
     */
    public final int readUnsignedByte() {
        if (position + 1 > limit)
            fail("out-of-bounds reading of byte array buffer");
        return 0xFF & data[position++];
    }

    /**
     * Lets callers read a 1, 2 or 4 byte big-endian field by width; any other width throws.
     */
    public final int readWord(int length) {
        switch (length) {
            case 1:
                return readUnsignedByte();
            case 2:
                return readUnsignedShort();
            case 4:
                return readInt();
            default:
                throw new RuntimeException("invalid word length " + length);
        }
    }

    /**
     * Moves the cursor without reading; the overskip in the message is negative, for example -3
     * when three bytes too many are asked for.
     */
    public final void skip(int count) {
        if (position + count > limit) {
            ByteBuffer2.fail("out-of-bounds skipping of byte array buffer: overskip: " +
                    (limit - (position + count)));
            return;
        }
        position += count;
    }

    // copies into the start of result; the start argument is not used
    public final byte[] readBytes(byte[] result, int start, int length) {
        if (position + length > limit)
            ByteBuffer2.fail("out-of-bounds reading of byte array buffer");
        System.arraycopy(data, position, result, 0, length);
        position += length;
        return result;
    }

    /**
     * Reads a two-byte big-endian length and then that many bytes, decoded with the platform
     * default charset; writeString produces this layout.
     */
    public final String readString() {
        int length = readUnsignedShort();
        if (position + length > limit)
            ByteBuffer2.fail("out-of-bounds reading of byte array buffer");
        String result = new String(data, position, length);
        position += length;
        return result;
    }

    public final int remaining() {
        return limit - position;
    }


    public final boolean hasRemaining() {
        return position != limit;
    }

    /**
     * Big-endian: bytes 0x12 then 0x34 give 0x1234, which is 4660. The underrun in the message is
     * how many bytes are missing.
     */
    public final int readUnsignedShort() {
        if (position + 2 > limit)
            ByteBuffer2.fail("out-of-bounds reading of byte array buffer: " +
                    "underrun of " + (position + 2 - limit));
        return ((0xFF & data[position++]) << 8) | (0xFF & data[position++]);
    }

    /**
     * Big-endian and signed: four 0xFF bytes give -1.
     */
    public final int readInt() {
        if (position + 4 > limit) ByteBuffer2.fail("out-of-bounds reading of byte array buffer");
        return ((0xFF & data[position++]) << 24) |
                ((0xFF & data[position++]) << 16) |
                ((0xFF & data[position++]) << 8) |
                (0xFF & data[position++]);
    }

    /**
     * Each byte is widened to long before shifting, because an int shift uses only the low five
     * bits of the distance, which would turn a shift by 56 into 24.
     */
    public final long readLong() {
        if (position + 8 > limit) ByteBuffer2.fail("out-of-bounds reading of byte array buffer");
        return ((long) (0xFF & data[position++]) << 56) |
                ((long)(0xFF & data[position++]) << 48) |
                ((long)(0xFF & data[position++]) << 40) |
                ((long)(0xFF & data[position++]) << 32) |
                ((long)(0xFF & data[position++]) << 24) |
                ((long)(0xFF & data[position++]) << 16) |
                ((long)(0xFF & data[position++]) << 8) |
                (long)(0xFF & data[position++]);
    }

    /**
     * Appends the low 16 bits of v, high byte first, growing the array beforehand if needed.
     */
    public final void writeShort(int v) {
        if (limit + 2 > capacity) grow(2);
        data[limit++] = (byte) (v >>> 8);
        data[limit++] = (byte) v;
    }

    /**
     * Overwrites two bytes at an absolute offset without growing or moving limit; the offset must
     * already lie inside data or the array access throws.
     */
    public final void writeShortAt(int v, int offset) {
        data[offset] = (byte) (v >>> 8);
        data[offset + 1] = (byte) v;
    }

    public final void writeIntAt(int v, int offset) {
        data[offset] = (byte) (v >>> 24);
        data[offset + 1] = (byte) (v >>> 16);
        data[offset + 2] = (byte) (v >>> 8);
        data[offset + 3] = (byte) v;
    }

    public final void writeInt(int v) {
        if (limit + 4 > capacity) grow(4);
        data[limit++] = (byte) (v >>> 24);
        data[limit++] = (byte) (v >>> 16);
        data[limit++] = (byte) (v >>> 8);
        data[limit++] = (byte) v;
    }

    public final void writeLong(long v) {
        if (limit + 8 > capacity) grow(8);
        data[limit++] = (byte) ((v >>> 56) & 0xFF);
        data[limit++] = (byte) ((v >>> 48) & 0xFF);
        data[limit++] = (byte) ((v >>> 40) & 0xFF);
        data[limit++] = (byte) ((v >>> 32) & 0xFF);
        data[limit++] = (byte) ((v >>> 24) & 0xFF);
        data[limit++] = (byte) ((v >>> 16) & 0xFF);
        data[limit++] = (byte) ((v >>> 8) & 0xFF);
        data[limit++] = (byte) (v & 0xFF);
    }

    /**
     * Gives the same eight big-endian bytes that writeLong appends, in a new array.
     */
    public static byte[] toLongBytes(long v) {
        byte[] data = new byte[8];

        data[0] = (byte) ((v >>> 56) & 0xFF);
        data[1] = (byte) ((v >>> 48) & 0xFF);
        data[2] = (byte) ((v >>> 40) & 0xFF);
        data[3] = (byte) ((v >>> 32) & 0xFF);
        data[4] = (byte) ((v >>> 24) & 0xFF);
        data[5] = (byte) ((v >>> 16) & 0xFF);
        data[6] = (byte) ((v >>> 8) & 0xFF);
        data[7] = (byte) (v & 0xFF);

        return data;
    }

    /**
     * Appends length zero bytes; writeZeroShort and writeZeroInt are fixed-size forms of the same
     * step.
     */
    public final void writePadding(int length) {
        if (limit + length > capacity) grow(length);

        for (int k = 0; k != length; k++) {
            data[limit++] = 0;
        }
    }

    public final void writeZeroShort() {
        if (limit + 2 > capacity) grow(2);
        data[limit++] = 0;
        data[limit++] = 0;
    }

    public final void writeZeroInt() {
        if (limit + 4 > capacity) grow(4);
        data[limit++] = 0;
        data[limit++] = 0;
        data[limit++] = 0;
        data[limit++] = 0;
    }

    public final void writeByte(int v) {
        if (limit + 1 > capacity) grow(1);
        data[limit++] = (byte) v;
    }

    public final void writeRawByte(int v) {
        if (limit + 1 > capacity) grow(1);
        data[limit++] = (byte) v;
    }

    /**
     * Writes a one-byte length prefix and then the bytes encoded with the platform default
     * charset.
     */
    public final void writeByteString(String s) {
        byte[] str = s.getBytes();
        int length = str.length;
        if (limit + length + 1 > capacity) grow(length);
        data[limit++] = (byte) length;
        System.arraycopy(str, 0, data, limit, length);
        limit += length;
    }

    /**
     * Writes the encoded length as a two-byte prefix and then the bytes, the layout readString
     * reads back.
     */
    public final void writeString(String s) {
        byte[] str = s.getBytes();
        int length = str.length;
        writeShort(length);
        if (limit + length > capacity) grow(length);
        System.arraycopy(str, 0, data, limit, length);
        limit += length;
    }

    public final void writeBytes(byte[] s) {
        writeRange(s, 0, s.length);
    }

    /**
     * Copies count bytes of s beginning at start and appends them at limit.
     */
    public final void writeRange(byte[] s, int start, int count) {
        if (limit + count > capacity) grow(count);
        System.arraycopy(s, start, data, limit, count);
        limit += count;
    }

    /**
     * Returns an empty array when nothing was ever allocated; otherwise a copy of indices 0 to
     * limit, whatever position is.
     */
    public final byte[] toByteArray() {
        if (data == null) return new byte[0];
        byte[] array = new byte[limit];
        System.arraycopy(data, 0, array, 0, limit);
        return array;
    }

    /**
     * Appends this buffer's bytes 0 to limit onto buf; skipping when limit is 0 also keeps a
     * buffer with no array from being copied.
     */
    public final void appendTo(ByteBuffer2 buf) {
        if (limit != 0) {
            buf.writeRange(data, 0, limit);
        }
    }

    public static void fail(String message) {
        throw new RuntimeException(message);
    }

    /**
     * The new size is twice the needed end: with limit 100 and count 4 the array becomes 208 bytes
     * and bytes 0 to 99 are copied. With no array yet, it starts at twice count but at least 64
     * bytes.
     */
    private void grow(int count) {
        if (data == null) {
            data = new byte[Math.max(count << 1, 64)];
        } else {
            int capacity = limit + count << 1;
            byte[] data2 = new byte[capacity];
            System.arraycopy(data, 0, data2, 0, limit);
            data = data2;
        }
        this.capacity = data.length;
    }
}
