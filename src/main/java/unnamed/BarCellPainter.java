/*
 * Paints a table cell as a progress bar when hasBar accepts the row's node, and as plain cell text
 * otherwise. Each node keeps its own ProgressPainter, created on first paint and restyled by
 * initStyle on every paint, so overrides of initStyle apply on each frame.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class BarCellPainter implements ColumnEditor {
	/**
	 * An entry is added for each node painted with a bar and is never removed here.
	 */
	public Map<Object, ProgressPainter> states = new HashMap();

	@Override
	public final void paint(MapItem item, TableColumn column, TreeList panel, Canvas canvas, int left, int top) {
		Object object;
		if(this.hasBar(object = item.node)) {
			ProgressPainter s;
			if((s = this.states.get(object)) == null) {
				s = new ProgressPainter();
				this.states.put(object, s);
			}

			this.initStyle(s, object);
			String text = panel.getCellText(item, column);
			Integer propertyValue;
			// Negative property values are drawn as 0; values above 100 are not capped here.
			if((propertyValue = (Integer)((PropertySource)item.node).getProperty(this.getPropertyName())).intValue() < 0) propertyValue = 0;

			s.text = text;
			s.setBarRect(new Bounds(left, top, column.width, panel.getRowHeight()));
			// The property is read as a percentage, so 75 becomes a fill of 0.75.
			s.paint(canvas, panel.getScrollX(), propertyValue.intValue() / 100.0F);
		} else panel.drawCellText(item, column, left, top, canvas);

	}

	public abstract boolean hasBar(Object object);

	public abstract String getPropertyName();

	public void initStyle(ProgressPainter p, Object object) {
		p.showShimmer = true;
		p.showStripes = false;
		p.showText = true;
		p.showPulse = false;
		String barImage = "artwork/single_bar_small.png";
		p.barImagePath = barImage;
		p.stripeColorA = new GLColor(1.0F, 1.0F, 0.0F, 0.1F);
		p.stripeColorB = new GLColor(0.0F, 0.0F, 0.0F, 0.1F);
		GLColor shimmerColor = new GLColor(1.0F, 1.0F, 1.0F, 0.4F);
		p.shimmerColor = shimmerColor;
	}

	@Override
	public final boolean isEditable(MapItem item) {
		ProgressPainter s;
		if((s = this.states.get(item.node)) != null) {
			// A node counts as editable only while its painter shows stripes, which the default
			// style turns off.
			return s.showStripes;
		} else return false;
	}

	@Override
	public final boolean handleEvent(BaseEvent event, MapItem item, TableColumn column) {
		return false;
	}
}
