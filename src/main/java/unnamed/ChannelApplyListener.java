/*
 * Collects the value of every checked box in the channel dialog, sorts the values, joins them as
 * CSV and writes the result into the channel property through the editor, then closes the dialog.
 * A single-device editor gets an error message instead, and nothing is written.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listener for apply button press event
 */
final class ChannelApplyListener implements ActionListener2 {
    private ChannelListDialog dialog;

    ChannelApplyListener(ChannelListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        ChannelListDialog dlg = dialog;
        if (dlg.settings.singleDevice) {
            Dialog.showErrorMessage("Panel is not editable", dlg);
            return;
        }
        List<String> channels = new ArrayList<String>();
        for (String ch : dlg.checkBoxes.keySet()) {
            CheckBox cb = dlg.checkBoxes.get(ch);
            if (cb.isChecked()) {
                channels.add(ch);
            }
        }

        // Sorting makes the stored value independent of HashMap key order; it is a string sort, so
        // checked values 36, 149 and 40 are saved as 149, 36, 40.
        Collections.sort(channels);
        String val = DeviceConfigHelper.joinCsv(channels);

        dlg.settings.setFieldValue(dlg.channels, val, dlg.callback);
        dlg.close();
    }
}
