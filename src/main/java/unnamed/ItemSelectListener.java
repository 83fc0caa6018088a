package unnamed;

/**
 * Selects in the table the item picked in the preview.
 */
final class ItemSelectListener implements ActionListener2 {
    private SingleDevDetailsPanel panel;

    ItemSelectListener(SingleDevDetailsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.table.selectOnly(event.source);
    }
}
