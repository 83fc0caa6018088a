/*
 * Handles text changes in a SearchBox: it clears the result label when the field is empty, then
 * calls onSubmit and re-fires the same event from the owner.
 */
package unnamed;

final class SearchTextListener implements ActionListener2
{
    private SearchBox owner;

    SearchTextListener( SearchBox owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onAction( ActionEvent2 e )
    {
        if( this.owner.textField.getText().isEmpty() )
        {
            this.owner.resultLabel.setText( "" );
        }

        this.owner.onSubmit();

        this.owner.fireChange( e );
    }
}
