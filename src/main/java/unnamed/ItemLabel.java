package unnamed;

// text field showing a property's value, or "<< varies >>" for a property
// without a single value; that text is cleared while the field is focused
public final class ItemLabel extends TextField {
    private AgrProperty property;
    
    public ItemLabel(AgrProperty prop) {
        property = prop;
        // get current value
        if (property.getState() == 1) {
            setText(property.getValue2());
        } else {
            setDisabled(!property.isEditable2());
            setText("<< varies >>");
        }
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        log("focused...");
        if (property.isVaries() && !property.hasError()) {
            setText("");
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        if (property.isVaries() && !property.hasError()) {
            setText("<< varies >>");
        }
    }
}
