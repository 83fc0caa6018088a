/*
 * Forwards every action to the search box's onFocusGained, ignoring the event itself.
 */
package unnamed;

final class ConfirmListener implements ActionListener2
{
    private SearchBox owner;

    ConfirmListener( SearchBox owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onAction( ActionEvent2 e )
    {
        this.owner.onFocusGained();
    }
}
