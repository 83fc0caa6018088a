package unnamed;

final class SaveSettingAction implements ActionListener2 {
    private ConfigPreview owner;
    private Scroller setting;
    
    SaveSettingAction(ConfigPreview view, Scroller list) {
        owner = view;
        setting = list;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().putSetting(owner.backupLabel + "scl", setting.getOffset());
        MainController.getInstance().scheduleUpdate();
    }
}
