/*
 * Relays the popup ListBox's events to its AutoCompleteField: a pick or a highlight sets the
 * field's item, clears the typed prefix and fires a change, and a pick also closes the popup.
 */
package unnamed;

final class AutoCompleteListener implements ListListener {
   private AutoCompleteField owner;

   AutoCompleteListener(AutoCompleteField ws) {
      this.owner = ws;
   }

   @Override
   public final void onSelect(int index) {
      if(index >= 0) {
         this.owner.setSelectedItem(this.owner.items.get(index));
      }

      this.owner.typedText = "";
      this.owner.closePopup();
      this.owner.parent.invalidate();
      this.owner.fireChange(new ActionEvent2(this.owner));
      this.owner.relayout();
      this.owner.closePopup();
   }

   @Override
   public final void onHighlight(int index) {
      if(index >= 0) {
         this.owner.setSelectedItem(this.owner.items.get(index));
      }

      this.owner.typedText = "";
      this.owner.parent.invalidate();
      this.owner.fireChange(new ActionEvent2(this.owner));
      this.owner.relayout();
   }

   /**
    * Clears the field's popup references, so isPopupOpen reports false and the next openPopup
    * builds a new list.
    */
   @Override
   public final void onActivate() {
      Widget.log("\n\nREMOVED..............");
      this.owner.popup2 = null;
      this.owner.listGroup = null;
      this.owner.menu = null;
      this.owner.typedText = "";
   }

}
