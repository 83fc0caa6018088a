package unnamed;

/**
 * Record with five numbered fields for binary serialization.
 */
public class SqlRecord
extends TreeListener {
   private int id;
   private String guid;
   private String key;
   private int crc;
   private byte[] data;

   @Override
   public void saveAsBinary(BinarySerializer serializer) {
      // Field numbers 1 to 5 must match loadFromBinary.
      serializer.writeInt(this.id, 1);
      serializer.writeString(this.guid, 2);
      serializer.writeString(this.key, 3);
      serializer.writeInt(this.crc, 4);
      serializer.writeObject(this.data, 5);
   }

   @Override
   public void loadFromBinary(BinarySerializer serializer) {
      this.id = serializer.readInt(1);
      this.guid = serializer.readString(2);
      this.key = serializer.readString(3);
      this.crc = serializer.readInt(4);
      this.data = (byte[])serializer.readObject(5, null);
   }
}
