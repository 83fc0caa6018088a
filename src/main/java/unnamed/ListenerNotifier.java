/*
 * Runnable posted by refreshGroups that calls each registered callback with a new ActionEvent2
 * whose source is the tracker.
 */
package unnamed;

final class ListenerNotifier implements Runnable
{
    private GroupsTracker owner;

    ListenerNotifier(GroupsTracker tracker)
    {
        this.owner = tracker;
    }

    @Override
    public final void run()
    {
        if(owner.callbacks != null)
        {
            for(ActionListener2 listener : owner.callbacks)
            {
                listener.onAction(new ActionEvent2(owner));
            }
        }
    }
}
