package unnamed;

/**
 * Creates and holds the per-host stores and services.
 */
public final class AppServices implements Application
{
    private AirControlServer context;
    private String name;
    private StatsDbSync deviceService;
    private EventsDatabase sensorService;
    private RecordStoreImpl configService;
    private FileStore pathHolder;
    private SegmentStore2 cacheManager;
    private FieldFileStore clientHolder;
    private BoardInfoFileStore paramStore;
    private RegDomainFileStore cacheStore;
    private ConfigBackupStore accessPoints;
    private NodeDatabase networkWatcher;
    private TaskLogStore hostStore;
    
    public AppServices(String hostKey, AirControlServer appContext)
    {
        context = appContext;
        name = hostKey;
    }

    /**
     * Create all per-host service objects.
     *
     * <p>The file store is created before the stores that are built on
     * top of it.</p>
     */
    @Override
    public final void start()
    {
        // Every store is keyed by the host name except the task log store, which takes the server
        // context.
        deviceService = new StatsDbSync(name, context);
        sensorService = new EventsDatabase(name, context);
        configService = new RecordStoreImpl(name);
        // The file store must be created before the three stores and the segment store that are
        // built on it.
        pathHolder = new FileStore(name);
        cacheManager = new SegmentStore2(pathHolder);
        
        clientHolder = new FieldFileStore(pathHolder);
        paramStore = new BoardInfoFileStore(pathHolder);
        cacheStore = new RegDomainFileStore(pathHolder);
        accessPoints = new ConfigBackupStore(name);
        
        networkWatcher = new NodeDatabase(name);
        hostStore = new TaskLogStore(context);
    }

    /**
     * Starts the device service, then the sensor service.
     */
    @Override
    public final void stop()
    {
        deviceService.start();
        sensorService.start();
    }

    @Override
    public final void initServices()
    {
    }

    /**
     * Calls stopAndFlush() and flush2() on the sensor and device services, closes
     * the node database and the backup store, then syncs the settings store
     * and closes its database.
     */
    @Override
    public final void reset()
    {
        sensorService.stopAndFlush();
        deviceService.stopAndFlush();
        
        sensorService.flush2();
        deviceService.flush2();
        
        networkWatcher.syncAndClose();
        accessPoints.syncAndClose();
        
        // Syncs the settings before its database is closed; the reverse order would sync to a
        // closed database.
        configService.sync();
        configService.database.syncAndClose();
    }

    @Override
    public final StorageBackend getPrimaryStore()
    {
        return deviceService;
    }

    @Override
    public final TimeSeriesSink getSecondaryStore()
    {
        return sensorService;
    }

    @Override
    public final RecordStore getSettings()
    {
        return configService;
    }

    @Override
    public final FileStore getFileStore()
    {
        return pathHolder;
    }

    @Override
    public final EntryStore getSegmentStore()
    {
        return cacheManager;
    }

    @Override
    public final FieldStore getFieldStore()
    {
        return clientHolder;
    }

    /**
     * Return the segment storage accessor.
     */
    @Override
    public final SegmentStorage getSegmentStorage()
    {
        return cacheManager;
    }

    /**
     * Return the board info store.
     *
     * @return the board info store created in {@link #start()}
     */
    @Override
    public final Storage getStorage()
    {
        return paramStore;
    }

    /**
     * Return the reg-domain store instance.
     *
     * @return the reg-domain store created in {@link #start()}
     */
    @Override
    public final RegDomainStore2 getRegDomainStore()
    {
        return cacheStore;
    }

    /**
     * Return the configuration backup store held by this instance.
     *
     * @return the configuration backup store instance
     */
    @Override
    public final ConfigBackupStore2 getBackupStore()
    {
        return accessPoints;
    }

    /**
     * Not implemented; always throws {@link UnsupportedOperationException}.
     *
     * @return never returns; always throws
     */
    @Override
    public final BaseSettingsStore getNodes()
    {
        throw new UnsupportedOperationException("getSettingsService() not implemented yet.");
    }

    /**
     * Not implemented; always throws {@link UnsupportedOperationException}.
     */
    @Override
    public final AlertHolder getChannels()
    {
        throw new UnsupportedOperationException("getAlertsService not implemented yet.");
    }

    /**
     * Return the network watcher instance.
     *
     * @return the NodeRegistry instance held by this component
     */
    @Override
    public final NodeRegistry getNodeRegistry()
    {
        return networkWatcher;
    }

    /**
     * Return the TaskLogStore used by this service holder.
     */
    @Override
    public final TaskSegmentIterator getMonitors()
    {
        return hostStore;
    }

    /**
     * Not implemented; always throws {@link UnsupportedOperationException}.
     */
    @Override
    public final void shutdown()
    {
        throw new UnsupportedOperationException("migrateData() not implemented yet.");
    }

    /**
     * Always returns null, so callers must handle a null backlog.
     */
    @Override
    public final ItemBacklog getBacklog()
    {
        return null;
    }
}
