/*
 * Forwards a tab button click to the owning strip, which marks that tab selected.
 */
package unnamed;

final class TabClickListener implements ActionListener2 {
    private TabStrip owner;

    TabClickListener(TabStrip strip) {
        this.owner = strip;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.owner.selectTab((Button2) event.source);
    }
}
