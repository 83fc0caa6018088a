/*
 * A drop-down selector that holds a list of label/value items and one selected item, drawn as a
 * button with a pin arrow and the selected label. A mouse down followed by a mouse up, or the
 * space key, toggles a DropDownPopup. The popup's callbacks go through ComboSelectionListener,
 * which writes the choice back into the selection and the popup field. Arrow keys step the
 * selection in place. measure computes the size once and caches it. layout derives the inset text
 * area that draw needs, and draw runs layout itself whenever needsRedraw is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ComboBox extends Component {
	
	protected List<ComboItem> items = new ArrayList<ComboItem>();
	
	protected ComboItem selected2;
	private Bounds bounds2;
	
	
	/**
	 * The artwork set and text colour are chosen from ComboBox.debugEnabled once, when each
	 * instance is created.
	 */
	private String imageNormal = ComboBox.debugEnabled ? "artwork/ubntnew_button_normal_9.png" : "artwork/ubnt_button_normal_9.png";
	private String imageDisabled = ComboBox.debugEnabled ? "artwork/ubntnew_button_disabled_9.png" : "artwork/ubnt_button_disabled_9.png";
	private String imageHover = ComboBox.debugEnabled ? "artwork/ubntnew_button_hi_9.png" : "artwork/ubnt_button_hi_9.png";
	private String imagePin = ComboBox.debugEnabled ? "artwork/ubntnew_combo_pin.png" : "artwork/ubnt_combo_pin.png";
	
	protected GLColor textColor2 = ComboBox.debugEnabled ? GLColor.DARK_GRAY : GLColor.BLACK;
	
	private GLColor background = GLColor.WHITE;
	
	
	protected boolean pressed;
	DropDownPopup popup;
	protected int popupHeight = 400;
	
	
	/**
	 * Caps the measured width when it is not -1, but a nonzero gap takes precedence over it.
	 */
	private int fixedWidth = -1;
	
	
	
	public ComboBox() {
		
	}
	
	
	public ComboBox(String[] values) {
		
		for (String item : values) {
			
			items.add(new ComboItem(item, item));
		}
	}
	
	
	@Override
	public final boolean isModal() {
		return true;
	}
	
	public final void addItem(String label, Object value) {
		
		items.add(new ComboItem(label, value));
	}
	
	/**
	 * Labels double as values. The loop does not stop at a match, so with duplicate labels the
	 * last match ends up selected, and a null selectedValue selects nothing.
	 */
	public ComboBox(String[] labels, String selectedValue) {
		
		for (String label : labels) {
			
			ComboItem comboItem = new ComboItem(label, label);
			items.add(comboItem);
			
			if (comboItem.value.equals(selectedValue)) {
				
				this.selected2 = comboItem;
			}
		}
	}
	
	public ComboBox(String[] labels, Object[] values) {
		
		setItems(labels, values);
	}
	
	public ComboBox(Collection _labels, Collection _values) {
		
		fillItems(_labels, _values);
	}
	
	public ComboBox(Collection values) {
		
		setItemsFromCollection(values);
	}

	
	public ComboBox(List<NamedValue2> values) {
		
		setItemsFromPairs(values);
	}

	
	public final void setItems(String[] labels, Object[] values) {
		
		items.clear();
		
		int counter = 0;
		
		// values is read in step with labels, so it needs at least labels.length entries; any
		// extra entries are ignored.
		for (String label : labels) {
			
			items.add(new ComboItem(label, values[counter++]));
		}
	}


	private void fillItems(Collection labels, Collection values) {
		
		// The labels iterator drives the loop, so values must supply as many elements or next()
		// throws NoSuchElementException. Items are appended rather than replaced.
		Iterator i1 = labels.iterator();
		Iterator i2 = values.iterator();
		
		while (i1.hasNext()) {
			
			items.add(new ComboItem((String)i1.next(), i2.next()));
		}
	}

	public final void setItemsFromPairs(List<NamedValue2> pairs) {
		
		String[] labels = new String[pairs.size()];
		Object[] values = new Object[pairs.size()];
		
		int counter = 0;
		
		for (NamedValue2 namedValue : pairs) {
			
			labels[counter] = namedValue.name;
			values[counter] = namedValue.value;
			counter++;
		}
		
		setItems(labels, values);
	}

	
	private void setItemsFromCollection(Collection values) {
		
		items.clear();
		
		for (Object val : values) {
			
			items.add(new ComboItem(val.toString(), val));
		}
	}
	
	
	public final void setItemsFromArray(Object[] values) {
		
		items.clear();
		
		for (Object val : values) {
			
			items.add(new ComboItem(val.toString(), val));
		}
	}
	
	public final boolean hasSelection() {
		
		return selected2 != null;
	}
	
	
	@Override
	public Size measure(Size availableSize, Canvas canvas) {
		
		// Computed once and kept in size; later calls return that same object even if the items or
		// the font change.
		if (this.size == null) {
			
			canvas.setFontSize(this.fontSize);
			this.size = canvas.measureText(getLongestLabel());
			this.size = this.size.withPadding(this.padding);
			

			Size icon = Canvas.getImageSize(imageNormal);
			this.size.width += icon.width; 	// label + icon
			this.size.width += 12;		// paddings
			
			// Width is text plus padding, plus the normal artwork width, plus 36 more pixels. For
			// example, text 80 wide with padding and a 20-wide image gives 136.
			this.size.width += 24; 		// padding left + right
			
			
			// TODO: specified index is dangerous
			if (this.index != 0) {
				
				// Height precedence: a nonzero index is used as the height, otherwise font size 2
				// forces 26, otherwise the taller of the text and the artwork wins.
				this.size.height = this.index;
			}
			else if (this.fontSize == 2) {
				
				this.size.height = 26;
			}
			else {
				
				this.size.height = Math.max(this.size.height, icon.height);
			}
			
			
			if (this.gap != 0) {
				
				// A nonzero gap replaces the width outright; otherwise fixedWidth caps it, so
				// min(100, 136) gives 100.
				this.size.width = this.gap;
			}
			else {
			
				if (this.fixedWidth != -1) {
					
					this.size.width = Math.min(this.fixedWidth, this.size.width);
				}
			}
		}
		
		return this.size;
	}
	
	
	@Override
	public void layout(Canvas canvas) {
		
		if (bounds == null) {
			log("oops.....");
			for (ComboItem item : items) {
				log("item " + item);
			}
			
			log("selected " + selected2);
		}
		
		
		bounds2 = bounds.inset(padding);
		
		needsRedraw = false;
	}
	
	
	
	@Override
	public boolean handleEvent(BaseEvent ev) {
		
		// While the widget is in the disabled state it ignores all events and lets them pass on.
		if (disabled) return false;
		
		switch (ev.eventType) {
		
		case 10: {			// keyboard
			
			KeyboardEvent keyEvent = (KeyboardEvent)ev;
			
			// A registered listener sees each key first and consumes it by returning true.
			if (this.listener != null && this.listener.onEvent(this, keyEvent)) {
				
				return true;
			}
			
			switch (keyEvent.keyCode) {
			
			// The change event fires even when the selection is already at an end and does not
			// move.
			case 40: 		// down arrow
				moveSelection(false);
				fireChange(new ActionEvent2(this));
				break;
			
			case 38: 		// up arrow
				moveSelection(true);
				fireChange(new ActionEvent2(this));
				break;
			
			case 32: 		// space
				if (!isPopupOpen())
					openPopup();
				else
					closePopup();
				break;
			}
			
			break;
		}

		case 20:			// mouse down
			// pressed records a press that began on this box, and mouse up only toggles the popup
			// when it is set.
			this.pressed = true;
			attachWidget();
			select();
			if (style != null) {
				
				style.onFocus(this);
			}
			requestRedraw();
			break;
			
		case 22:			// mouse up
			if (pressed) {
				
				this.pressed = false;
				if (!isPopupOpen()) {
					
					openPopup();
				}
				else {
					
					closePopup();
				}
				detachWidget();
				
				requestRedraw();
			}
			break;
		
		case 27: 			// mouse enter
			notifyState(1);
			break;
			
		case 28: 			// mouse leave
			notifyState(0);
			break;
		}
		
		// Every event reaches this point while the box is enabled, so even ignored event types are
		// reported as consumed.
		return true;
	}
	
	
	private void moveSelection(boolean up) {
		
		// With no selection, either arrow picks the first item, which needs a non-empty list.
		// Otherwise the selection moves one step and stops at the ends: with three items at index
		// 2, down keeps 2 and up gives 1.
		if (selected2 == null) {
			
			selected2 = items.get(0);
		}
		else {
			
			int i = items.indexOf(selected2);
			
			// beyond min
			if (up && i == 0) {
				
				return;
			}
			
			// beyond max
			if (up == false && i == items.size() - 1) {
				
				return;
			}
			
			selected2 = items.get(i + (up ? -1 : 1));
		}
		
		requestRedraw();
	}

	
	public boolean isPopupOpen() {
		
		return popup != null;
	}
	
	public void closePopup() {
		
		// Clearing popup is what isPopupOpen tests, and the overlay is cleared along with it.
		popup = null;
		
		addOverlayWidget(null);
	}


	public void openPopup() {
		
		if (popup != null) return;
		
		// The popup receives the labels and the selected index, which is -1 when nothing is
		// selected.
		this.popup = new DropDownPopup(getItemLabels(), items.indexOf(selected2));
		this.popup.setMaxHeight(this.popupHeight);
		
		this.popup.setListener(new ComboSelectionListener(this));

		// The popup is anchored at the box and is 24 pixels narrower than it.
		this.popup.show(new Bounds(bounds.left, bounds.top, bounds.width - 24, bounds.height), getRoot());
	}
	
	
	protected final List<String> getItemLabels() {
		
		List<String> labels = new ArrayList<String>();
		
		for (ComboItem item : items) {
			
			labels.add(item.label);
		}
		
		return labels;
	}
	

	@Override
	public void draw(Canvas canvas) {
		
		if (needsRedraw) {
			
			layout(canvas);
		}
		
		// artwork
		canvas.setColor(GLColor.WHITE);
		canvas.drawImage(disabled ? imageDisabled : isFocused() ? imageHover : imageNormal, bounds);

		
		// arrow
		Size size = Canvas.getImageSize(imagePin);
		int arrowX = bounds.getRight() - (size.width + 12); 
		int arrowY = bounds.getCenteredTop(size.height);
		canvas.drawImage(imagePin, arrowX, arrowY);
		
		
		// clip and draw text
		Bounds clip = canvas.getClip();
		
		// Text is clipped to the inset area plus 3 extra pixels of height, and the previous clip
		// is restored at the end.
		canvas.clip(new Bounds(bounds2.left, bounds2.top, bounds2.width, bounds2.height + 3));
		canvas.setFontSize(this.fontSize);

		// shadow
		canvas.setColor(background);
		if (disabled) {
			canvas.setColorRgba(background.red, background.green, background.blue, 0.5f);
		}
		
		// The shadow is drawn 1px right and 1px lower than the label that follows, so the label
		// sits on top. Both are half-transparent in the disabled state.
		canvas.drawText(getSelectedLabel(), bounds2.left + 12 + 1, bounds2.top - 2, bounds2.height);
		
		// label
		canvas.setColor(this.textColor2);		
		if (disabled) {
			canvas.setColorRgba(textColor2.red, textColor2.green, textColor2.blue, 0.5f);
		}
		
		
		canvas.drawText(getSelectedLabel(), bounds2.left + 12, bounds2.top - 3, bounds2.height);
		

		canvas.setClip(clip);
	}
	

	
	/**
	 * Compares character counts, not rendered widths. It starts from the selected label, so an
	 * empty list still yields a string, and null labels are skipped.
	 */
	protected final String getLongestLabel() {
		
		String longest = getSelectedLabel();
		
		for (ComboItem item : items) {
			
			if (item.label != null && item.label.length() > longest.length()) {
				
				longest = item.label;
			}
		}
		
		return longest;
	}
	
	
	private String getSelectedLabel() {
		
		String label = selected2 != null ? selected2.label : null;
		return label == null ? "" : label;
	}
	
	
	public final ComboBox selectByLabel(String label) {
		
		// An unmatched label leaves the selection as it was, whereas selectByValue clears it.
		for (ComboItem item : items) {
			
			if (item.label.equals(label)) {
				
				this.selected2 = item;
				break;
			}
		}
		
		return this;
	}
	
	
	public final ComboBox selectByValue(Object value) {
		
		if (value != null) {
			
			boolean selected = false;
			
			for (ComboItem item : items) {
				
				if (value.equals(item.value)) {
					
					selected = true;
					this.selected2 = item;
					break;
				}
			}
			
			if (selected == false) {
				
				this.selected2 = null;
			}
		}
		else {
			
			this.selected2 = null;
		}
		
		return this;
	}

	
	
	/**
	 * Returns the live list. ComboSelectionListener indexes into it with popup indices, so
	 * changing it while a popup is open shifts what those indices mean.
	 */
	public final List<ComboItem> getItems() {
		
		return items;
	}


	public final ComboItem getSelectedItem() {
		
		return selected2;
	}


	public final void setSelectedItem(ComboItem selectedItem) {
		
		this.selected2 = selectedItem;
	}
	
	
	public final Integer getSelectedInteger() {
		
		// The stored value is cast directly, so a non-Integer value throws ClassCastException.
		return this.selected2 != null ? (Integer)this.selected2.value : null;
	}
	
	public final Boolean getSelectedBoolean() {
		
		return this.selected2 != null ? (Boolean)this.selected2.value : null;
	}
	
	public final <T> T getSelectedValue() {
		
		return this.selected2 != null ? (T)this.selected2.value : null;
	}	
	
	
	public final void setPopupHeight(int popupHeight2) {
		
		this.popupHeight = popupHeight2;
	}



}
