/*
 * Handles the clear button of a SearchBox: when the text field holds text it empties the field and
 * the result label and invalidates the box, and an empty field is left alone.
 */
package unnamed;

final class ClearButtonListener implements ActionListener2
{
    private SearchBox owner;

    ClearButtonListener( SearchBox owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onAction( ActionEvent2 e )
    {
        if( ! owner.textField.getText().isEmpty() )
        {
            this.owner.textField.setText( "" );
            this.owner.textField.clear();
            this.owner.resultLabel.setText( "" );
            this.owner.invalidate();
        }
     }
}
