/*
 * Hosts a device event list, optionally beside a configuration preview in a split pane. The
 * divider position is read from the user setting "cfgsp_div_ofs", 700 by default, and
 * DivOffsetListener writes it back when the divider moves.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.List;

public final class DeviceConfigPanel extends Container2 {
    private DeviceEventsView eventsPanel;
    /**
     * toolsBox and divider stay null unless toolsEnabled is true, so DevEventListPanel checks
     * toolsEnabled before it uses toolsBox.
     */
    ConfigPreviewPanel toolsBox;
    SplitPane divider;

    boolean toolsEnabled;

    public DeviceConfigPanel(AbstractServerModel model, List<Node> nodes, boolean toolsEnabled) {
        setLayout(new FirstChildLayout());
        this.toolsEnabled = toolsEnabled;
        eventsPanel = new DevEventListPanel(this, null, model, nodes, 2, 0, 4095, false, true, false, "dp_evts");
        eventsPanel.setFullWidth(true);
        eventsPanel.setImagePath("artwork/ubntnew_header_w_tools_box_9.png");
        if(toolsEnabled) {
            toolsBox = new ConfigPreviewPanel(model);
            toolsBox.backupLabel = "cfgspp_";
            divider = new SplitPane(2);
            divider.setDirection(1);
            divider.setPosition(model.getUserSettingOr("cfgsp_div_ofs", 700));
            divider.add(eventsPanel);
            divider.add(toolsBox);
            add(divider);
            divider.addChangeListener(new DivOffsetListener(this));
        } else {
            add(eventsPanel);
        }
    }
}
