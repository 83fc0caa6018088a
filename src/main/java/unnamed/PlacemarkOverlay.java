package unnamed;

/**
 * Marker placed on the map at a point: a caption, a confirm button and a cancel button that takes
 * the marker off the map.
 */
final class PlacemarkOverlay extends Container2 {
	private Button2 confirmButton;

	PlacemarkOverlay(String caption, String confirmText, String cancelText) {
		setLayout(new RowLayout(1, 5, 0, false));
		add(new TextBlock(caption));
		add(this.confirmButton = new Button2(confirmText));
		add(new Button2(cancelText, e -> this.parent.remove(this)));
	}

	final void setOnConfirm(ActionListener2 listener) {
		this.confirmButton.withChangeListener(listener);
	}
}
