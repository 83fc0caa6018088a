/*
 * Action listener that saves the scroller's offset as a user property and then schedules an
 * update.
 */
package unnamed;

final class SaveSettingAction implements ActionListener2 {
    private ConfigEditor owner;
    private Scroller setting;
    
    SaveSettingAction(ConfigEditor view, Scroller list) {
        owner = view;
        setting = list;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        // The key is the editor's prefix followed by "scl", so a prefix of "cfg" stores under
        // "cfgscl".
        MainController.getInstance().setUserProperty(owner.cacheKeyPrefix + "scl", setting.getOffset());
        MainController.getInstance().scheduleUpdate();
    }
}
