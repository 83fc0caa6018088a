package unnamed;

final class ToggleListener implements ActionListener2 {
    private SingleDevDetailsPanel panel;

    ToggleListener(SingleDevDetailsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.applyEnabled(true);
    }
}
