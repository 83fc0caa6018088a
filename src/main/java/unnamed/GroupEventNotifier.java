package unnamed;

/**
 * Hands each child event of a PropertyGroup to a listener, in the group's order.
 */
final class GroupEventNotifier implements ListenerCallback {
    private PropertyGroup group;

    GroupEventNotifier(PropertyGroup group) {
        this.group = group;
    }

    @Override
    public final void notifyListener(TreeEventListener listener) {
        for (TreeListener child : group.children) {
            listener.onTreeEvent(child);
        }
    }
}
