/*
 * Used by fireTreeEvent after afterEvent for remote listeners only; it passes the stored
 * TreeListener to each through onTreeEvent.
 */
package unnamed;

final class PostTreeEventNotifier implements ListenerCallback {
    private TreeListener context;

    PostTreeEventNotifier(NodeTree tree, TreeListener listener) {
        context = listener;
    }

    @Override
    public final void notifyListener(TreeEventListener listener) {
        listener.onTreeEvent(context);
    }
}
