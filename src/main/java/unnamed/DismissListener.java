/*
 * Forwards every action to the search box's onCleared, ignoring the event itself.
 */
package unnamed;

final class DismissListener implements ActionListener2
{
    private SearchBox owner;

    DismissListener( SearchBox owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onAction( ActionEvent2 e )
    {
        this.owner.onCleared();
    }
}
