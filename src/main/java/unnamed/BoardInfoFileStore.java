package unnamed;

import java.util.Map;

/**
 * Keeps board information blobs in the file ac_boardinfos.db.
 */
public final class BoardInfoFileStore
implements Storage {
   private FileStore files;

   public BoardInfoFileStore(FileStore files) {
      this.files = files;
   }

   @Override
   public final Map<String, byte[]> load() {
      // A store that is missing is created empty, so the null branch is reached only if
      // loadOrCreate returns null.
      DataBlobStore blobs = (DataBlobStore)StoreUtils.loadOrCreate(this.files, "ac_boardinfos.db", DataBlobStore.class);
      return blobs == null ? null : blobs.blobs;
   }

   @Override
   public final void save(Map<String, byte[]> items) {
      DataBlobStore blobs = new DataBlobStore();
      // The whole stored map is replaced; nothing is merged with what is on disk.
      blobs.replaceAll(items);
      BinarySerializer.writeToStore(blobs, 1, this.files, "ac_boardinfos.db");
   }
}
