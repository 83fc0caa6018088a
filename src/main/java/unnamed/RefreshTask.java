/*
 * Runnable posted by evaluateRules that calls the tracker's refreshGroups when run.
 */
package unnamed;

final class RefreshTask implements Runnable
{
    private GroupsTracker owner;

    RefreshTask(GroupsTracker tracker)
    {
        this.owner = tracker;
    }

    @Override
    public final void run()
    {
        owner.refreshGroups();
    }
}
