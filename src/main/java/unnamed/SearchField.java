/*
 * Lays out a SearchBox's field area: the owner's text field, result label and clear button in one
 * row inside 3-pixel side insets. Its measured size is the owner's fieldSize plus those insets.
 * The text field takes the width left after the label, the button and 10 pixels of gaps. The label
 * follows 5 pixels after the field and the button 5 after the label, centred vertically.
 */
package unnamed;

final class SearchField extends BoxPanel
{
    private SearchBox owner;

    SearchField( SearchBox owner, String texture )
    {
        super( texture );
        this.owner = owner;
    }
    
    @Override
    public final Insets2 getTexture()
    {
        return new Insets2( 0 , 3 , 0 , 3 );
    }

    @Override
    public final Size measure( Size space, Canvas du )
    {
        Size buttonSize = this.owner.fieldSize;
        return buttonSize.withPadding( getTexture() );
    }

    @Override
    public final void layout( Canvas du )
    {
        // A hidden field skips layout entirely and leaves needsRedraw set.
        if( !this.visible )
            return;

        Bounds b = this.bounds.inset( getTexture() );
        Size labelSize = this.owner.resultLabel.measure( null, du );

        // E.g. fieldSize width 200, a label 40 wide and a button 16 wide leave the text field 134
        // wide.
        this.owner.textField.setBounds(
            b.left,
            b.top,
            this.owner.fieldSize.width - labelSize.width - this.owner.buttonSize.width - 10,
            this.owner.fieldSize.height
        );
        this.owner.textField.layout( du );

        this.owner.resultLabel.setBounds(
            this.owner.textField.getBounds().getRight() + 5,
            b.top,
            labelSize.width,
            this.owner.fieldSize.height
        );
        this.owner.resultLabel.layout( du );

        this.owner.clearButton.setBounds(
            this.owner.resultLabel.getBounds().getRight() + 5,
            b.getCenteredTop( this.owner.buttonSize.height ),
            this.owner.buttonSize.width,
            this.owner.buttonSize.height
        );
        this.owner.clearButton.layout( du );
        this.needsRedraw = false;
    }
}
