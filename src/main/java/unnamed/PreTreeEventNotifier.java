/*
 * Used by fireTreeEvent after beforeEvent for local listeners only; it passes the stored
 * TreeListener to each through onTreeEvent.
 */
package unnamed;

final class PreTreeEventNotifier implements ListenerCallback {
    private TreeListener context;

    PreTreeEventNotifier(NodeTree tree, TreeListener listener) {
        context = listener;
    }

    @Override
    public final void notifyListener(TreeEventListener listener) {
        listener.onTreeEvent(context);
    }
}
