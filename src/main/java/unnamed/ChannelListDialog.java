/*
 * Shows a scrollable grid of check boxes, six per row, one per choice of the scan-list channels
 * property, pre-checked from the edited property's current CSV value. The boxes are also kept in a
 * map from choice value to box. Select All and Select None walk the grid container, while Apply
 * reads the map, so both act on the same boxes. Everything is built in initStyle, so the map is
 * empty until that has run.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelListDialog extends Dialog {
    /**
     * Property whose CSV value is edited; Apply writes the joined selection back into it.
     */
    AgrProperty channels;
    private ConfigurationModel config;
    /**
     * Keyed by choice value, filled in initStyle and read by ChannelApplyListener.
     */
    Map<String, CheckBox> checkBoxes = new HashMap<>();
    ConfigEditor settings;
    TreeEditor callback;

    public ChannelListDialog(AgrProperty channels, ConfigurationModel config, ConfigEditor settings, TreeEditor callback) {
        super("Frequency List, MHz");
        this.channels = channels;
        this.config = config;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    protected final void initStyle() {
        super.initStyle();
        applyNoMarginSkin();

        // Get all choices for all channels
        AgrProperty choicesProp = config.findProperty("p_wireless.1.scan_list.channels");
        Container2 container = new Container2();
        container.addImagePair(new Insets2(10), new Insets2(1));
        String existingChannels = channels.getValue2();
        // When the property's state is 2, nothing starts checked; otherwise each box starts
        // checked if its value is in the existing CSV list.
        List<String> selected = (channels.getState() == 2 ? new ArrayList<String>() : DeviceConfigHelper.splitCsv(existingChannels));
        int numCols = 6;
        List<LVPair> entries = choicesProp.getChoices(false);
        int numEntries = entries.size();
        // Rounds up so that a partial last row is kept, e.g. 14 choices give ceil(14 / 6) = 3
        // rows.
        int numRows = (int) Math.ceil((float) numEntries / numCols);
        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                int idx = row * numCols + col;
                // Empty text blocks pad the last row so that every row has six cells.
                if (idx >= numEntries) {
                    container.addWithResult(new TextBlock(""));
                } else {
                    LVPair entry = entries.get(idx);
                    CheckBox cb = new CheckBox(entry.label, selected.contains(entry.value));
                    cb.setDisabled(settings.singleDevice);
                    checkBoxes.put(entry.value, cb);
                    // The first box of each later row starts a new grid row; every other box gets
                    // a right inset of 15.
                    if (col == 0 && row > 0) {
                        GridBagProps props = container.addWithResult(cb);
                        props.newRow = true;
                        props.fill = 1;
                    } else {
                        GridBagProps props = container.addWithResult(cb);
                        props.insetRight = 15;
                        props.fill = 1;
                    }
                }
            }
        }

        GridBagProps scroller = addWithResult(new Scroller(container));
        scroller.newRow = true;
        scroller.fill = 3;
        scroller.ipadX = 3;

        // Buttons
        SegmentedButtonBar bb = new SegmentedButtonBar();
        GridBagProps cell;
        cell = addWithResult(bb
                .addButton("Cancel", 50)
                .addButton("Select All", new SelectAllListener(this, container))
                .addButton("Select None", new SelectNoneListener(this, container))
                .addButton("Apply", new ChannelApplyListener(this)));
        cell.newRow = true;
        cell.spanX = 1;
        cell.fill = 1;
    }

    @Override
    public final Dialog show(Widget ed) {
        return super.showAt(ed, 650, 350);
    }
}
