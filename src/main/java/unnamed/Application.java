package unnamed;

/**
 * Entry point of the application, with access to every store.
 */
public interface Application {
   /**
    * Starts the application.
    */
   public void start();

   public void stop();

   /**
    * Sets up the services that the getters return.
    */
   public void initServices();

   public void reset();

   public StorageBackend getPrimaryStore();

   public TimeSeriesSink getSecondaryStore();

   public RecordStore getSettings();

   public FileStore getFileStore();

   public EntryStore getSegmentStore();

   public SegmentStorage getSegmentStorage();

   public FieldStore getFieldStore();

   public Storage getStorage();

   public RegDomainStore2 getRegDomainStore();

   public ConfigBackupStore2 getBackupStore();

   public BaseSettingsStore getNodes();

   public NodeRegistry getNodeRegistry();

   public TaskSegmentIterator getMonitors();

   public AlertHolder getChannels();

   public ItemBacklog getBacklog();

   /**
    * Shuts down the application.
    */
   public void shutdown();
}
