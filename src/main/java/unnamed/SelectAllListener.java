package unnamed;

/**
 * Listener for select all button press event
 */
final class SelectAllListener implements ActionListener2 {
    private Container2 list;

    SelectAllListener(ChannelListDialog dialog, Container2 container) {
        this.list = container;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        // The container also holds empty padding blocks, so only checkboxes are changed.
        for (Object w : list.getChildren()) {
            // Only applicable to the Checkboxes
            if (w instanceof CheckBox) {
                CheckBox cb = (CheckBox) w;
                cb.setChecked(true);
            }
        }
    }
}
