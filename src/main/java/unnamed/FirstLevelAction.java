package unnamed;

final class FirstLevelAction implements ActionListener2 {

    private MainController controller;

    FirstLevelAction(MainController controller) {
        this.controller = controller;
    }

    /**
     * Toggles the flat view, stores it as lst_dco and schedules an update. Does nothing without a
     * list panel.
     */
    @Override
    public final void onAction(ActionEvent2 event) {
        if(controller.listPanel == null)
            return;
        ListPanel list = controller.listPanel;
        list.flatView = !list.flatView;
        list.rebuildList(false);
        MainController.getInstance().setUserProperty("lst_dco", Boolean.valueOf(list.flatView));
        MainController.getInstance().scheduleUpdate();
    }
}
