/*
 * Encodes objects into a growable byte array and decodes them back, using a static registry that
 * maps small numeric class ids to classes. Each value is written as a tag byte, a class-id byte
 * and a type-specific body. Ids below 20 are stock types: boxed numbers, strings, booleans, lists,
 * maps and byte or int arrays. Ids 20 and above hand the body to the object's own saveAsBinary and
 * loadFromBinary, which call back into the typed write and read methods here. An instance either
 * writes, advancing writePos and growing buffer, or reads, advancing readPos within limit; static
 * helpers wrap this for copies, files, streams and a FileStore.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BinarySerializer {
	/**
	 * Class id to class, used when reading; filled lazily by initRegistry and extended by
	 * register.
	 */
	private static HashMap<Integer, Class> idToClass;
	/**
	 * Class to id, used when writing; an exact class match is tried before containerClasses.
	 */
	private static HashMap<Class, Integer> classToId;
	/**
	 * Searched in insertion order (ArrayList, List, HashMap, Map), so a LinkedList gets id 7 and a
	 * TreeMap id 10; both read back as ArrayList and HashMap.
	 */
	private static List<Class> containerClasses; //super-types checked with isInstance when the exact class is not registered

	/**
	 * Every public entry point that touches the registry calls this first, so the maps exist
	 * before any lookup.
	 */
	private static void initRegistry() {
		if (idToClass == null) {
			idToClass = new HashMap<Integer, Class>();
			classToId = new HashMap<Class, Integer>();
			containerClasses = new ArrayList<Class>();

			idToClass.put(1, Integer.class);
			classToId.put(Integer.class, 1);

			idToClass.put(2, Float.class);
			classToId.put(Float.class, 2);

			idToClass.put(3, Long.class);
			classToId.put(Long.class, 3);

			idToClass.put(4, Double.class);
			classToId.put(Double.class, 4);

			idToClass.put(5, String.class);
			classToId.put(String.class, 5);

			idToClass.put(6, Boolean.class);
			classToId.put(Boolean.class, 6);


			idToClass.put(8, ArrayList.class);
			classToId.put(ArrayList.class, 8);
			containerClasses.add(ArrayList.class);

			idToClass.put(7, List.class);
			classToId.put(List.class, 7);
			containerClasses.add(List.class);

			Class c;
			c = new byte[0].getClass();
			idToClass.put(9, c);
			classToId.put(c, 9);

			c = new int[0].getClass();
			idToClass.put(15, c);
			classToId.put(c, 15);

			idToClass.put(11, HashMap.class);
			classToId.put(HashMap.class, 11);
			containerClasses.add(HashMap.class);

			idToClass.put(10, Map.class); //accept any Map via generic Map
			classToId.put(Map.class, 10);
			containerClasses.add(Map.class);
		}
	}

	public static boolean isRegistered(Integer id) {
		initRegistry();
		return idToClass.containsKey(id);
	}

	/**
	 * Only the id is checked for duplicates; registering a class again under a new id replaces its
	 * classToId entry while the old id still maps to it. Ids must be 20 to 255 to take the object
	 * path, since the id is written as one byte and read back unsigned.
	 */
	public static void register(Class clazz, Integer id) {
		initRegistry();
		if (idToClass.containsKey(id))
			throw new RuntimeException("item with classId=" + id + " already in the map (" + idToClass.get(id) + ")");
		else {
			idToClass.put(id, clazz);
			classToId.put(clazz, id);
		}
	}

	/**
	 * Writes and reads under tag 1 with a null target, so the result is a fresh instance made by
	 * the class's no-argument constructor.
	 */
	public static <T extends BinarySerializable> T copy(T obj) {
		if (obj == null)
			return null;
		BinarySerializer bs = new BinarySerializer();
		bs.writeObject(obj, 1);
		return (T) bs.readObject(1, null);
	}

	/**
	 * targetCopy - copies source into targetCopy (both will contain a deep copy)
	 */
	public static <T extends BinarySerializable> void copyTo(T source, T targetCopy) {
		// Tag 0 is used on both sides; loadFromBinary fills targetCopy itself instead of a new
		// instance.
		BinarySerializer bs = new BinarySerializer();
		bs.writeObject(source, 0);
		bs.readObject(0, targetCopy);
	}

	//Deep-copies each element of source into a new ArrayList
	public static <T extends BinarySerializable> List<T> copyList(List<T> source) {
		// Null elements stay null, since copy returns null for them.
		List<T> copy = new ArrayList();
		for (T t : source) {
			copy.add(BinarySerializer.copy(t));
		}
		return copy;
	}


	/**
	 * limit is the end of the readable region when decoding and buffer.length when encoding;
	 * ensureCapacity keeps the latter in step.
	 */
	private int limit, writePos, readPos;
	private byte[] buffer;


	/**
	 * Initialise BinarySerialiser with a byte array to deserialise
	 */
	public BinarySerializer(byte[] data) {
		// Reading starts at index 0 and may run up to data.length.
		this.buffer = data;
		this.readPos = 0;
		this.limit = data.length;
	}

	/**
	 * Reads only the window offset to offset + length; readRawLength checks array lengths against
	 * this end.
	 */
	public BinarySerializer(byte[] data, int offset, int length) {
		this.buffer = data;
		this.readPos = offset;
		this.limit = offset + length;
	}

	public final int getWritePos() {
		return writePos;
	}

	public final int getReadPos() {
		return readPos;
	}

	/**
	 * Lets a caller rewind or skip; no bounds check is made.
	 */
	public final void setReadPos(int pos) {
		this.readPos = pos;
	}

	public final byte[] getBuffer() {
		return buffer;
	}


	/**
	 * Collects the whole stream in 8 KiB chunks before decoding, then decodes the top-level value
	 * under the given tag and closes the stream.
	 */
	public static Object readStream(InputStream is, int id) {
		try {
			byte[] temp = new byte[8 * 1024];
			ByteBuffer2 bb = new ByteBuffer2();
			int len;
			while ((len = is.read(temp)) != -1)
				bb.writeRange(temp, 0, len);
			BinarySerializer bs2 = new BinarySerializer(bb.toByteArray());
			Object out = bs2.readObject(id, null);
			is.close();
			return out;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T readFile(File f, int id) {
		try {
			return (T) readStream(new FileInputStream(f), 1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T deserialize(byte[] stream, int id) {
		BinarySerializer bs2 = new BinarySerializer(stream);
		return (T) bs2.readObject(1, null);
	}

	public static byte[] serialize(Object o, int id) {
		BinarySerializer bs = new BinarySerializer();
		bs.writeObject(o, 1);
		return bs.toByteArray();
	}

	public static byte[] readFileBytes(File f) {
		try {
			FileInputStream fis = new FileInputStream(f);
			byte[] res = new byte[(int) f.length()];
			fis.read(res, 0, res.length);
			fis.close();
			return res;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeFileBytes(byte[] bytes, File f) {
		try {
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bytes, 0, bytes.length);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null or empty file yields null without decoding; otherwise the value is read under tag id,
	 * which must match the one used by writeToStore.
	 */
	public static <T> T readFromStore(int id, FileStore fileStore, String name) {
		byte[] temp;
		if ((temp = fileStore.readFile(name)) != null && temp.length > 0) {
			BinarySerializer bs = new BinarySerializer(temp);
			return (T) bs.readObject(id, null);
		} else
			return null;
	}

	public static void writeToStore(Object o, int id, FileStore fileStore, String name) {
		BinarySerializer bs = new BinarySerializer();
		bs.writeObject(o, id);
		fileStore.writeFile(name, bs.toByteArray());
	}

	/**
	 * Initialise empty BinarySerialiser for serialisation
	 */
	public BinarySerializer() {
	}

	/**
	 * Returns the byte array representation of this BinarySerialiser
	 */
	public final byte[] getTrimmedBytes() {
		// Copies only the first writePos bytes, dropping the spare capacity left by
		// ensureCapacity.
		byte[] out = new byte[writePos];
		System.arraycopy(buffer, 0, out, 0, out.length);
		return out;
	}


	/**
	 * The sink gets the serializer's whole backing array, with its limit set to writePos, the
	 * count of bytes written.
	 */
	public static ByteBuffer2 serializeToSink(BinarySerializable obj) {
		BinarySerializer serializer = new BinarySerializer();
		serializer.writeObject(obj, 1);
		ByteBuffer2 sink = new ByteBuffer2(serializer.buffer);
		sink.limit = serializer.writePos;
		return sink;
	}

	/**
	 * Expects the top-level value under tag 1, as serialize and copy write it.
	 */
	public static <T> T deserializeBytes(byte[] stream) {
		BinarySerializer serializer = new BinarySerializer(stream);
		return (T) serializer.readObject(1, null);
	}

	public final byte[] toByteArray() {
		byte[] bytes = new byte[writePos];
		System.arraycopy(buffer, 0, bytes, 0, writePos);
		return bytes;
	}

	public final int getLength() {
		return writePos;
	}

	/**
	 * Write tag and a single byte value
	 */
	public final void writeTaggedInt(int integer, int tag) {
		// Only the low eight bits are kept and readByte sign-extends them, so 200 is stored as
		// 0xC8 and reads back as -56.
		if (writePos + 2 > limit)
			ensureCapacity(2);
		// The top two bits mark the form (0x40 string, 0x80 byte, 0xC0 int); readers mask with 63,
		// so tags must lie in 0 to 63.
		buffer[writePos++] = (byte) (0x80 | tag);
		buffer[writePos++] = (byte) integer;
	}

	/**
	 * Write tag and an int[]
	 */
	public final void writeIntList(List<Integer> list, int tag) {
		// Stored as an int[] object (class id 15), so readIntList reads it back through
		// readObject; null is written as the null type.
		if (list != null) {
			int[] res = new int[list.size()];
			for (int i = 0; i != res.length; i++)
				res[i] = list.get(i);
			writeObject(res, tag);
		} else
			writeObject(null, tag);
	}

	/**
	 * Write int32 (tag + td_int + 4 bytes)
	 */
	public final void writeInt(int integer, int tag) {
		// Big-endian, one marker-plus-tag byte followed by four value bytes.
		if (writePos + 5 > limit)
			ensureCapacity(5);
		buffer[writePos++] = (byte) (0xC0 | tag);
		buffer[writePos++] = (byte) (integer >>> 24);
		buffer[writePos++] = (byte) (integer >>> 16);
		buffer[writePos++] = (byte) (integer >>> 8);
		buffer[writePos++] = (byte) (integer);
	}

	/**
	 * Write int64 (tag + td_long + 8 bytes)
	 */
	public final void writeLong(long value, int tag) {
		// Layout is tag, type byte 3, then eight big-endian bytes; readLong checks both header
		// bytes.
		if (writePos + 10 > limit)
			ensureCapacity(10);
		buffer[writePos++] = (byte) (tag);
		buffer[writePos++] = (byte) 3; //3 == td_long
		buffer[writePos++] = (byte) (value >>> 56 & 0xFF);
		buffer[writePos++] = (byte) (value >>> 48 & 0xFF);
		buffer[writePos++] = (byte) (value >>> 40 & 0xFF);
		buffer[writePos++] = (byte) (value >>> 32 & 0xFF);
		buffer[writePos++] = (byte) (value >>> 24 & 0xFF);
		buffer[writePos++] = (byte) (value >>> 16 & 0xFF);
		buffer[writePos++] = (byte) (value >>> 8 & 0xFF);
		buffer[writePos++] = (byte) (value & 0xFF);
	}

	/**
	 * Read int64 (tag + td_long + 8 bytes)
	 */
	public final long readLong(int tag) {
		// Masking with 63 drops any marker bits before comparing tags.
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		int tag1 = buffer[readPos++] & 0xFF;
		if (tag1 != 3) //3 == td_long
			throwClassMismatch(3, buffer[readPos - 1]);
		long ret = ((long) (buffer[readPos++] & 0xFF)) << 56 | ((long) (buffer[readPos++] & 0xFF)) << 48 | ((long) (buffer[readPos++] & 0xFF)) << 40 | ((long) (buffer[readPos++] & 0xFF)) << 32 | ((long) (buffer[readPos++] & 0xFF)) << 24 | ((long) (buffer[readPos++] & 0xFF)) << 16 | ((long) (buffer[readPos++] & 0xFF)) << 8 | ((long) (buffer[readPos++] & 0xFF));
		return ret;
	}

	/**
	 * Write float (tag + td_int + 4bytes)
	 */
	public final void writeFloat(float value, int tag) {
		if (writePos + 5 > limit)
			ensureCapacity(5);
		// Raw bits keep NaN payloads unchanged; readFloat reverses this with intBitsToFloat.
		int fi = Float.floatToRawIntBits(value);
		buffer[writePos++] = (byte) (0xC0 | tag);
		buffer[writePos++] = (byte) (fi >>> 24);
		buffer[writePos++] = (byte) (fi >>> 16);
		buffer[writePos++] = (byte) (fi >>> 8);
		buffer[writePos++] = (byte) (fi);
	}

	/**
	 * Write double (tag + td_long + 8 bytes)
	 */
	public final void writeDouble(double value, int tag) {
		if (writePos + 10 > limit)
			ensureCapacity(10);
		// Same layout as writeLong but with type byte 4, which readDouble requires.
		long db = Double.doubleToRawLongBits(value);
		buffer[writePos++] = (byte) (tag);
		buffer[writePos++] = (byte) 4; //4 == td_double
		buffer[writePos++] = (byte) (db >>> 56 & 0xFF);
		buffer[writePos++] = (byte) (db >>> 48 & 0xFF);
		buffer[writePos++] = (byte) (db >>> 40 & 0xFF);
		buffer[writePos++] = (byte) (db >>> 32 & 0xFF);
		buffer[writePos++] = (byte) (db >>> 24 & 0xFF);
		buffer[writePos++] = (byte) (db >>> 16 & 0xFF);
		buffer[writePos++] = (byte) (db >>> 8 & 0xFF);
		buffer[writePos++] = (byte) (db & 0xFF);
	}

	/**
	 * Write boolean (tag + 8bits)
	 */
	public final void writeBoolean(boolean b, int tag) {
		if (writePos + 2 > limit)
			ensureCapacity(2);
		// The tag goes out without a marker; readBoolean treats any nonzero value byte as true.
		buffer[writePos++] = (byte) (tag);
		buffer[writePos++] = (byte) (b ? 1 : 0);
	}


	/**
	 * Write String (tag + td_string + 2bytes length + string)
	 */
	public final void writeString(String string, int tag) {
		if (string == null) {
			//additionally detect null string - write tag and two 0XFF bytes [length]
			if (writePos + 3 > limit)
				ensureCapacity(3);
			// Length 0xFFFF is reserved as the null marker, which readString returns as null.
			buffer[writePos++] = (byte) (0x40 | tag);
			buffer[writePos++] = (byte) 0xFF;
			buffer[writePos++] = (byte) 0xFF;
		} else {
			// getBytes uses the platform default charset, and readString decodes with the same
			// default.
			byte[] raw = string.getBytes();
			int length = raw.length;
			// A 70000-byte string is cut to its first 65534 bytes, keeping 0xFFFF free for null.
			if (length > 0xFFFF - 1)
				length = 0xFFFF - 1;
			if (writePos + (length + 3) > limit)
				ensureCapacity(length + 3);
			buffer[writePos++] = (byte) (0x40 | tag);
			buffer[writePos++] = (byte) (length >>> 8);
			buffer[writePos++] = (byte) (length);
			System.arraycopy(raw, 0, buffer, writePos, length);
			writePos += length;
		}
	}

	/**
	 * Read String (tag + td_string + 2bytes length + string)
	 */
	public final String readString(int tag) {
		// The length is two unsigned big-endian bytes, 0 to 65535.
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		int length = (((buffer[readPos++] & 0xFF)) << 8) | ((buffer[readPos++] & 0xFF));
		if (length == 0xFFFF) //read null string
			return null;
		String out = new String(buffer, readPos, length);
		readPos += length;
		return out;
	}


	/**
	 * To just write as [tag, td_array, byte[]] instead of [tag, byte[]]
	 */
	public final void writeBytes(byte[] bytes, int length, int tag) {
		// Produces the same layout as writeObject for a byte[] (tag, class id 9, raw length,
		// bytes), so readObject can decode it; reserves tag, type and four length bytes.
		if (writePos + (6 + length) > limit)
			ensureCapacity(length + 6);
		buffer[writePos++] = (byte) tag;
		buffer[writePos++] = (byte) 9; //9 == byte array type


		// writeRawInt does no capacity check of its own; the reservation above covers it.
		writeRawInt(length);
		System.arraycopy(bytes, 0, buffer, writePos, length);
		writePos += length;

	}

	/**
	 * Write array or object, automatically checks the class-id as well
	 * ids of 20 and above are BinarySerializable objects
	 */
	public final void writeObject(Object o, int tag) {
		if (writePos + 1 > limit)
			ensureCapacity(1);
		// The tag is written as-is, so it must be within 0 to 63 for readAny's masked comparison
		// to match.
		buffer[writePos++] = (byte) tag;

		//null check
		if (o == null) {
			if (writePos + 1 > limit)
				ensureCapacity(1);
			// A null body is just this 0 class-id byte; readAny returns null for it.
			buffer[writePos++] = 0; //0 is null type
			return;
		}

		//find class-id
		Class clazz = o.getClass();
		initRegistry();
		// Exact class first, then the container super-types, else the class is rejected.
		Integer tclass = classToId.get(clazz);
		if (tclass == null) {
			//find out in generic (super-class) way if this class is allowed
			for (Class roughClass : containerClasses)
				if (roughClass.isInstance(o)) //does 'o' have roughClass in its inheritance tree
				{
					tclass = classToId.get(roughClass);
					break;
				}

			//class is not whitelisted
			if (tclass == null)
				throw new RuntimeException("Class " + clazz + " is not registered with BinarySerializer!");
		}

		// Below 20 is encoded here; 20 and up is delegated to the object.
		if (tclass < 20) //stock class-id (Integer .. List .. etc.)
		{

			//write type-id
			if (writePos + 1 > limit)
				ensureCapacity(1);
			buffer[writePos++] = (byte) (int) tclass;

			switch (tclass) {
				case 1: //Integer
					// For the Integer 5 under tag 1 the bytes are 01, 01, C1, 00 00 00 05; readAny
					// reads tag and class id, then readInt(1) checks C1 masked to 1.
					writeInt((Integer) o, tclass);
					break;
				case 2: //Float
					writeFloat((Float) o, tclass);
					break;
				case 3: //Long
					// A Long ends up as tag, 3, 3, 3 and eight bytes: the class-id byte here, then
					// writeLong's own tag and type byte.
					writeLong((Long) o, tclass);
					break;
				case 4: //Double
					writeDouble((Double) o, tclass);
					break;
				case 5: //String
					writeString((String) o, tclass);
					break;
				case 6: //Boolean
					writeBoolean((Boolean) o, tclass);
					break;
				case 7: //AbstractList
				case 8: //ArrayList<BinarySerializable>
				{

					List list = (List) o;

					int len = list.size();
					if (writePos + 2 > limit)
						ensureCapacity(2);
					// The count occupies two bytes, so counts from 0 to 65535 are represented.
					buffer[writePos++] = (byte) (len >>> 8);
					buffer[writePos++] = (byte) (len);

					for (Object t : list)
					{
						// Elements recurse through writeObject, so nested lists, maps and
						// registered objects are allowed.
						writeObject(t, 12); //12 is tag for in-list elements
					}
				}
				break;
				case 9: //ByteArray, treat this is a [full-object]
					// Class id 9 is already written; only a four-byte length and the raw bytes
					// follow.
					int length = ((byte[]) o).length;
					if (writePos + (4 + length) > limit)
						ensureCapacity(4 + length);
					writeRawInt(length);
					System.arraycopy(((byte[]) o), 0, buffer, writePos, length);
					writePos += length;
					break;
				case 15: //IntArray
				{
					int len = ((int[]) o).length;
					// Four bytes for the count plus four per element, reserved once so the
					// writeRawInt loop never overflows.
					int spaceReq = 4 + (len << 2);
					if (writePos + spaceReq > limit)
						ensureCapacity(spaceReq);
					writeRawInt(len);
					for (int i : (int[]) o)
						writeRawInt(i);
				}
				break;
				case 11: //HashMap<String, Object>
				case 10: //Map<String, Object>
				{

					Map map = (Map) o;

					// Counted and written like a list, but each entry is a string key under tag 13
					// and a value under tag 14.
					int len = map.keySet().size();
					if (writePos + 2 > limit)
						ensureCapacity(2);
					buffer[writePos++] = (byte) (len >>> 8);
					buffer[writePos++] = (byte) (len);

					for (Object key : map.keySet()) {
						Object val = map.get(key);
						// Keys are cast to String, so a map with other key types throws
						// ClassCastException.
						writeString((String) key, 13); //13 as id, HashMap<String, Object> key
						writeObject(val, 14); //14 as id, HashMap<String, Object> value
					}
				}

				break;

				default:
					throw new RuntimeException("Unsupported stock class-id " + tclass);
			}
		} else //we are writing a fully-qualified object
		{
			//write type-id
			if (writePos + 1 > limit)
				ensureCapacity(1);
			buffer[writePos++] = (byte) (int) tclass;

			//This is final level object, save data in its saveAsBinary implementation
			BinarySerializable bso = ((BinarySerializable) o);
			// The object writes its own fields; the matching loadFromBinary must read them in the
			// same order and with the same tags.
			bso.saveAsBinary(this);
		}
	}


	/**
	 * Read a tag and a single signed byte
	 */
	public final int readByte(int tag) {
		// Reads what writeTaggedInt wrote, returning the signed byte.
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		return buffer[readPos++];
	}

	/**
	 * Read boolean
	 */
	public final boolean readBoolean(int tag) {
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		int ret = buffer[readPos++];
		return (ret == 0) ? false : true;
	}


	/**
	 * Read an *optional* integer; returns defaultValue when it is absent or does not match
	 */
	public final int readIntOrDefault(int expectedTag, int defaultValue) {
		// Any RuntimeException, including reading past the array, rewinds readPos to where it
		// stood, so a missing or different field leaves the stream untouched.
		if (hasMore()) {
			int startPos = readPos;
			try {
				return readInt(expectedTag);
			} catch (RuntimeException e) {
				readPos = startPos;
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * Read int32
	 */
	public final int readInt(int tag) {
		int tag0 = buffer[readPos++] & 0xFF;
		// If the masked tag is 63, the next byte is consumed and its low six bits are compared
		// instead; only this reader accepts that form.
		if ((tag0 & 63) != tag && ((tag0 & 63) != 63 || (buffer[readPos++] & 63) != tag)) //tag 63 means the real tag follows in the next byte
			throwIdMismatch(tag, tag0);
		int ret = ((buffer[readPos++] & 0xFF)) << 24 | ((buffer[readPos++] & 0xFF)) << 16 | ((buffer[readPos++] & 0xFF)) << 8 | ((buffer[readPos++] & 0xFF));
		return ret;
	}

	/**
	 * Read float (tag + 4bytes)
	 */
	public final float readFloat(int tag) {
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		float ret = Float.intBitsToFloat(((buffer[readPos++] & 0xFF)) << 24 | ((buffer[readPos++] & 0xFF)) << 16 | ((buffer[readPos++] & 0xFF)) << 8 | ((buffer[readPos++] & 0xFF)));
		return ret;
	}


	/**
	 * Read double (tag + td_long + 8bytes)
	 */
	public final double readDouble(int tag) {
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		int tag1 = buffer[readPos++] & 0xFF;
		if (tag1 != 4) //4 == td_double
			throwClassMismatch(4, buffer[readPos - 1]);
		long ret = ((long) (buffer[readPos++] & 0xFF)) << 56 | ((long) (buffer[readPos++] & 0xFF)) << 48 | ((long) (buffer[readPos++] & 0xFF)) << 40 | ((long) (buffer[readPos++] & 0xFF)) << 32 | ((long) (buffer[readPos++] & 0xFF)) << 24 | ((long) (buffer[readPos++] & 0xFF)) << 16 | ((long) (buffer[readPos++] & 0xFF)) << 8 | ((long) (buffer[readPos++] & 0xFF));
		return Double.longBitsToDouble(ret);
	}

	/**
	 * Read [tag, td_array, int32 length, int32 items...]
	 */
	public final List<Integer> readIntList(int tag) {
		// Expects an int[] (class id 15) or null; any other type there causes a
		// ClassCastException.
		int[] res = (int[]) readObject(tag, null);
		if (res != null) {
			List<Integer> list = new ArrayList<Integer>();
			for (int i : res)
				list.add(i);
			return list;
		} else
			return null;
	}

	/**
	 * Reads things in the form of [classId, data0[0] ... data0[lengthArray.. ]]
	 */
	public final <T> T readObject(int tag, Object target) {
		return (T) readAny(tag, target);
	}

	private Object readAny(int tag, Object target) {
		// Each read checks the tag first, so fields must be read in the order and with the tags
		// they were written.
		int tag0 = buffer[readPos++] & 0xFF;
		if ((tag0 & 63) != tag)
			throwIdMismatch(tag, tag0);
		// Read unsigned, so class ids 20 to 255 reach the registry lookup below.
		int tclass = buffer[readPos++] & 0xFF;

		if (tclass < 20) //READ NON-EXCLUSIVE STOCK_CLASS
		{
			switch (tclass) {
				case 0: //null type
					return null;
				case 1: //Integer
					return readInt(1);
				case 2: //Float
					return readFloat(2);
				case 3: //Long
					return readLong(3);
				case 4: //Double
					return readDouble(4);
				case 5: //String
					return readString(5);
				case 6: //Boolean
					return readBoolean(6);
				case 7: //AbstractList (turned into)--> ArrayList<BinarySerializable>
				case 8: //ArrayList<BinarySerializable>
				{
					List list = new ArrayList();

					// The element count is the two-byte value written by writeObject.
					int len = ((buffer[readPos++] & 0xFF)) << 8 | ((buffer[readPos++] & 0xFF));

					while (len-- > 0)
						list.add(readObject(12, null)); //uses tag 12 for in-list elements
					return list; //ArrayList<BinarySerializable>
				}
				case 9: //ByteArray
					// readRawLength rejects a negative length or one longer than the bytes left
					// before limit.
					byte[] bytes = new byte[readRawLength(1)];
					System.arraycopy(buffer, readPos, bytes, 0, bytes.length);
					readPos += bytes.length;
					return bytes;
				case 15: //IntArray
					int[] res = new int[readRawLength(4)];
					for (int i = 0; i != res.length; i++)
						res[i] = readRawInt();
					return res;
				case 10: //Map<String, Object>
				case 11: //HashMap<String, Object>, read back as a HashMap
				{
					// Any Map kind is read back as a HashMap with String keys.
					Map map = new HashMap();

					int len = ((buffer[readPos++] & 0xFF)) << 8 | ((buffer[readPos++] & 0xFF));

					while (len-- > 0) {
						String key = readString(13); //13 is used for HashMap<String, Object> key
						map.put(key, readObject(14, null)); //14 used for HashMap<String, Object> value
					}
					return map;
				}
				default:
					// Unlisted ids below 20 (such as 12, 13, 14 or 16 to 19) return null after
					// consuming only the tag and class-id bytes.
					return null;
			}
		} else //READ EXCLUSIVE OBJECT
		{
			Object obj;
			// Ids not registered in this process cannot be read, so reader and writer must
			// register the same ids.
			Class clazz = idToClass.get(tclass);
			if (clazz == null)
				throw new RuntimeException("Class for id = " + tclass + " not found, or it was not registered");
			else {
				try {
					// With no target the class needs an accessible no-argument constructor; with
					// one, the given object is filled in place.
					if (target == null)
						obj = (BinarySerializable) clazz.newInstance();
					else
						obj = (BinarySerializable) target;
					((BinarySerializable) obj).loadFromBinary(this); //id isn't important because it is whatever happens to be in the binary serialiser next
					return obj;
				} catch (RuntimeException e) {
					throw e;
				} catch (Throwable exp) {
					// Checked failures from instantiation or loading are wrapped unchecked,
					// keeping the original stack trace; runtime ones are rethrown as-is.
					RuntimeException newExp = new RuntimeException(exp);
					newExp.setStackTrace(exp.getStackTrace());
					throw newExp;
				}
			}
		}
	}

	/**
	 * Returns the tag of the next element without consuming it, or 0 at the end
	 */
	public final int peekTagId() {
		// Tag 0 is also valid, as copyTo uses it, so a 0 result alone does not mean the end was
		// reached.
		if (hasMore())
			return (buffer[readPos] & 0xFF) & 63;
		else
			return 0;
	}


	private static void throwIdMismatch(int exp, int act) {
		throw new RuntimeException("Element id mismatch: loaded " + (act & 63) + ", while expecting " + exp);
	}

	/**
	 * Compares against the end of the backing array rather than limit.
	 */
	private boolean hasMore() {
		if (readPos < buffer.length)
			return true;
		else
			return false;
	}

	private int readRawInt() {
		return ((buffer[readPos++] & 0xFF)) << 24 | ((buffer[readPos++] & 0xFF)) << 16 | ((buffer[readPos++] & 0xFF)) << 8 | ((buffer[readPos++] & 0xFF));
	}

	private int readRawLength(int elementSize) {
		int length = readRawInt();
		// With elementSize 4 and 10 bytes left, at most 2 elements fit, so a length of 3 throws.
		if (length < 0 || length > (limit - readPos) / elementSize)
			throw new RuntimeException("Array length " + length + " exceeds remaining data");
		return length;
	}

	private void writeRawInt(int integer) {
		// Big-endian, matching readRawInt; the caller must have reserved the four bytes.
		buffer[writePos++] = (byte) (integer >>> 24);
		buffer[writePos++] = (byte) (integer >>> 16);
		buffer[writePos++] = (byte) (integer >>> 8);
		buffer[writePos++] = (byte) (integer);
	}


	private static void throwClassMismatch(int exp, int act) {
		throw new RuntimeException("Class id mismatch: loaded " + act + ", while expecting " + exp);
	}

	private void ensureCapacity(int extraCapacity) {
		// The first allocation is at least 64 bytes; later growth doubles length plus request, so
		// a 64-byte buffer asked for 10 more grows to 148. Only the first writePos bytes are
		// carried over.
		if (buffer == null)
			buffer = new byte[Math.max(extraCapacity << 1, 64)];
		else {
			byte[] temp = new byte[(buffer.length + extraCapacity) << 1];
			System.arraycopy(buffer, 0, temp, 0, writePos);
			buffer = temp;
		}
		limit = buffer.length;
	}
}
