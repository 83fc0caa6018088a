/*
 * Receives the drop-down popup's callbacks and applies them to its ComboBox. A final selection
 * commits the item, clears the overlay and popup, refocuses the box and fires a change. A
 * highlight changes the selection live, and activation only drops the popup reference.
 */
package unnamed;

final class ComboSelectionListener implements ListListener {
	
	
	private ComboBox combo;

	
	
	ComboSelectionListener(ComboBox combo) {
		
		this.combo = combo;
	}
	
	
	@Override
	public final void onSelect(int selectedIndex) {
		
		// A negative index keeps the current item but still closes the popup.
		if (selectedIndex >= 0) {
			
			combo.setSelectedItem(combo.items.get(selectedIndex));
		}
		
		// unset target
		combo.addOverlayWidget(null);

		combo.popup = null;
		
		combo.select();
		
		// update applied style
		if (combo.style != null) {
			
			combo.style.onFocus(combo);
		}
		
		combo.fireChange(new ActionEvent2(this.combo));

		combo.requestRedraw();
	}


	@Override
	public final void onHighlight(int index) {
		
		if (index < 0) return;
		if (index >= this.combo.items.size()) return;	// out of range

		combo.setSelectedItem(this.combo.items.get(index));
		
		this.combo.fireChange(new ActionEvent2(this.combo));
	}
	
	
	@Override
	public final void onActivate() {
		
		this.combo.popup = null;
	}


}
