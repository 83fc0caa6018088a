/*
 * Column listener that turns list auto-scroll on or off to match the panel's list state, and
 * resets the scroll when it is turned off.
 */
package unnamed;

final class VisibilityListener extends NoOpListener {
    private TaskEditorPanel panel;
    
    VisibilityListener(TaskEditorPanel source) {
        panel = source;
    }
    
    @Override
    public final void onTouch(TableColumn column) {
        boolean enabled = panel.isListEnabled();
        panel.listPanel.setAutoScroll(enabled);
        if (!enabled) {
            panel.listPanel.resetScroll();
        }
    }
}
