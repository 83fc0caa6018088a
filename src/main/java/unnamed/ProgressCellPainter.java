/*
 * Paints a read-only percentage column as a green-spectrum gauge with a text overlay. One gauge is
 * created on first paint and reused for every row, with its level, text and bounds reset each
 * time.
 */
package unnamed;

public abstract class ProgressCellPainter implements ColumnEditor {
	private SignalGauge bar;

	public abstract String getPropertyName();

	@Override
	public final void paint(MapItem item, TableColumn column, TreeList panel, Canvas canvas, int left, int top) {
		Integer propertyValue;
		if((propertyValue = (Integer)((PropertySource)item.node).getProperty(this.getPropertyName())).intValue() < 0) propertyValue = 0;

		float s;
		// The fraction is clamped to 0..1, so a value of 150 draws as a full bar.
		if((s = propertyValue.intValue() / 100.0F) < 0.0F) s = 0.0F;
		else if(s > 1.0F) s = 1.0F;

		int width = column.width;
		int rowHeight = panel.getRowHeight();
		left += 5;
		if(this.bar == null) {
			this.bar = new SignalGauge();
			this.bar.useGreenSpectrum();
			this.bar.setOverlayOffset(2);
			this.bar.setOverlayPath("");
			this.bar.setBarColor(panel.getBorderColor());
			this.bar.setBarWidth(panel.getIconIndex());
		}

		this.bar.setLevel(s);
		if(propertyValue.intValue() >= 0) {
			// Shows the stored number, so 150 reads 150 % while the bar stays full.
			this.bar.setOverlayPath(propertyValue + " %");
		}

		this.bar.setBounds(left, top, width, rowHeight);
		this.bar.draw(canvas);
	}

	@Override
	public final boolean isEditable(MapItem item) {
		return false;
	}

	@Override
	public final boolean handleEvent(BaseEvent event, MapItem item, TableColumn column) {
		return false;
	}
}
