package unnamed;

/**
 * Keeps regulatory domain data in ac_regdomains.db.
 */
public final class RegDomainFileStore
implements RegDomainStore2 {
   private FileStore files;

   public RegDomainFileStore(FileStore files) {
      this.files = files;
   }

   @Override
   public final RegDomainStore load() {
      // A missing file is created as a DataBlobStore, so the cast holds only when that type is a
      // RegDomainStore.
      return (RegDomainStore)StoreUtils.loadOrCreate(this.files, "ac_regdomains.db", DataBlobStore.class);
   }

   @Override
   public final void save(RegDomainStore items) {
      BinarySerializer.writeToStore(items, 1, this.files, "ac_regdomains.db");
   }
}
