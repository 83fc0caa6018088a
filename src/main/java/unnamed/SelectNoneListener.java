package unnamed;

/**
 * Listener for unselect button press event
 */
final class SelectNoneListener implements ActionListener2 {
    private Container2 list;

    SelectNoneListener(ChannelListDialog dialog, Container2 list) {
        this.list = list;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        // The container also holds empty padding blocks, so only checkboxes are changed.
        for (Object w : list.getChildren()) {
            // Only applicable to the Checkboxes
            if (w instanceof CheckBox) {
                CheckBox cb = (CheckBox) w;
                cb.setChecked(false);
            }
        }
    }
}
