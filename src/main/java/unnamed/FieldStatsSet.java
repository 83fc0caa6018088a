/*
 * Groups the FieldStats of one scale by field id, left as raw bytes until first access. decode
 * parses the slice lazily; onResult writes it back, copying the original bytes unchanged if
 * nothing was decoded. getOrCreateField and linkParent point each field at the same id in parent
 * through upperLayerStats, which FieldStats.update relies on.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class FieldStatsSet implements ResultListener2 {

	public ScaleInfo scale;
	public Map<Integer, FieldStats> fields = null;
	public int offset;
	public int length;
	public byte[] data;
	public FieldStatsSet parent;

	public FieldStatsSet(byte[] payload, int offset, int length) {
		this.data = payload;
		this.offset = offset;
		this.length = length;
	}

	public FieldStatsSet() {
	}

	public final void closeFields() {
		if (fields == null)
			return;

		for (Integer id : fields.keySet()) {
			FieldStats fs = this.fields.get(id);
			fs.flush();
		}
	}

	/**
	 * Decodes both sets if needed; a field id the parent lacks gets a null upperLayerStats.
	 */
	public final void linkParent() {
		if (this.fields == null)
			decode();

		if (this.parent.fields == null)
			this.parent.decode();

		for (Integer fid : this.fields.keySet()) {
			FieldStats lfs = this.fields.get(fid);
			FieldStats fs = this.parent.fields.get(fid);
			lfs.upperLayerStats = fs;
		}
	}

	public final void createFieldMap() {
		this.fields = new HashMap<Integer, FieldStats>();
	}

	public final FieldStats getField(int fieldId) {
		if (fields == null)
			decode();

		return fields.get(fieldId);
	}

	/**
	 * Creating a field here also creates it up the parent chain, so every level holds the same
	 * ids.
	 */
	public FieldStats getOrCreateField(int fieldId) {
		if (fields == null)
			decode();

		FieldStats field = fields.get(fieldId);
		if (field == null) {
			field = newField(fieldId, scale);
			fields.put(fieldId, field);
		}
		if (field.upperLayerStats == null && parent != null)
			field.upperLayerStats = parent.getOrCreateField(fieldId);
		return field;
	}

	/**
	 * A leading byte of 0 means the fields follow inline; 1 means they are gzipped into a separate
	 * buffer first, which decode undoes.
	 */
	@Override
	public final void onResult(ByteBuffer2 b, boolean isLoaded) {
		if (fields == null) {
			b.writeRange(data, offset, length);
		} else {
			b.writeByte(isLoaded ? 0 : 1);

			ByteBuffer2 tb = isLoaded ? b : new ByteBuffer2();

			tb.writeShort(fields.size());
			for (Integer fid : fields.keySet()) {
				FieldStats fs = fields.get(fid);
				tb.writeShort(fid);
				fs.write(tb);
			}

			if (!isLoaded) {
				byte[] compressed = SharedUtils.gzipRange(tb.data, 0, tb.limit);
				b.writeBytes(compressed);
				Loggers2.statsTrackerLog
						.debug("######## ratio " + ((float) compressed.length) / tb.limit + " full " + tb.limit + " comp " + compressed.length);
			}
		}
	}

	/**
	 * Format: a flag byte whose bit 0 marks gzip, an unsigned-short count, then per field an
	 * unsigned-short id, an int length and that many bytes. Returns the end of this set's slice
	 * within data.
	 */
	public final int decode() {
		ByteBuffer2 b = new ByteBuffer2(data, offset);

		this.fields = new HashMap<Integer, FieldStats>();

		int bit = b.readWord(1);
		boolean isCompressed = (bit & 0x1) != 0;
		ByteBuffer2 tb = b;
		if (isCompressed) {
			byte[] tmp = SharedUtils.gunzipRange(this.data, offset + 1, this.length - 1);
			tb = new ByteBuffer2(tmp);
		}
		int count = tb.readUnsignedShort();
		for (int i = 0; i != count; ++i) {
			int fieldId = tb.readUnsignedShort();
			int length = tb.readInt();

			// The new field refers to the slice at the current position, so the skip below must
			// follow its creation.
			FieldStats fs = createField(fieldId, tb, length, this.scale);
			if (fs.field == null)
				throw new RuntimeException("Field with id " + fieldId + " not found in monitored fields of device");

			tb.skip(length);

			this.fields.put(fieldId, fs);
		}

		return offset + length;
	}

	/**
	 * Composite scales get SampledWordRecord instances, all others plain FieldStats; newField
	 * makes the same choice for empty fields.
	 */
	public FieldStats createField(int fieldId, ByteBuffer2 b, int length, ScaleInfo ds) {
		if (ds.composite)
			return new SampledWordRecord(fieldId, b.data, b.position, length, ds);
		else
			return new FieldStats(fieldId, b.data, b.position, length);
	}

	public FieldStats newField(int fieldId, ScaleInfo ds) {
		if (ds.composite)
			return new SampledWordRecord(TaggedFieldRegistry.getField(fieldId), ds);
		else
			return new FieldStats(TaggedFieldRegistry.getField(fieldId));
	}
}
