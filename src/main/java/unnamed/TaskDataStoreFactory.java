/*
 * Stats tracker that supplies a TaskDataStore as the table for each scale, passing scale, table
 * name, connection and SQL provider through unchanged.
 */
package unnamed;

public final class TaskDataStoreFactory extends StatsTracker2
{
    public TaskDataStoreFactory(AirControlServer appContext)
    {
        super(appContext);
    }

    @Override
    public final StatsTable<StatsSeries> createStore(ScaleInfo scale, String tableName, Database connection, SqlProvider sqlProvider)
    {
        return new TaskDataStore(scale, tableName, connection, sqlProvider);
    }
}
