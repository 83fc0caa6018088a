/*
 * Lays out the cleanup options form: four delete rows for statistics, events, tasks and alerts,
 * stacked vertically inside a titled etched box, with a compact-database checkbox beneath it.
 * Every option starts checked, and the three rows that take an age start at 365 days, the same as
 * the CleanupParams defaults. The row panels and the checkbox are kept as fields, so their state
 * can still be read after construction.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

final class CleanupPanel extends JPanel {

    DeleteOptionPanel statsPanel;
    DeleteOptionPanel eventsPanel;
    DeleteOptionPanel tasksPanel;
    DeleteOptionPanel alertsPanel;
    JCheckBox         compactDbCheckBox;

    CleanupPanel(int k) {
        statsPanel = new DeleteOptionPanel(DbCleanerMessages.getMessage("delete_stats_action_description"));
        eventsPanel = new DeleteOptionPanel(DbCleanerMessages.getMessage("delete_events_action_description"));
        tasksPanel = new DeleteOptionPanel(DbCleanerMessages.getMessage("delete_tasks_action_description"));
        alertsPanel = new DeleteOptionPanel(DbCleanerMessages.getMessage("delete_alerts_action_description"));
        compactDbCheckBox = new JCheckBox(DbCleanerMessages.getMessage("compact_db_action_description"));

        setLayout(new GridBagLayout());

        statsPanel.setChecked(true);
        statsPanel.setDays(365);
        statsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        eventsPanel.setChecked(true);
        eventsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        eventsPanel.setDays(365);

        tasksPanel.setChecked(true);
        tasksPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        tasksPanel.setDays(365);

        alertsPanel.setChecked(true);
        alertsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The alerts row hides its spinner and days label, since alert deletion uses no age
        // cutoff.
        alertsPanel.hideComponent("spinner", false);

        JPanel checkboxPanel = new JPanel();
        checkboxPanel.setLayout(new BoxLayout(checkboxPanel, BoxLayout.Y_AXIS));
        checkboxPanel.add(statsPanel);
        checkboxPanel.add(eventsPanel);
        checkboxPanel.add(tasksPanel);
        checkboxPanel.add(alertsPanel);
        Border marginBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        Border lineBorder = BorderFactory.createEtchedBorder();
        TitledBorder titledBorder = new TitledBorder(lineBorder);
        titledBorder.setTitle(DbCleanerMessages.getMessage("remove"));
        // The compound border draws the titled etched line outside and a 10-pixel empty margin
        // inside it, which pads the rows away from the frame.
        checkboxPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, marginBorder));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Both grid cells sit in column 1 with a WEST anchor, so the option box and the checkbox
        // below it line up on their left edges.
        gbc.anchor = GridBagConstraints.WEST;
        add(checkboxPanel, gbc);


        compactDbCheckBox.setSelected(true);
        compactDbCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        GridBagConstraints gbcCompactdb = new GridBagConstraints();
        gbcCompactdb.gridx = 1;
        gbcCompactdb.gridy = 1;
        // The 18-pixel left inset indents the checkbox past the box edge, and the 8-pixel top
        // inset separates it from the box above.
        gbcCompactdb.insets.left = 18;
        gbcCompactdb.insets.top = 8;
        gbcCompactdb.anchor = GridBagConstraints.WEST;
        add(compactDbCheckBox, gbcCompactdb);

    }
}
