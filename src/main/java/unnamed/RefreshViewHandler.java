/*
 * Action listener that asks the owning MainController2 to refresh its view each time it fires.
 */
package unnamed;

final class RefreshViewHandler implements ActionListener2 {
    
    private MainController2 owner;

    RefreshViewHandler(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 ev) {
        this.owner.refreshView();
    }
}
