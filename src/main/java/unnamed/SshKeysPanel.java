/*
 * Dialog that lists the authorized SSH keys stored in a configuration model's key settings and
 * lets the user enable, comment on, remove and add them. reloadKeys rebuilds the keys list from
 * each valid setting named in SshAuthKeySetting.keyNames. rebuildUi then discards the old children
 * and lays out one grid row per key, plus Add, Save and Cancel controls. KeyAddListener calls
 * these two methods in the same order after it adds a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SshKeysPanel extends Dialog {

    /**
     * Refilled by reloadKeys; rebuildUi reads it, so the keys must be reloaded before the layout
     * is rebuilt.
     */
    List<SshKey> keys;
    /**
     * May be null, in which case reloadKeys leaves the keys list empty.
     */
    ConfigurationModel accountStore;

    public SshKeysPanel(final ConfigurationModel accountStore) {
        super("SSH Authorized Keys");
        this.keys = new ArrayList<SshKey>();
        this.accountStore = accountStore;
    }

    @Override
    protected final void initStyle() {
        super.initStyle();
        applyNoMarginSkin();
        // The keys are loaded before the first layout because rebuildUi draws its rows from the
        // list.
        reloadKeys();
        rebuildUi();
    }

    final void reloadKeys() {
        this.keys.clear();
        if (this.accountStore != null) {
            for (String s : SshAuthKeySetting.keyNames) {
                final AgrProperty property = this.accountStore.findProperty(s);
                // Invalid settings are skipped, so the list can be shorter than keyNames.
                if (property.isValid()) {
                    final SshKey sshKey = new SshKey();
                    sshKey.account = property;
                    // Only a single value is parsed, in the status|type|comment|keyData order that
                    // SshKey.toLine writes; any other key keeps those fields null.
                    if (property.isSingle()) {
                        property.getValue2();
                        final List<String> tokenize = SshAuthKeySetting.tokenize(property.getValue2());
                        sshKey.status = tokenize.get(0);
                        sshKey.type = tokenize.get(1);
                        sshKey.comment = tokenize.get(2);
                        sshKey.keyData = tokenize.get(3);
                    }
                    // the key name is the last dot-separated part of the setting name
                    sshKey.name = s.substring(s.lastIndexOf(46) + 1);
                    this.keys.add(sshKey);
                }
            }
        }
    }

    final void rebuildUi() {
        // The previous layout is discarded so that calling this again after reloadKeys does not
        // duplicate rows.
        this.disposeChildren();
        final Scroller scroller = new Scroller();
        final Container2 container = new Container2();
        // A header row of five columns, followed by a divider that spans all five.
        container.addBox(5, 5);
        container.addLabel("Enabled").newRow = true;
        container.addLabel("Type");
        container.addLabel("Key").setOverridenWidth(150);
        container.addLabel("Comment").setOverridenWidth(310);
        container.addLabel("Action");
        final GridBagProps addWithResult = container.addWithResult(new DividerLine());
        addWithResult.fill = 1;
        addWithResult.newRow = true;
        addWithResult.spanX = 5;
        final Iterator<SshKey> iterator = this.keys.iterator();
        while (iterator.hasNext()) {
            final SshKey obj = iterator.next();
            final AgrProperty account = obj.account;
            // A setting whose value varies gets placeholder cells and no editors, but still gets a
            // Remove button.
            if (account.isVaries()) {
                container.addLabel("").newRow = true;
                container.addLabel("");
                container.addLabel("<< varies >>").anchor = 2;
                container.addLabel("");
            } else {
                obj.enabledBox = new CheckBox("", obj.status.equals("enabled"));
                obj.commentField = new TextField(obj.comment);
                obj.commentField.setWidth(300);
                container.addWithResult(obj.enabledBox).newRow = true;
                container.addLabel(obj.type);
                // Only the first 20 characters of the key data are shown, followed by an ellipsis.
                container.addLabel(obj.keyData.substring(0, 20) + "...").anchor = 2;
                container.addWithResult(obj.commentField).anchor = 2;
                // Each listener is built with both the panel and this row's key.
                obj.enabledBox.addChangeListener(new KeyEnabledListener(this, obj));
                obj.commentField.addChangeListener(new KeyCommentListener(this, obj));
            }
            container.addWithResult(new Button2("Remove", new KeyRemoveListener(this, obj))).anchor = 2;
        }
        // An empty label spanning four columns places the Add button in the Action column.
        final GridBagProps footerProps = container.addLabel("");
        footerProps.newRow = true;
        footerProps.spanX = 4;
        // Add is shown only while fewer keys exist than key names, which matches KeyAddListener's
        // need for a free name.
        if (this.keys.size() < SshAuthKeySetting.keyNames.length) {
            container.addWithResult(new Button2("Add", new KeyAddListener(this))).anchor = 2;
        }
        scroller.add(container);
        final GridBagProps addWithResult2 = this.addWithResult(scroller);
        addWithResult2.fill = 3;
        addWithResult2.ipadX = 3;
        final SegmentedButtonBar set2;
        final SegmentedButtonBar set = set2 = new SegmentedButtonBar();
        // Only Save gets an explicit listener here; Cancel is added through the bar's addButton.
        set2.add(new Button2("Save", new KeySaveListener(this)));
        set.addButton("Cancel", 50);
        final GridBagProps addWithResult3 = this.addWithResult(set);
        addWithResult3.newRow = true;
        addWithResult3.fill = 1;
        this.invalidate();
    }

    @Override
    public final Dialog showWithListener(final Widget widget, final ActionListener2 listener) {
        return super.showAtWithListener(widget, listener, 708, 400);
    }
}
