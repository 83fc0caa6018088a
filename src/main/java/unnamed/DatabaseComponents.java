package unnamed;

/**
 * Holds the stats tracker and the event store created for a client session.
 */
public final class DatabaseComponents implements ServiceLocator
{
    /**
     * The session that both components are built with.
     */
    private ClientSession context;
    private MemoryStatsTracker storage;
    private LiveEventStore index;
    
    public DatabaseComponents(ClientSession session)
    {
        context = session;
    }
 
    /**
     * Creates the stats tracker and the event store and calls stop() on
     * each of them.
     */
    @Override
    public final void init()
    {
        storage = new MemoryStatsTracker(context);
        // stop() is called through the class, not on the storage instance just created.
        MemoryStatsTracker.stop();
        
        index = new LiveEventStore(context);
        // Each component is stopped right after it is created.
        index.stop();
    }

    /**
     * Return the store component created in {@link #init()}.
     *
     * @return the stats tracker
     */
    @Override
    public final VersionedListener getStore()
    {
        return storage;
    }

    /**
     * Return the index component created in {@link #init()}.
     *
     * @return the event store
     */
    @Override
    public final TimeDivBridge getIndex()
    {
        return index;
    }
}
