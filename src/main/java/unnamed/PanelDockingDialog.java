/*
 * Lets the user reorder the device panel's sections and choose which are shown, working on a list
 * parsed from the 'devp_s' user setting. initStyle parses the stored spec once. After that, each
 * checkbox toggle and each Up or Down press changes the shared panels list in place and calls
 * rebuildRows, which recreates every row. Nothing is stored until Apply: applyPanels rejects a
 * layout with no shown panel, recomputes the posX weights, encodes the list back under the same
 * key and closes the dialog.
 */
package unnamed;

import java.util.List;

/** Dialog to reorder and toggle which panels are shown */
public final class PanelDockingDialog extends Dialog {
    List<InputEventState> panels;   // Panel entries in display order
    /**
     * Read from the stored spec in initStyle and passed back unchanged to encodeSpec on apply.
     */
    boolean stacked;

    public PanelDockingDialog() {
        super("Panel Docking Settings");
    }

    @Override
    protected final void initStyle() {
        super.initStyle();

        // Parse current panel layout from property
        String stored = MainController.getInstance().getUserSettingOr("devp_s", "t|s-h-0.5-0.5|c-h-0.3-0.5");
        stacked = DevicePanel.isDeviceSpec(stored);
        panels = DevicePanel.parseSpec(stored);
        panels = DevicePanel.ensureAllSections(panels);

        rebuildRows();
    }

    /** Rebuilds all rows from current panel state */
    final void rebuildRows() {
        // Every row is discarded and recreated, so any change to panels or to their handled flags
        // must be followed by a call to this method to appear on screen.
        disposeChildren();
        addImagePair(new Insets2(5), new Insets2(5, 10, 5, 10));
        applyNoMarginSkin();

        // Header row
        GridBagProps lbl = addLabel("No.");
        lbl.newRow = true;
        lbl.anchor = 2;
        lbl = addLabel("Shown");
        lbl.anchor = 2;
        lbl = addLabel("Panel");
        lbl.anchor = 2;
        lbl = addLabel("Move");
        lbl.anchor = 2;
        GridBagProps sep = addWithResult(new DividerLine());
        sep.newRow = true;
        sep.spanX = 4;
        sep.fill = 1;

        // One row per panel (shown and hidden)
        int idx = 1;
        for (InputEventState f : panels) {
            GridBagProps num = addLabel(idx + ".");
            num.newRow = true;
            num.anchor = 2;

            // Show/hide checkbox
            CheckBox vis = new CheckBox("", f.handled);
            num = addWithResult(vis);
            num.anchor = 2;

            final InputEventState panel = f;
            vis.addChangeListener(new PanelVisibilityListener(this, panel, vis));

            // Panel name label
            TextBlock lb = new TextBlock(DevicePanel.sectionTitle(panel.character));
            lb.setFontSize(3);
            GridBagProps nameCell = addWithResult(lb);
            nameCell.anchor = 2;

            // Move up/down buttons
            ChildGroup btns = new ChildGroup(5,
                    new Button2("Up", new MoveUpListener(this, panel)),
                    new Button2("Down", new MoveDownListener(this, panel)));
            GridBagProps btnRow = addWithResult(btns);
            btnRow.anchor = 2;
            // Rows are numbered from 1 in list order, so the numbers follow each move.
            idx++;
        }

        // Buttons
        SegmentedButtonBar bb = new SegmentedButtonBar();
        GridBagProps bcell = addWithResult(bb);
        bcell.newRow = true;
        bcell.spanX = 4;
        bcell.fill = 1;
        bb.addButton("Apply", new ApplyListener2(this));
        bb.addButton("Cancel", 50);

        invalidate();
    }

    @Override
    public final Dialog show(Widget ed) {
        return super.showAt(ed, 420, 380);
    }

    /** Moves a panel up or down in the list */
    static void moveEntry(PanelDockingDialog dlg, InputEventState entry, boolean up) {
        // The target index is computed on the full list, then the entry is removed and reinserted
        // there; in [A,B,C], moving A up gives index 2 and [B,C,A], and moving B down gives
        // [A,C,B].
        int idx = dlg.panels.indexOf(entry);
        if (up) {
            if (idx == 0) idx = dlg.panels.size() - 1; else idx -= 1; // Wrap around
        } else {
            if (idx == dlg.panels.size() - 1) idx = 0; else idx += 1; // Wrap around
        }
        dlg.panels.remove(entry);
        dlg.panels.add(idx, entry);
        dlg.rebuildRows();
    }

    /** Saves the current panel state to the application property */
    static void applyPanels(PanelDockingDialog dlg) {
        int shown = 0;
        for (InputEventState f : dlg.panels) {
            if (f.handled) shown++;
        }
        // With no panel shown, an error appears and the dialog stays open with nothing stored.
        if (shown == 0) {
            Dialog.showMessageWithCallback("Please, select at least one panel to be shown", "Error", dlg, null);
        } else {
            // Update weights
            float w = 1;
            // Each shown panel gets 1/shown. If the list's last entry is shown, it takes the
            // remaining w instead, so three shown panels get 0.333, 0.333 and 1 - 2 * 0.333, which
            // absorbs float rounding. Hidden panels keep their old posX.
            float step = 1f / shown;
            for (InputEventState f : dlg.panels) {
                if (f.handled) {
                    if (f == dlg.panels.get(dlg.panels.size() - 1)) {
                        f.posX = w;
                    } else {
                        f.posX = step;
                    }
                    w -= step;
                }
            }
            // Stored under the same 'devp_s' key that initStyle reads; the device panel is then
            // refreshed before the dialog closes.
            String spec = DevicePanel.encodeSpec(dlg.panels, dlg.stacked);
            MainController.getInstance().setUserProperty("devp_s", spec);
            MainController.getInstance().scheduleUpdate();
            MainController.getInstance().refreshDevicePanel();
            dlg.close();
        }
    }
}
