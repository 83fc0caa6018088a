/*
 * Confirm handler for a PropertiesDialog: it commits the editor, chooses the hardware items to
 * report, stores them as the dialog's changed items, notifies change listeners and closes the
 * dialog.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.ArrayList;
import java.util.List;

final class HardwareListFilter implements ActionListener2 {

    private PropertiesDialog dialog;

    HardwareListFilter(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        PropertiesDialog dialog = this.dialog;

        // A failed commit leaves the dialog open and reports nothing.
        if (!dialog.editor.commit()) {
            return;
        }

        List<HardwareItem> chosenItems;
        // With exactly one edited item every editor hardware item is kept; with more, only items
        // whose id is in the editor's itemIds survive, so an empty itemIds yields an empty list.
        if (dialog.items.size() == 1) {
            chosenItems = dialog.editor.hardwareItems;
        } else {
            final DeviceEditPanel editPanel = dialog.editor;
            List<HardwareItem> filtered = new ArrayList<>();
            for (HardwareItem hardwareItem : editPanel.hardwareItems) {
                if (editPanel.itemIds.contains(hardwareItem.id)) {
                    filtered.add(hardwareItem);
                }
            }
            chosenItems = filtered;
        }

        dialog.changedItems = chosenItems;
        // Listeners are fired before close so they can read changedItems while the dialog still
        // exists.
        dialog.fireChange(new ActionEvent2(dialog));
        dialog.close();
    }
}
