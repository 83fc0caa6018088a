/*
 * Breadcrumb click handler that reopens its entry's page through the control panel, with
 * transition 2 and the panel as constructor argument.
 */
package unnamed;

final class MenuItemHandler implements ActionListener2
{
    private MenuEntry entry;
    private ControlPanel2 controlPanel;

    MenuItemHandler(ControlPanel2 panel, MenuEntry entry)
    {
        this.controlPanel = panel;
        this.entry = entry;
    }

    @Override public final void onAction(ActionEvent2 cmd)
    {
        controlPanel.openPage(entry.pageClass, 2, controlPanel);
    }
}
